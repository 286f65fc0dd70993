/*
 * Holds JSON text for PostgreSQL jsonb columns, either given as a string or produced by
 * serialising a map or collection with FastJsonUtils. The JSONObject is parsed on first access and
 * cached, and toString returns the raw text.
 */
package com.selnelor.sql.record;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnelor.utils.FastJsonUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 类 名 称: JSONB
 * 类 描 述: 专门处理 pgsql 使用 jsonb
 */
public class JSONB  implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    private JSONObject json;

    public JSONB(String value) {
        this.data = value;
    }

    public JSONB(Map value) {
        this.data = FastJsonUtils.objToJson(value);
    }

    public JSONB(Collection value) {
        this.data = FastJsonUtils.objToJson(value);
    }

    /**
     * Blank text yields null; otherwise the parsed object is cached, so repeated property reads
     * parse only once.
     */
    public JSONObject getJson() {
        if (StringUtils.isBlank(data)) {
            return null;
        }
        if (this.json == null) {
            this.json = JSON.parseObject(data);
        }
        return json;
    }

    /**
     * Calls getJson only to fill the cache, then reads the key from the parsed object.
     */
    public Object getProperty(String key) {
        getJson();
        if (this.json == null) {
            return null;
        }
        return this.json.get(key);
    }

    @Override
    public String toString() {
        return this.data;
    }
}
