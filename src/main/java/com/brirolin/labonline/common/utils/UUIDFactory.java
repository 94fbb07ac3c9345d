/*
 * Builds a random UUID string, strips its hyphens and uppercases it, giving 32 hex characters.
 */
package com.brirolin.labonline.common.utils;

import java.util.UUID;

/**
 * cms_UUID工厂
 * 
 */
public class UUIDFactory {

	/**
	 * 取得UUID字符串
	 * 
	 * @return cms_UUID
	 */
	public static String getUUIDStr() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("[-]", "").toUpperCase();
	}

}
