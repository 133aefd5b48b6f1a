/*
 * Gives access to J2Cache's global channel and reads the caching switch from the Spring
 * environment through AppUtil.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.base.core.util.AppUtil;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

/**
 * J2Cache工具，配置来自类路径下的 j2cache.properties。
 */
public class J2CacheUtil {

	public static CacheChannel getChannel() {
		return J2Cache.getChannel();
	}

	/**
	 * 缓存总开关，属性[j2cache.enabled]，默认开启。
	 */
	public static boolean isCaching() {
		// Needs AppUtil's context to be set; when the property is absent this returns true.
		return AppUtil.getProperty("j2cache.enabled", Boolean.class, true);
	}
}
