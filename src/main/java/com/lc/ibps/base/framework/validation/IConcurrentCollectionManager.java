package com.lc.ibps.base.framework.validation;

import java.util.Collection;
import java.util.Map;

/**
 * 并发集合
 *
 */
public interface IConcurrentCollectionManager {
	/**
	 * 默认并发集合名称
	 */
	String DEFAULT_CONCURRENT_COLLECTION_MANAGER = "defaultConcurrentCollectionManager";

	/** 1分钟的毫秒 */
	long $_1_MINUTES_MILLI = 1000 * 60;

	/** 45秒的毫秒 */
	long $_45_SECONDS_MILLI = 1000 * 45;
	
	/**
	 * 获取名称
	 * @return
	 */
	String getName();
	
	/**
	 * 获取指定map名称的map
	 * @param name map名称
	 * @return
	 */
	Map<String, Long> getMap(String name);
	
	/**
	 * 获取map名称
	 * @return
	 */
	Collection<String> getMapNames();
	
	/**
	 * 创建map
	 * @param name
	 * @return
	 */
	Map<String, Long> createMap(String name);
	
	/**
	 * 移除指定的map名称
	 * @param name map名称
	 */
	void removeMapName(String name);
	
	/**
	 * 对全部map进行保鲜，将45秒内的记录更新到当前时间，并将1分钟前的数据删除
	 */
	void renewAndRemoveMap();
	
	/**
	 * 进行map的保鲜，对于小于45秒的集合数据保鲜到当前时间
	 * @param name map名称
	 */
	void renewIfTimestampLessEqual45Seconds(String name);
	
	/**
	 * 进行map的保鲜，对于大于等于1分钟的集合数据清理
	 * @param name map名称
	 */
	void removeIfTimestampGreatEqual1Minutes(String name);
}
