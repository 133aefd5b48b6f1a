package com.lc.ibps.base.framework.validation;

/**
 * 验证错误集合。
 */
public class ValidationErrors {

	/**
	 * 没有错误。
	 */
	public static final ValidationErrors NO_ERROR = new ValidationErrors();
}
