package com.lc.ibps.base.framework.validation.map;

/**
 * Map验证定义。
 */
public interface MapValidation {
}
