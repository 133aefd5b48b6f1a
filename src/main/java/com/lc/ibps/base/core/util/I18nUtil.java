/*
 * Looks up a message by key in a resource bundle for the default locale; a missing key or bundle
 * throws MissingResourceException.
 */
package com.lc.ibps.base.core.util;

import java.util.ResourceBundle;

/**
 * 国际化工具，读取资源包 com/lc/ibps/base/framework/messages.properties。
 */
public class I18nUtil {

	public static String getMessage(String key) {
		return ResourceBundle.getBundle("com.lc.ibps.base.framework.messages").getString(key);
	}
}
