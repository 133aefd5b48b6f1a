/*
 * Default request handler: it reports itself as the default and returns the query parameters
 * exactly as given, adding no body or other request settings.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.I18nUtil;

import java.util.Map;

/**
 * 默认请求处理器。
 *
 */
public class DefaultRequestHandler extends AbstractRequestHandler {
	@Override
	public boolean isDefault() {
		return true;
	}

	/**
	 * 获取请求处理器的名称。
	 *
	 * @return 名称
	 */
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.response.parser.DefaultResponseParser.getName");
	}

	@Override
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		return params;
	}
}
