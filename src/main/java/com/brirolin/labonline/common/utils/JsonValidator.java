/*
 * Checks that a string holds exactly one JSON object or array. A tokener parses the value once and
 * then reports whether any non-whitespace text follows it.
 */
package com.brirolin.labonline.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON格式校验
 */
public class JsonValidator {

	private static final JsonValidator instance = new JsonValidator();

	public static JsonValidator getInstance() {
		return instance;
	}

	/** 是格式正确的JSON对象或数组时返回true, null、""或格式错误返回false */
	public static boolean validate(String json) {
		if (StringUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONTokener tokener = new JSONTokener(json);
			// nextValue skips leading whitespace; a lone string or number parses but fails the
			// type check, e.g. "12" returns false.
			Object value = tokener.nextValue();
			// 值之后不能再有别的内容
			return (value instanceof JSONObject || value instanceof JSONArray) && tokener.nextClean() == 0;
		} catch (JSONException e) {
			return false;
		}
	}
}
