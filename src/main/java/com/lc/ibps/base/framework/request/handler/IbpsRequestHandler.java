/*
 * Builds a JSON request body from the query and paging entries of the params map, removing each
 * entry it consumes so the caller's map no longer holds them. Query data comes from "queryParams"
 * as is, or otherwise from the "query" map. Paging adds a request page and an empty sort list.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * IBPS请求处理器。
 *
 */
public class IbpsRequestHandler extends AbstractRequestHandler {

	/**
	 * 获取请求处理器的名称。
	 *
	 * @return 名称
	 */
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.response.parser.IbpsResponseParser.getName");
	}

	/**
	 * 将查询参数和分页参数转换为JSON请求体（parameters、requestPage、sorts）。
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		JSONObject body = new JSONObject();

		// "queryParams" takes precedence: when both keys are present, "query" is neither read nor
		// removed.
		if (params.containsKey("queryParams")) {
			body.accumulate("parameters", params.get("queryParams"));
			params.remove("queryParams");
		} else if (params.containsKey("query")) {
			Map<String, Object> querys = (Map<String, Object>) params.get("query");
			// 转换为 [{"key":..., "value":...}] 形式的参数列表，忽略空值
			JSONArray parameters = new JSONArray();
			if (BeanUtils.isNotEmpty(querys)) {
				for (Map.Entry<String, Object> entry : querys.entrySet()) {
					if (BeanUtils.isEmpty(entry.getValue())) continue;
				
					JSONObject param = new JSONObject();
					param.accumulate("key", entry.getKey()).accumulate("value", entry.getValue());
					parameters.add(param);
				}
			}
			body.accumulate("parameters", parameters);
			params.remove("query");
		}

		if (params.containsKey("page")) {
			Map<String, Object> page = (Map<String, Object>) params.get("page");
			JSONObject requestPage = new JSONObject();
			requestPage.accumulate("pageNo", page.get("pageNo"));
			// The page size is sent as "limit", e.g. pageNo 2 and pageSize 20 become pageNo 2 and
			// limit 20.
			requestPage.accumulate("limit", page.get("pageSize"));

			body.accumulate("requestPage", requestPage);
			body.accumulate("sorts", new JSONArray());
			params.remove("page");
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// With neither query nor page data the body stays empty and an empty map is returned, so
		// no JSON body type is set.
		if (!body.isNullObject() && !body.isEmpty()) {
			map.put("bodyType", "json");
			map.put("body", body.toString());
		}
		return map;
	}
}
