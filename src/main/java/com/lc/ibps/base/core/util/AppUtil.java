package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 应用上下文工具。
 * <p>
 * Holds the Spring ApplicationContext; the caller registers this class as a bean.
 * </p>
 */
public class AppUtil implements ApplicationContextAware {

	/**
	 * Static so the static helpers can reach it. It stays null until Spring calls the setter, and
	 * any helper called before then throws NullPointerException.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * 按类型获取Bean。
	 */
	public static <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}

	/**
	 * 读取环境中的属性，没有时返回默认值。
	 */
	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		return context.getEnvironment().getProperty(key, type, defaultValue);
	}

	/**
	 * 应用名称，即属性[spring.application.name]。
	 */
	public static String getApplicationName() {
		// Returns null when the property is unset.
		return getProperty("spring.application.name", String.class, null);
	}
}
