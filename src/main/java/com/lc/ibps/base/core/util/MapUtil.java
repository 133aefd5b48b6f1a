/*
 * Reads map values through Hutool's MapUtil and converts each value to String or Integer; an
 * absent key gives null.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

/**
 * Map取值工具。
 */
public class MapUtil {

	public static String getString(Map<?, ?> map, Object key) {
		return cn.hutool.core.map.MapUtil.getStr(map, key);
	}

	public static Integer getInteger(Map<?, ?> map, Object key) {
		return cn.hutool.core.map.MapUtil.getInt(map, key);
	}
}
