/*
 * Feeds WXmlHelper XML messages, as strings or request bodies, and checks that only the model
 * matching MsgType and Event comes back filled, with its fields read from the named elements. It
 * also checks that case or locale changes do not break matching, and that missing CreateTime
 * throws. It checks that the three pay reply models copy their lower-case tags, and that a DOCTYPE
 * document or an empty body gives no message model. The helpers xml, all and only build documents,
 * collect every non-null model and require exactly one.
 */
package com.selnelor.weixin;

import static org.junit.Assert.*;

import com.selnelor.weixin.model.*;
import java.util.*;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WXmlHelperTest {

	static String xml(String... kv) {
		// ToUserName is in CDATA and FromUserName is plain text, so both forms must be read. Keys
		// and values are appended without escaping.
		StringBuilder sb = new StringBuilder("<xml><ToUserName><![CDATA[to]]></ToUserName><FromUserName>from</FromUserName><CreateTime>123</CreateTime>");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
		}
		return sb.append("</xml>").toString();
	}

	/**
	 * Calls every message getter. Getters whose type does not match return null and are dropped,
	 * so the list size counts the matching models.
	 */
	static List<Object> all(WXmlHelper h) {
		List<Object> l = new ArrayList<>(Arrays.asList(h.getWXAcceptTextMessage(), h.getWXAcceptImageMessage(), h.getWXAcceptVoiceMessage(),
				h.getWXAcceptVideoMessage(), h.getWXAcceptLocationMessage(), h.getWXAcceptLinkMessage(), h.getWxAcceptSubscribeEventMessage(),
				h.getWxAcceptUnSubscribeEventMessage(), h.getWXAcceptLocationEventMessage(), h.getWXAcceptMenuClickEventMessage()));
		l.removeIf(Objects::isNull);
		return l;
	}

	@SuppressWarnings("unchecked")
	static <T extends WXAcceptMessage> T only(String... kv) {
		List<Object> l = all(new WXmlHelper(xml(kv)));
		assertEquals(1, l.size());
		T m = (T) l.get(0);
		assertEquals("to", m.getToUserName());
		assertEquals("from", m.getFromUserName());
		assertEquals(Long.valueOf(123000L), m.getCreateTime());
		return m;
	}

	@Test
	public void textMessageFromStringAndRequestBody() throws Exception {
		WXAcceptTextMessage t = only("MsgType", "text", "Content", "hi", "MsgId", "9");
		assertEquals("text", t.getMsgType());
		assertEquals("hi", t.getContent());
		assertEquals("9", t.getMsgId());

		MockHttpServletRequest req = new MockHttpServletRequest();
		// The request declares ISO-8859-1 but the body is UTF-8, and "你好" must still decode
		// correctly. MsgType "TEXT" must also match text.
		req.setCharacterEncoding("ISO-8859-1");
		req.setContent(xml("MsgType", "TEXT", "Content", "你好").getBytes("UTF-8"));
		WXmlHelper h = new WXmlHelper(req);
		assertEquals(1, all(h).size());
		assertEquals("你好", h.getWXAcceptTextMessage().getContent());
		assertEquals(Long.valueOf(123000L), h.getWXAcceptTextMessage().getCreateTime());
	}

	@Test
	public void eachMessageTypeFillsOnlyItsModel() {
		WXAcceptImageMessage i = only("MsgType", "image", "PicUrl", "p", "MediaId", "m", "MsgId", "1");
		assertEquals("p m 1", i.getPicUrl() + " " + i.getMediaId() + " " + i.getMsgId());
		WXAcceptVoiceMessage v = only("MsgType", "voice", "Format", "amr", "MediaId", "m", "MsgId", "1", "Recognition", "r");
		assertEquals("amr m 1 r", v.getFormat() + " " + v.getMediaId() + " " + v.getMsgId() + " " + v.getRecognition());
		// video and shortvideo both fill the video model, which keeps the raw MsgType.
		for (String type : new String[] { "video", "shortvideo" }) {
			WXAcceptVideoMessage vi = only("MsgType", type, "MediaId", "m", "ThumbMediaId", "th", "MsgId", "1");
			assertEquals(type + " m th 1", vi.getMsgType() + " " + vi.getMediaId() + " " + vi.getThumbMediaId() + " " + vi.getMsgId());
		}
		WXAcceptLocationMessage lo = only("MsgType", "location", "Location_X", "1.5", "Location_Y", "2.5", "Scale", "3", "Label", "l", "MsgId", "1");
		assertEquals("1.5 2.5 3 l 1", lo.getLocationX() + " " + lo.getLocationY() + " " + lo.getScale() + " " + lo.getLabel() + " " + lo.getMsgId());
		WXAcceptLinkMessage li = only("MsgType", "link", "Title", "t", "Description", "d", "Url", "u", "MsgId", "1");
		assertEquals("t d u 1", li.getTitle() + " " + li.getDescription() + " " + li.getUrl() + " " + li.getMsgId());
	}

	@Test
	public void eachEventFillsOnlyItsModel() {
		// subscribe and SCAN both give an event model that carries EventKey and Ticket.
		for (String ev : new String[] { "subscribe", "SCAN" }) {
			WXAcceptEventMessage e = only("MsgType", "event", "Event", ev, "EventKey", "k", "Ticket", "tk");
			assertEquals("event " + ev + " k tk", e.getMsgType() + " " + e.getEvent() + " " + e.getEventKey() + " " + e.getTicket());
		}
		WXAcceptEventMessage u = only("MsgType", "event", "Event", "unsubscribe");
		assertEquals("unsubscribe", u.getEvent());
		WXAcceptLocationEventMessage le = only("MsgType", "event", "Event", "LOCATION", "Latitude", "1", "Longitude", "2", "Precision", "3");
		assertEquals("LOCATION 1 2 3", le.getEvent() + " " + le.getLatitude() + " " + le.getLongitude() + " " + le.getPrecision());
		for (String ev : new String[] { "CLICK", "VIEW" }) {
			WXAcceptMenuEventMessage m = only("MsgType", "event", "Event", ev, "EventKey", "k");
			assertEquals(ev + " k", m.getEvent() + " " + m.getEventKey());
		}
		// Under a Turkish locale, lower-casing "CLICK" gives a dotless i, so a locale-dependent
		// case conversion would miss the match. The finally block restores the default locale for
		// the other tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals("CLICK", WXmlHelperTest.<WXAcceptMenuEventMessage>only("MsgType", "event", "Event", "CLICK").getEvent());
		} finally {
			Locale.setDefault(locale);
		}
		// An unknown event fills no model.
		assertTrue(all(new WXmlHelper(xml("MsgType", "event", "Event", "other"))).isEmpty());
		// Without CreateTime, reading the text message throws NumberFormatException.
		try {
			new WXmlHelper("<xml><MsgType>text</MsgType></xml>").getWXAcceptTextMessage();
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void payRepliesCopyTheirTags() {
		// Each element is named by the lower-cased tag and holds the tag itself as its value, so
		// each getter's result shows which element it reads.
		String[] tags = { "RETURN_CODE", "RETURN_MSG", "APPID", "MCH_ID", "NONCE_STR", "SIGN", "RESULT_CODE", "PREPAY_ID", "TRADE_TYPE",
				"DEVICE_INFO", "SIGN_TYPE", "ERR_CODE", "ERR_CODE_DES", "OPENID", "IS_SUBSCRIBE", "BANK_TYPE", "TOTAL_FEE",
				"SETTLEMENT_TOTAL_FEE", "FEE_TYPE", "CASH_FEE", "CASH_FEE_TYPE", "COUPON_FEE", "COUPON_COUNT", "TRANSACTION_ID",
				"OUT_TRADE_NO", "ATTACH", "TIME_END", "MCH_APPID", "MCHID", "PARTNER_TRADE_NO", "PAYMENT_NO", "PAYMENT_TIME" };
		StringBuilder sb = new StringBuilder("<xml>");
		for (String t : tags) {
			sb.append('<').append(t.toLowerCase()).append('>').append(t).append("</").append(t.toLowerCase()).append('>');
		}
		WXmlHelper h = new WXmlHelper(sb.append("</xml>").toString());
		WXPay p = h.getWXPay();
		assertEquals("RETURN_CODE RETURN_MSG APPID MCH_ID NONCE_STR SIGN RESULT_CODE PREPAY_ID TRADE_TYPE",
				String.join(" ", p.getReturnCode(), p.getReturnMsg(), p.getAppid(), p.getMchId(), p.getNonceStr(), p.getSign(),
						p.getResultCode(), p.getPrepayId(), p.getTradeType()));
		WXPayNotice n = h.getWXPayNotice();
		assertEquals("RETURN_CODE RETURN_MSG APPID MCH_ID DEVICE_INFO NONCE_STR SIGN SIGN_TYPE RESULT_CODE ERR_CODE ERR_CODE_DES OPENID IS_SUBSCRIBE"
				+ " TRADE_TYPE BANK_TYPE TOTAL_FEE SETTLEMENT_TOTAL_FEE FEE_TYPE CASH_FEE CASH_FEE_TYPE COUPON_FEE COUPON_COUNT TRANSACTION_ID OUT_TRADE_NO ATTACH TIME_END",
				String.join(" ", n.getReturnCode(), n.getReturnMsg(), n.getAppid(), n.getMchId(), n.getDeviceInfo(), n.getNonceStr(), n.getSign(),
						n.getSignType(), n.getResultCode(), n.getErrCode(), n.getErrCodeDes(), n.getOpenid(), n.getIsSubscribe(), n.getTradeType(),
						n.getBankType(), n.getTotalTee(), n.getSettlementTotalTee(), n.getFeeType(), n.getCashTee(), n.getCashTeeType(),
						n.getCouponFee(), n.getCouponCount(), n.getTransactionId(), n.getOutTradeNo(), n.getAttach(), n.getTimeEnd()));
		WXSupplierPay s = h.getWXSupplierPay();
		assertEquals("RETURN_CODE RETURN_MSG MCH_APPID MCHID DEVICE_INFO NONCE_STR RESULT_CODE ERR_CODE ERR_CODE_DES PARTNER_TRADE_NO PAYMENT_NO PAYMENT_TIME",
				String.join(" ", s.getReturnCode(), s.getReturnMsg(), s.getMchAppid(), s.getMchid(), s.getDeviceInfo(), s.getNonceStr(),
						s.getResultCode(), s.getErrCode(), s.getErrCodeDes(), s.getPartnerTradeNo(), s.getPaymentNo(), s.getPaymentTime()));
	}

	@Test
	public void doctypeAndEmptyBodyGiveNoMessage() {
		// A document that declares a DOCTYPE with an entity must give no message model and a pay
		// model whose fields stay null.
		WXmlHelper h = new WXmlHelper("<?xml version=\"1.0\"?><!DOCTYPE xml [<!ENTITY e \"text\">]>"
				+ "<xml><MsgType>&e;</MsgType><CreateTime>1</CreateTime><Return_Code>x</Return_Code></xml>");
		assertTrue(all(h).isEmpty());
		assertNull(h.getWXPay().getReturnCode());
		// An empty request body still gives non-null pay models whose fields are null.
		h = new WXmlHelper(new MockHttpServletRequest());
		assertTrue(all(h).isEmpty());
		assertNull(h.getWXPayNotice().getAppid());
	}
}
