/*
 * Null-tolerant emptiness check for any list, so callers need no separate null test.
 */
package com.brirolin.labonline.common.utils;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

	/** null或没有元素返回true */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
