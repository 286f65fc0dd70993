/*
 * Parses an XML body, passed as a string or read from a servlet request, into a flat map from each
 * upper-cased child element name of the root to its text. Typed message and payment objects are
 * then built from that map on demand. Each constructor parses once and fills the map, and every
 * getter only reads it, so getters can be called repeatedly and in any order. The message and
 * event getters return null unless MSGTYPE or EVENT matches, compared case-insensitively. The
 * three payment getters always return an object filled from whichever keys exist.
 */
package com.selnelor.weixin;

import com.selnelor.weixin.model.WXAcceptEventMessage;
import com.selnelor.weixin.model.WXAcceptImageMessage;
import com.selnelor.weixin.model.WXAcceptLinkMessage;
import com.selnelor.weixin.model.WXAcceptLocationEventMessage;
import com.selnelor.weixin.model.WXAcceptLocationMessage;
import com.selnelor.weixin.model.WXAcceptMenuEventMessage;
import com.selnelor.weixin.model.WXAcceptTextMessage;
import com.selnelor.weixin.model.WXAcceptVideoMessage;
import com.selnelor.weixin.model.WXAcceptVoiceMessage;
import com.selnelor.weixin.model.WXPay;
import com.selnelor.weixin.model.WXPayNotice;
import com.selnelor.weixin.model.WXSupplierPay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class WXmlHelper {

    public static final Logger log = Logger.getLogger(WXmlHelper.class);
    private String xmlStr;
    /**
     * Keys are upper-cased names of the root's direct children and values are their text. Both
     * constructors assign an empty map before parsing, so after construction it is empty rather
     * than null even when parsing fails.
     */
    private Map<String, String> resultMap;
    /**
     * Stays null when the body is empty or parsing fails; xmlToMap relies on that to leave the map
     * untouched.
     */
    private Document doc = null;

    /**
     * A DocumentException is printed and swallowed, so a malformed string gives a helper whose
     * getters return null (message types) or all-null objects (payment types). A null string
     * reaches StringReader, whose constructor throws NullPointerException, and that exception is
     * not caught here.
     */
    public WXmlHelper(String xmlStr) {
        resultMap = new HashMap<>();
        this.xmlStr = xmlStr;
        try {
            doc = parseXml(xmlStr);
            this.xmlToMap();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is always decoded as UTF-8, whatever charset the request declares. Read or parse
     * errors are logged and swallowed, leaving the map empty.
     */
    public WXmlHelper(HttpServletRequest request) {
        resultMap = new HashMap<>();

        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // XML格式的消息数据
            isr = new InputStreamReader(request.getInputStream(),"UTF-8");
            br = new BufferedReader(isr);
            String s = "";
            // readLine drops line terminators, so lines are joined with nothing between them; for
            // example "<xml>\n<A>1</A>\n</xml>" becomes "<xml><A>1</A></xml>". A newline inside an
            // element's text is lost the same way.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }

            xmlStr = sb.toString();
            // The whole raw body is logged at info level before any parsing.
            log.info(String.format("xmlStr : %s", xmlStr));

            // An empty body returns early with doc still null, so no parse error is logged for it.
            if (StringUtils.isEmpty(xmlStr)) {
                return;
            }
            doc = parseXml(xmlStr);
            this.xmlToMap();
        } catch (IOException e) {
            log.error(e);
        } catch (DocumentException e) {
            log.error(e);
        } finally {
            // closeQuietly ignores null and swallows close errors, so this is harmless when the
            // reader was never created.
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly(br);
        }
    }

    // Parses the text with DOCTYPE declarations and external entities disabled
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // Wrapping keeps the method's only checked exception as DocumentException. A parser
            // that rejects one of these features makes construction fail instead of parsing
            // without the restriction.
            throw new DocumentException(e);
        }
        // Comes from both constructors, and the returned document is stored in doc before xmlToMap
        // runs.
        return reader.read(new StringReader(text));
    }

    /**
     * Public and repeatable: each call replaces the map with a fresh one built from doc. With doc
     * null it returns first and keeps the existing map.
     */
    public void xmlToMap() {
        if (doc == null) {
            return;
        }

        resultMap = new HashMap<String, String>();
        Element root = doc.getRootElement();
        // Only the root's direct children are read. Their own child elements are not flattened
        // into separate keys.
        List<Element> children = root.elements();
        for (int i = 0, size = children.size(); i < size; i++) {
            Element element = children.get(i);
            String name = element.getName();
            // The element's text content is used, so a CDATA section yields its bare text; for
            // example <ToUserName><![CDATA[toUser]]></ToUserName> gives "toUser".
            String value = (String) element.getData();
            // Locale.ROOT keeps upper-casing independent of the server's default locale, which is
            // why getters can look up fixed keys such as "CREATETIME". Two children with the same
            // name leave only the later value.
            resultMap.put(name.toUpperCase(Locale.ROOT), value);
        }
    }

    /**
     * Shared by the subscribe and unsubscribe getters, which differ only in which EVENT values
     * they accept.
     */
    private WXAcceptEventMessage buildEventMessage(Map<String, String> resultMap) {
        WXAcceptEventMessage wxAcceptEventMessage = new WXAcceptEventMessage();
        // Appending "000" multiplies a seconds value by 1000 without arithmetic; for example
        // CreateTime 123456789 becomes "123456789000" and then 123456789000 ms. A missing
        // CREATETIME gives "null000", on which Long.valueOf throws NumberFormatException.
        wxAcceptEventMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptEventMessage.setEvent(resultMap.get("EVENT"));
        wxAcceptEventMessage.setEventKey(resultMap.get("EVENTKEY"));
        wxAcceptEventMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptEventMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptEventMessage.setTicket(resultMap.get("TICKET"));
        wxAcceptEventMessage.setToUserName(resultMap.get("TOUSERNAME"));
        return wxAcceptEventMessage;
    }

    public WXAcceptEventMessage getWxAcceptSubscribeEventMessage() {
        // Both constructors assign the map before anything can fail, so in the shown code the
        // EVENT check that follows is what actually decides an empty result.
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("EVENT") == null) {
            return null;
        }

        String event = resultMap.get("EVENT").toLowerCase(Locale.ROOT);
        // Both "subscribe" and "scan" events yield the same message type. Matching is on the
        // lower-cased value, so "SCAN" also passes.
        if (!"subscribe".equals(event) && !"scan".equals(event)) {
            return null;
        }

        return buildEventMessage(resultMap);
    }

    public WXAcceptEventMessage getWxAcceptUnSubscribeEventMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("EVENT") == null) {
            return null;
        }

        String event = resultMap.get("EVENT").toLowerCase(Locale.ROOT);
        // Only an exact "unsubscribe" (any case) passes; the subscribe getter rejects this value,
        // so the two never both return a message for one body.
        if (!"unsubscribe".equals(event)) {
            return null;
        }

        return buildEventMessage(resultMap);
    }

    public WXAcceptLocationEventMessage getWXAcceptLocationEventMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("EVENT") == null) {
            return null;
        }
        // Keys on EVENT, unlike getWXAcceptLocationMessage, which keys on MSGTYPE, so a body
        // reporting location as an event is picked up here and not there.
        if (!"location".equals(resultMap.get("EVENT").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptLocationEventMessage wxAcceptLocationEventMessage = new WXAcceptLocationEventMessage();
        wxAcceptLocationEventMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptLocationEventMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        // Same seconds-to-milliseconds string append as in buildEventMessage, with the same
        // NumberFormatException when CREATETIME is absent.
        wxAcceptLocationEventMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptLocationEventMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptLocationEventMessage.setEvent(resultMap.get("EVENT"));
        wxAcceptLocationEventMessage.setLatitude(resultMap.get("LATITUDE"));
        wxAcceptLocationEventMessage.setLongitude(resultMap.get("LONGITUDE"));
        // Latitude, longitude and precision stay strings exactly as received; nothing here parses
        // or range-checks them.
        wxAcceptLocationEventMessage.setPrecision(resultMap.get("PRECISION"));
        return wxAcceptLocationEventMessage;
    }

    public WXAcceptMenuEventMessage getWXAcceptMenuClickEventMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("EVENT") == null) {
            return null;
        }
        String event = resultMap.get("EVENT").toLowerCase(Locale.ROOT);
        // "click" and "view" events both produce a menu message; the caller reads EVENT on the
        // result to tell them apart.
        if (!"click".equals(event) && !"view".equals(event)) {
            return null;
        }

        WXAcceptMenuEventMessage wxAcceptMenuEventMessage = new WXAcceptMenuEventMessage();
        wxAcceptMenuEventMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptMenuEventMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptMenuEventMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptMenuEventMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptMenuEventMessage.setEvent(resultMap.get("EVENT"));
        wxAcceptMenuEventMessage.setEventKey(resultMap.get("EVENTKEY"));
        return wxAcceptMenuEventMessage;
    }

    public WXAcceptTextMessage getWXAcceptTextMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        // Text, image, voice, video, location and link getters all test MSGTYPE, so for one body
        // at most one of them returns non-null.
        if (!"text".equals(resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptTextMessage wxAcceptTextMessage = new WXAcceptTextMessage();
        wxAcceptTextMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptTextMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptTextMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptTextMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptTextMessage.setContent(resultMap.get("CONTENT"));
        // MsgId is kept as a string, not parsed as a number.
        wxAcceptTextMessage.setMsgId(resultMap.get("MSGID"));
        return wxAcceptTextMessage;
    }

    public WXAcceptImageMessage getWXAcceptImageMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        if (!"image".equals(resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptImageMessage wxAcceptImageMessage = new WXAcceptImageMessage();
        wxAcceptImageMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptImageMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptImageMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptImageMessage.setMsgType(resultMap.get("MSGTYPE"));
        // PICURL and MEDIAID are copied as given; a body lacking either still yields an image
        // message with that field null.
        wxAcceptImageMessage.setPicUrl(resultMap.get("PICURL"));
        wxAcceptImageMessage.setMediaId(resultMap.get("MEDIAID"));
        wxAcceptImageMessage.setMsgId(resultMap.get("MSGID"));
        return wxAcceptImageMessage;
    }

    public WXAcceptVoiceMessage getWXAcceptVoiceMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        if (!"voice".equals(resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptVoiceMessage wxAcceptVoiceMessage = new WXAcceptVoiceMessage();
        wxAcceptVoiceMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptVoiceMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptVoiceMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptVoiceMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptVoiceMessage.setFormat(resultMap.get("FORMAT"));
        wxAcceptVoiceMessage.setMediaId(resultMap.get("MEDIAID"));
        wxAcceptVoiceMessage.setMsgId(resultMap.get("MSGID"));
        // RECOGNITION is copied when present and left null otherwise; its absence does not stop
        // the message from being built.
        wxAcceptVoiceMessage.setRecognition(resultMap.get("RECOGNITION"));
        return wxAcceptVoiceMessage;
    }

    public WXAcceptVideoMessage getWXAcceptVideoMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        String msgType = resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT);
        // "video" and "shortvideo" share one result type; MsgType on the result keeps the original
        // spelling and case.
        if (!"video".equals(msgType) && !"shortvideo".equals(msgType)) {
            return null;
        }

        WXAcceptVideoMessage wxAcceptVideoMessage = new WXAcceptVideoMessage();
        wxAcceptVideoMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptVideoMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptVideoMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptVideoMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptVideoMessage.setMediaId(resultMap.get("MEDIAID"));
        wxAcceptVideoMessage.setThumbMediaId(resultMap.get("THUMBMEDIAID"));
        wxAcceptVideoMessage.setMsgId(resultMap.get("MSGID"));
        return wxAcceptVideoMessage;
    }

    public WXAcceptLocationMessage getWXAcceptLocationMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        // Keys on MSGTYPE, so a location sent as an event goes to getWXAcceptLocationEventMessage
        // instead.
        if (!"location".equals(resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptLocationMessage wxAcceptLocationMessage = new WXAcceptLocationMessage();
        wxAcceptLocationMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptLocationMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptLocationMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptLocationMessage.setMsgType(resultMap.get("MSGTYPE"));
        // LOCATION_X and LOCATION_Y keep their underscore because xmlToMap only upper-cases names
        // and does not strip characters.
        wxAcceptLocationMessage.setLocationX(resultMap.get("LOCATION_X"));
        wxAcceptLocationMessage.setLocationY(resultMap.get("LOCATION_Y"));
        wxAcceptLocationMessage.setScale(resultMap.get("SCALE"));
        wxAcceptLocationMessage.setLabel(resultMap.get("LABEL"));
        // MsgId here, as in the other message getters, is copied unchanged and may be null.
        wxAcceptLocationMessage.setMsgId(resultMap.get("MSGID"));
        return wxAcceptLocationMessage;
    }

    public WXAcceptLinkMessage getWXAcceptLinkMessage() {
        if (resultMap == null) {
            return null;
        }
        if (resultMap.get("MSGTYPE") == null) {
            return null;
        }
        if (!"link".equals(resultMap.get("MSGTYPE").toLowerCase(Locale.ROOT))) {
            return null;
        }

        WXAcceptLinkMessage wxAcceptLinkMessage = new WXAcceptLinkMessage();
        wxAcceptLinkMessage.setToUserName(resultMap.get("TOUSERNAME"));
        wxAcceptLinkMessage.setFromUserName(resultMap.get("FROMUSERNAME"));
        wxAcceptLinkMessage.setCreateTime(Long.valueOf(resultMap.get("CREATETIME") + "000"));
        wxAcceptLinkMessage.setMsgType(resultMap.get("MSGTYPE"));
        wxAcceptLinkMessage.setTitle(resultMap.get("TITLE"));
        wxAcceptLinkMessage.setDescription(resultMap.get("DESCRIPTION"));
        wxAcceptLinkMessage.setUrl(resultMap.get("URL"));
        wxAcceptLinkMessage.setMsgId(resultMap.get("MSGID"));
        return wxAcceptLinkMessage;
    }

    /**
     * No type check is made: any parsed body, even a text message, yields a WXPay whose fields are
     * null wherever the matching key is missing.
     */
    public WXPay getWXPay() {
        if (resultMap == null) {
            return null;
        }

        WXPay wxPay = new WXPay();
        // RETURN_CODE and RESULT_CODE are stored separately; nothing here compares them or rejects
        // a failed result.
        wxPay.setReturnMsg(resultMap.get("RETURN_MSG"));
        wxPay.setReturnCode(resultMap.get("RETURN_CODE"));
        wxPay.setAppid(resultMap.get("APPID"));
        wxPay.setMchId(resultMap.get("MCH_ID"));
        wxPay.setNonceStr(resultMap.get("NONCE_STR"));
        wxPay.setSign(resultMap.get("SIGN"));
        wxPay.setResultCode(resultMap.get("RESULT_CODE"));
        wxPay.setPrepayId(resultMap.get("PREPAY_ID"));
        wxPay.setTradeType(resultMap.get("TRADE_TYPE"));
        return wxPay;
    }

    /**
     * Like getWXPay, this always builds an object when the map exists; the caller has to inspect
     * the codes and sign itself.
     */
    public WXPayNotice getWXPayNotice() {
        if (resultMap == null) {
            return null;
        }

        WXPayNotice wxPayNotice = new WXPayNotice();
        wxPayNotice.setReturnCode(resultMap.get("RETURN_CODE"));
        wxPayNotice.setReturnMsg(resultMap.get("RETURN_MSG"));
        wxPayNotice.setAppid(resultMap.get("APPID"));
        wxPayNotice.setMchId(resultMap.get("MCH_ID"));
        wxPayNotice.setDeviceInfo(resultMap.get("DEVICE_INFO"));
        wxPayNotice.setNonceStr(resultMap.get("NONCE_STR"));
        // The sign is only copied; no signature check happens in this method.
        wxPayNotice.setSign(resultMap.get("SIGN"));
        wxPayNotice.setSignType(resultMap.get("SIGN_TYPE"));
        wxPayNotice.setResultCode(resultMap.get("RESULT_CODE"));
        wxPayNotice.setErrCode(resultMap.get("ERR_CODE"));
        wxPayNotice.setErrCodeDes(resultMap.get("ERR_CODE_DES"));
        wxPayNotice.setOpenid(resultMap.get("OPENID"));
        wxPayNotice.setIsSubscribe(resultMap.get("IS_SUBSCRIBE"));
        wxPayNotice.setTradeType(resultMap.get("TRADE_TYPE"));
        wxPayNotice.setBankType(resultMap.get("BANK_TYPE"));
        // TOTAL_FEE goes to setTotalTee and CASH_FEE to setCashTee as strings, so amounts are not
        // parsed or validated here.
        wxPayNotice.setTotalTee(resultMap.get("TOTAL_FEE"));
        wxPayNotice.setSettlementTotalTee(resultMap.get("SETTLEMENT_TOTAL_FEE"));
        wxPayNotice.setFeeType(resultMap.get("FEE_TYPE"));
        wxPayNotice.setCashTee(resultMap.get("CASH_FEE"));
        wxPayNotice.setCashTeeType(resultMap.get("CASH_FEE_TYPE"));
        wxPayNotice.setCouponFee(resultMap.get("COUPON_FEE"));
        wxPayNotice.setCouponCount(resultMap.get("COUPON_COUNT"));
        wxPayNotice.setTransactionId(resultMap.get("TRANSACTION_ID"));
        wxPayNotice.setOutTradeNo(resultMap.get("OUT_TRADE_NO"));
        wxPayNotice.setAttach(resultMap.get("ATTACH"));
        wxPayNotice.setTimeEnd(resultMap.get("TIME_END"));
        return wxPayNotice;
    }

    /**
     * Reads keys such as MCH_APPID and MCHID that differ from the APPID and MCH_ID keys used by
     * getWXPay, so one body usually fills only one of these objects well.
     */
    public WXSupplierPay getWXSupplierPay() {
        if (resultMap == null) {
            return null;
        }

        WXSupplierPay wxSupplierPay = new WXSupplierPay();
        wxSupplierPay.setReturnCode(resultMap.get("RETURN_CODE"));
        wxSupplierPay.setReturnMsg(resultMap.get("RETURN_MSG"));
        wxSupplierPay.setMchAppid(resultMap.get("MCH_APPID"));
        wxSupplierPay.setMchid(resultMap.get("MCHID"));
        wxSupplierPay.setDeviceInfo(resultMap.get("DEVICE_INFO"));
        wxSupplierPay.setNonceStr(resultMap.get("NONCE_STR"));
        wxSupplierPay.setResultCode(resultMap.get("RESULT_CODE"));
        wxSupplierPay.setErrCode(resultMap.get("ERR_CODE"));
        wxSupplierPay.setErrCodeDes(resultMap.get("ERR_CODE_DES"));
        wxSupplierPay.setPartnerTradeNo(resultMap.get("PARTNER_TRADE_NO"));
        wxSupplierPay.setPaymentNo(resultMap.get("PAYMENT_NO"));
        // PAYMENT_TIME is kept as the received string with no date parsing.
        wxSupplierPay.setPaymentTime(resultMap.get("PAYMENT_TIME"));
        return wxSupplierPay;
    }

    /**
     * Builds a helper from a sample subscribe event and discards it, so running it only parses the
     * XML and fills the map.
     */
    public static void main(String args[]) {
        String xml = "<xml><ToUserName><![CDATA[toUser]]></ToUserName><FromUserName><![CDATA[FromUser]]></FromUserName><CreateTime>123456789</CreateTime><MsgType><![CDATA[event]]></MsgType><Event><![CDATA[subscribe]]></Event><EventKey><![CDATA[qrscene_123123]]></EventKey><Ticket><![CDATA[TICKET]]></Ticket></xml>";
        new WXmlHelper(xml);
    }
}
