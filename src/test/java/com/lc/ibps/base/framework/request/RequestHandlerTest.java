/*
 * Checks how the three request handlers reshape query parameters. The default handler returns the
 * given map itself. The GET handler turns a queryParams JSON array of key and value entries into a
 * querys map keyed by the field part of each key, so Q^name^S becomes name. The IBPS handler
 * builds a JSON body with parameters, requestPage and sorts, or with parameters alone when only
 * queryParams is given.
 */
package com.lc.ibps.base.framework.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.request.handler.AbstractRequestHandler;
import com.lc.ibps.base.framework.request.handler.DefaultRequestHandler;
import com.lc.ibps.base.framework.request.handler.GetRequestHandler;
import com.lc.ibps.base.framework.request.handler.IbpsRequestHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestHandlerTest {

	/**
	 * Expects an even count of arguments, with keys at even positions and each value right after
	 * its key.
	 */
	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/**
	 * Asserts that the body is marked json and parses the body text back into a Map for
	 * comparison.
	 */
	private static Map<?, ?> body(Map<String, Object> request) {
		assertEquals("json", request.get("bodyType"));
		return JacksonUtil.getDTO((String) request.get("body"), Map.class);
	}

	@Test
	void handlersShapeTheParameters() {
		AbstractRequestHandler defaultHandler = new DefaultRequestHandler();
		Map<String, Object> given = params("a", "1");
		// assertSame shows that the default handler returns the very map it received, not a copy.
		assertSame(given, defaultHandler.handleQueryParameters(given));
		assertTrue(defaultHandler.isDefault());
		assertEquals("Default", defaultHandler.getName());

		AbstractRequestHandler get = new GetRequestHandler();
		assertEquals(Map.of("querys", Map.of("name", "x", "age", 3)), get.handleQueryParameters(params("queryParams",
				"[{\"key\":\"Q^name^S\",\"value\":\"x\"},{\"key\":\"Q^age^N\",\"value\":3}]")));
		// Without queryParams the querys map is present but empty.
		assertEquals(Map.of("querys", Map.of()), get.handleQueryParameters(params()));
		assertFalse(get.isDefault());
		assertEquals("GET request", get.getName());

		AbstractRequestHandler ibps = new IbpsRequestHandler();
		// The empty Q^age^S value is dropped, pageSize is renamed limit, and sorts is present but
		// empty.
		Map<?, ?> body = body(ibps.handleQueryParameters(params("query", params("Q^name^S", "x", "Q^age^S", ""),
				"page", params("pageNo", 2, "pageSize", 20))));
		assertEquals(List.of(Map.of("key", "Q^name^S", "value", "x")), body.get("parameters"));
		assertEquals(Map.of("pageNo", 2, "limit", 20), body.get("requestPage"));
		assertEquals(List.of(), body.get("sorts"));
		// With only queryParams, the entries pass through with their keys unchanged, and no
		// requestPage or sorts appears.
		body = body(ibps.handleQueryParameters(params("queryParams", "[{\"key\":\"k\",\"value\":\"v\"}]")));
		assertEquals(Map.of("parameters", List.of(Map.of("key", "k", "value", "v"))), body);
		// With neither query nor queryParams the result is an empty map, without a body or
		// bodyType.
		assertEquals(Map.of(), ibps.handleQueryParameters(params("other", "1")));
		assertEquals("JSON body", ibps.getName());
	}
}
