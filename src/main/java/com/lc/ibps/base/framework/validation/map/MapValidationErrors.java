package com.lc.ibps.base.framework.validation.map;

/**
 * Map验证错误集合。
 */
public class MapValidationErrors {

	/**
	 * 没有错误。
	 */
	public static final MapValidationErrors NO_ERROR = new MapValidationErrors();
}
