/*
 * Template for request handlers: handleQueryParameters forwards to the subclass's
 * doHandleQueryParameters, and isDefault stays false unless a subclass marks itself as the default
 * handler.
 */
package com.lc.ibps.base.framework.request.handler;

import java.util.Map;

/**
 * 抽象请求处理器。
 *
 */
public abstract class AbstractRequestHandler {

	/**
	 * 是否为默认的请求处理器。
	 */
	public boolean isDefault() {
		return false;
	}

	/**
	 * 获取请求处理器的名称。
	 */
	public abstract String getName();

	/**
	 * 处理查询参数。
	 *
	 * @param params 查询参数
	 * @return 请求参数
	 */
	public Map<String, Object> handleQueryParameters(Map<String, Object> params) {
		return doHandleQueryParameters(params);
	}

	protected abstract Map<String, Object> doHandleQueryParameters(Map<String, Object> params);
}
