package com.lc.ibps.base.framework;

/**
 * 租户上下文，由调用方提供其实现。
 */
public interface ITenantContext {

	/**
	 * 当前租户ID。
	 */
	String getCurrentTenantId();
}
