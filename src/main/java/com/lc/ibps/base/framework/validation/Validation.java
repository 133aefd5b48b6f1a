package com.lc.ibps.base.framework.validation;

/**
 * 验证定义。
 */
public interface Validation {
}
