package com.aldelia.plugin;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A read-only config value. get never returns null: a missing key, or get on a value that is not
 * an object, gives a value whose isNull() is true.
 */
public class JSON {

    private final Object mValue;

    private JSON(Object value) {
        mValue = value;
    }

    public static JSON parse(String text) throws JSONException {
        // nextValue accepts any JSON value, not only an object, and accepts single-quoted strings.
        // Text after the first value is not read.
        return new JSON(new JSONTokener(text).nextValue());
    }

    public JSON get(String key) {
        // opt gives null for a missing key, and that null becomes a value whose isNull() is true.
        return new JSON(mValue instanceof JSONObject ? ((JSONObject) mValue).opt(key) : null);
    }

    public boolean isNull() {
        // A literal null in the text becomes JSONObject.NULL rather than Java null, so both are
        // checked.
        return mValue == null || mValue == JSONObject.NULL;
    }

    public String getStringValue() {
        // A value that is not a string gives its JSON text, so 7 gives "7".
        return isNull() ? "" : mValue.toString();
    }

    public int getIntValue() {
        // A numeric string such as '7' gives 0, and a fraction is truncated, so 7.9 gives 7.
        return mValue instanceof Number ? ((Number) mValue).intValue() : 0;
    }

    /**
     * The members of an object in their order in the text; empty for any other value.
     */
    public Map<String, JSON> getObjectElements() {
        Map<String, JSON> elements = new LinkedHashMap<>();
        if (mValue instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) mValue).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                elements.put(key, get(key));
            }
        }
        return elements;
    }
}
