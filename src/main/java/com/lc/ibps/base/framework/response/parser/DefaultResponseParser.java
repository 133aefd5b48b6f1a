/*
 * Default response parser that treats the response text as opaque: it caches it under the "root"
 * key, and returns it either as the single list item or as the object itself.
 */
package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.base.core.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 默认响应解析器。
 *
 */
public class DefaultResponseParser extends AbstractResponseParser {

	@Override
	public boolean isDefault() {
		return true;
	}

	/**
	 * 获取响应解析器的名称。
	 *
	 * @return 名称
	 */
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.response.parser.DefaultResponseParser.getName");
	}

	@Override
	public boolean isSuccess(String response) {
		// Only a blank response counts as success; any text is taken as a failure and returned
		// whole by getCause.
		return StringUtils.isBlank(response);
	}

	@Override
	public String getCause(String response) {
		return response;
	}

	@Override
	protected void doAnalysisForStorage(String prefixKey, String response) {
		setCache(prefixKey + "." + "root", response);
	}

	@Override
	protected List<?> doAnalysisForList(String response) {
		List<String> list = new ArrayList<String>();
		list.add(response);
		return list;
	}

	@Override
	protected Object doAnalysisForObject(String response) {
		return response;
	}
}
