/*
 * Converts JSON text to objects through one shared ObjectMapper and rethrows Jackson's checked
 * parse errors as UncheckedIOException, so callers need no throws clause.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/**
 * JSON工具。
 */
public class JacksonUtil {

	/**
	 * One mapper is reused by every call and left at Jackson's defaults.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 将JSON文本转换为指定类型的对象。
	 */
	public static <T> T getDTO(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 将JSON数组文本转换为Map列表。
	 */
	@SuppressWarnings("rawtypes")
	public static List<Map> getDTOList(String json) {
		try {
			// The collection type is built at runtime because List<Map> has no class literal; each
			// array element becomes a Map.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, Map.class));
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}
}
