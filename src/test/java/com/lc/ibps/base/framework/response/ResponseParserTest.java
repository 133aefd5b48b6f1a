/*
 * Checks the IBPS JSON parser and the default text parser against J2Cache's default region. The
 * IBPS parser reads success and cause from the state and cause fields, stores the leaves of a
 * response under prefixed keys, and returns a PageList only when pageResult is present. The
 * default parser treats the text itself as the value.
 */
package com.lc.ibps.base.framework.response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.response.parser.AbstractResponseParser;
import com.lc.ibps.base.framework.response.parser.DefaultResponseParser;
import com.lc.ibps.base.framework.response.parser.IbpsResponseParser;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.oschina.j2cache.CacheChannel;

import org.junit.jupiter.api.Test;

class ResponseParserTest {

	private final CacheChannel channel = J2CacheUtil.getChannel();

	/**
	 * Reads from the region named default, where setCache writes.
	 */
	private Object cached(String key) {
		return channel.get("default", key).getValue();
	}

	@Test
	void ibpsParserReadsStateStoresLeavesAndPages() {
		AbstractResponseParser parser = new IbpsResponseParser();
		assertFalse(parser.isDefault());
		assertEquals("JSON body", parser.getName());
		// State 200 counts as success and 500 does not.
		assertTrue(parser.isSuccess("{\"state\":200}"));
		assertFalse(parser.isSuccess("{\"state\":500,\"cause\":\"boom\"}"));
		assertEquals("boom", parser.getCause("{\"state\":500,\"cause\":\"boom\"}"));

		// Top-level values and variables are both stored by bare name, and variables override
		// top-level fields, so a is stored as 2, not 1.
		parser.analysisForStorage("r", "{\"state\":200,\"a\":1,\"data\":{\"user\":{\"name\":\"x\"}},"
				+ "\"variables\":{\"a\":2,\"v\":3}}");
		assertEquals(2, cached("r.a"));
		assertEquals(3, cached("r.v"));
		// Nested data leaves are stored under dotted paths below the prefix.
		assertEquals("x", cached("r.data.user.name"));
		// root holds the whole parsed response as a map.
		assertEquals(200, ((Map<?, ?>) cached("r.root")).get("state"));
		// keys lists every stored name without the prefix, including root; the data object itself
		// is not listed, only its leaf.
		assertEquals(Set.of("root", "state", "a", "v", "data.user.name"), cached("r.keys"));

		List<?> page = parser.analysisForList("{\"data\":{\"dataResult\":[{\"id\":1}],"
				+ "\"pageResult\":{\"page\":2,\"limit\":10,\"totalCount\":11}}}");
		assertEquals(List.of(Map.of("id", 1)), page);
		// assertInstanceOf both checks the type and casts it, so the PageResult is read from the
		// returned list.
		PageResult pageResult = assertInstanceOf(PageList.class, page).getPageResult();
		assertEquals(List.of(2, 10, 11), List.of(pageResult.getPage(), pageResult.getLimit(), pageResult.getTotalCount()));
		// A data array without pageResult comes back as a plain list.
		List<?> rows = parser.analysisForList("{\"data\":[{\"id\":1}]}");
		assertEquals(List.of(Map.of("id", 1)), rows);
		assertFalse(rows instanceof PageList);

		assertEquals(Map.of("id", 1), parser.analysisForObject("{\"data\":{\"id\":1}}"));
	}

	@Test
	void defaultParserTakesTheTextAsItIs() {
		AbstractResponseParser parser = new DefaultResponseParser();
		assertTrue(parser.isDefault());
		assertEquals("Default", parser.getName());
		// Blank text counts as success, while a non-blank text such as boom fails and serves as
		// its own cause.
		assertTrue(parser.isSuccess(" "));
		assertFalse(parser.isSuccess("boom"));
		assertEquals("boom", parser.getCause("boom"));
		parser.analysisForStorage("d", "text");
		// The whole text is stored under d.root.
		assertEquals("text", cached("d.root"));
		assertEquals(List.of("text"), parser.analysisForList("text"));
		assertEquals("text", parser.analysisForObject("text"));
	}
}
