/*
 * Template for response parsers. Each public analysis method forwards to its protected
 * counterpart, and subclasses decide success, cause and how a response is parsed. setCache writes
 * into the J2Cache region named default, which is where stored responses are read back from, under
 * keys that the subclass builds from prefixKey.
 */
package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.List;

/**
 * 抽象响应解析器。
 *
 */
public abstract class AbstractResponseParser {

	/**
	 * 是否为默认的响应解析器。
	 */
	public boolean isDefault() {
		return false;
	}

	/**
	 * 获取响应解析器的名称。
	 */
	public abstract String getName();

	/**
	 * 响应是否成功。
	 */
	public abstract boolean isSuccess(String response);

	/**
	 * 响应失败的原因。
	 */
	public abstract String getCause(String response);

	/**
	 * 将响应存入缓存，键以 prefixKey 开头。
	 */
	public void analysisForStorage(String prefixKey, String response) {
		doAnalysisForStorage(prefixKey, response);
	}

	/**
	 * 将响应解析为列表。
	 */
	public List<?> analysisForList(String response) {
		return doAnalysisForList(response);
	}

	/**
	 * 将响应解析为对象。
	 */
	public Object analysisForObject(String response) {
		return doAnalysisForObject(response);
	}

	protected abstract void doAnalysisForStorage(String prefixKey, String response);

	protected abstract List<?> doAnalysisForList(String response);

	protected abstract Object doAnalysisForObject(String response);

	/**
	 * 设置缓存，区域为 default。
	 */
	protected void setCache(String key, Object value) {
		// The region name is fixed, so every parser writes into the same default region.
		J2CacheUtil.getChannel().set("default", key, value);
	}
}
