package com.lc.ibps.api.base.id;

/**
 * ID生成器。
 */
public interface IdGenerator {

	/**
	 * 生成新的ID。
	 */
	String getId();
}
