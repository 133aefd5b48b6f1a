/*
 * Delegates emptiness checks to Hutool's ObjectUtil, so what counts as empty follows Hutool's
 * rules for each kind of object.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * 对象工具：null、空字符串、空集合、空Map与空数组都算空。
 */
public class BeanUtils {

	public static boolean isEmpty(Object o) {
		return ObjectUtil.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return ObjectUtil.isNotEmpty(o);
	}
}
