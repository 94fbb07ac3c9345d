/*
 * Flattens the top level of a JSON object into a string map. Nested values stay as JSON text, so a
 * caller can pass one back in to read a level deeper.
 */
package com.brirolin.labonline.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON工具类
 */
public class JSONUtils {

	/**
	 * 把一个JSON对象的第一层key和value转成Map: 数字为其十进制文本, 嵌套的对象/数组为其JSON文本,
	 * JSON null为"null". json为null、""或不是JSON对象时返回null.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			Map<String, String> map = new HashMap<String, String>();
			// The HashMap keeps no key order, so callers must look values up by key.
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, jsonObject.getString(key));
			}
			return map;
		} catch (JSONException e) {
			// Malformed text, or valid text whose top level is an array, ends here as null.
			return null;
		}
	}
}
