/*
 * Passes one request and one response through the IBPS handler and parser and prints what each
 * produces.
 */
package com.lc.ibps.base.framework;

import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.request.handler.IbpsRequestHandler;
import com.lc.ibps.base.framework.response.parser.IbpsResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's example: builds a request from a query and a page, then parses a paged response.
 */
public class RequestResponseExample {

	public static void main(String[] args) {
		Map<String, Object> params = new HashMap<>();
		// Query keys take the form Q^field^op; RequestHandlerTest shows that entries with empty
		// values are dropped from the parameters.
		params.put("query", Map.of("Q^name^SL", "smith"));
		// pageNo and pageSize become requestPage's pageNo and limit in the JSON body.
		params.put("page", Map.of("pageNo", 1, "pageSize", 2));
		Map<String, Object> request = new IbpsRequestHandler().handleQueryParameters(params);
		System.out.println("body: " + request.get("body"));

		String response = "{\"state\":200,\"data\":{\"dataResult\":[{\"name\":\"Ann Smith\"},{\"name\":\"Bob Smith\"}],"
				+ "\"pageResult\":{\"page\":1,\"limit\":2,\"totalCount\":5}}}";
		IbpsResponseParser parser = new IbpsResponseParser();
		List<?> rows = parser.analysisForList(response);
		System.out.println("success: " + parser.isSuccess(response));
		System.out.println("rows: " + rows);
		// The cast holds because the response's data has a pageResult, so the parser returns a
		// PageList; with a bare data array the parser returns a plain list and the cast would
		// fail.
		PageList<?> page = (PageList<?>) rows;
		System.out.println("page " + page.getPageResult().getPage() + ", " + page.getPageResult().getLimit()
				+ " rows a page, " + page.getPageResult().getTotalCount() + " rows in all");
	}
}
