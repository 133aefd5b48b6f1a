/*
 * Implements IdGenerator by returning Hutool's next snowflake id, a long written out as a decimal
 * string.
 */
package com.lc.ibps.api.base.id;

import cn.hutool.core.util.IdUtil;

/**
 * 雪花算法ID生成器，ID为字符串。
 */
public class SnowflakeIdGenerator implements IdGenerator {

	@Override
	public String getId() {
		return IdUtil.getSnowflakeNextIdStr();
	}
}
