/*
 * Parses a JSON response envelope into a map and reads its "state", "cause" and "data" fields. For
 * storage it flattens the envelope into dotted cache keys under a prefix and records which keys it
 * wrote. For lists it unpacks either a plain data array or a paged data object into a PageList.
 */
package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IBPS响应解析器。
 *
 */
public class IbpsResponseParser extends AbstractResponseParser {
	private static final Logger logger = LoggerFactory.getLogger(IbpsResponseParser.class);

	/**
	 * 获取响应解析器的名称。
	 *
	 * @return 名称
	 */
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.response.parser.IbpsResponseParser.getName");
	}

	@Override
	public boolean isSuccess(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		Integer state = (Integer) result.get("state");
		// StateEnum.getCode() is an int, so the state is unboxed and the numbers are compared; a
		// missing state is null and throws on unboxing.
		return (state == StateEnum.SUCCESS.getCode());
	}

	@Override
	public String getCause(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		// Returns null when the response has no "cause" field.
		return (String) result.get("cause");
	}

	/**
	 * 将响应数据按层级展开缓存，variables中的内容提升到顶层。
	 */
	@Override
	protected void doAnalysisForStorage(String prefixKey, String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		Set<String> keys = new HashSet<String>();

		keys.add("root");
		setCache(prefixKey + "." + "root", result);

		// Entries inside "variables" are lifted to the top level, replacing any top-level entry of
		// the same name, and the "variables" entry itself is then dropped.
		Map<String, Object> variables = (Map<String, Object>) result.getOrDefault("variables", new HashMap<String, Object>());
		result.putAll(variables);
		result.remove("variables");
		// Example with prefix p: {"a":1,"data":{"id":"1"},"variables":{"x":5}} caches p.a,
		// p.data.id and p.x, plus p.root from above, and the key set {root, a, data.id, x} goes to
		// p.keys.
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			String entryKey = entry.getKey();
			setSubCache(prefixKey, entryKey, keys, entry.getValue());
		}

		logger.debug("Caching keys => {}", keys);
		setCache(prefixKey + "." + "keys", keys);
	}

	/**
	 * Recurses into nested maps, joining keys with dots, and caches only leaf values; lists count
	 * as leaves, and an empty nested map adds no key at all.
	 */
	private void setSubCache(String prefixKey, String parentKey, Set<String> keys, Object value) {

		if (value instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> entryValueMap = (Map<String, Object>) value;
			for (Map.Entry<String, Object> subEntry : entryValueMap.entrySet()) {
				String subKey = parentKey + "." + subEntry.getKey();
				setSubCache(prefixKey, subKey, keys, subEntry.getValue());
			}
		} else {
			keys.add(parentKey);
			setCache(prefixKey + "." + parentKey, value);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<?> doAnalysisForList(String response) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		Map<String, Object> responseMap = JacksonUtil.getDTO(response, Map.class);
		Object data = responseMap.get("data");

		// Any data that is neither a map nor a list, including a missing one, gives an empty list.
		if (data instanceof Map) {
			List<Map<String, Object>> dataResult = (List<Map<String, Object>>) ((Map) data).get("dataResult");
			Map<String, Object> pageResultMap = (Map) ((Map) data).get("pageResult");

			if (BeanUtils.isNotEmpty(dataResult)) {
				result.addAll(dataResult);
			}

			if (BeanUtils.isNotEmpty(pageResultMap)) {
				Integer pageNo = MapUtil.getInteger(pageResultMap, "page");
				// For example, pageResult {page:2, limit:10, totalCount:35} yields a PageList of
				// the rows with PageResult(2, 10, 35).
				int limit = MapUtil.getInteger(pageResultMap, "limit");
				int totalCount = MapUtil.getInteger(pageResultMap, "totalCount");

				PageResult page = new PageResult(pageNo, limit, totalCount);
				result = new PageList(result, page);
			}
		} else if (data instanceof List) {
			result.addAll((List) data);
		}

		return result;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected Object doAnalysisForObject(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		// Returns the "data" field as parsed, or null when it is absent.
		return result.get("data");
	}
}
