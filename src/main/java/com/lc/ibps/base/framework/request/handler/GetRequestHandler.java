/*
 * Turns a JSON list of query parameters into a flat name-to-value map and wraps it under "querys",
 * leaving the caller's params map unchanged.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET请求处理器。
 *
 */
public class GetRequestHandler extends AbstractRequestHandler {

	/**
	 * 获取请求处理器的名称。
	 *
	 * @return 名称
	 */
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.response.parser.GetRequestHandler.getName");
	}

	@Override
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Without "queryParams" the result is still a map holding "querys" with an empty map,
		// never an empty result.
		if (params.containsKey("queryParams")) {
			String queryStr = MapUtil.getString(params, "queryParams");
			List<Map> queryParams = JacksonUtil.getDTOList(queryStr);
			if (BeanUtils.isNotEmpty(queryParams)) {
				for (Map<String, Object> queryParam : queryParams) {
					String key = (String) queryParam.get("key");
					// A key such as "a^name^b" yields "name"; a key with no ^ has no second
					// element and the next line throws. Entries with the same name overwrite
					// earlier ones.
					String[] keyArr = key.split("\\^");
					// Each parameter goes in under its own name, the second part of the key.
					map.put(keyArr[1], queryParam.get("value"));
				}
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("querys", map);
		return result;
	}
}
