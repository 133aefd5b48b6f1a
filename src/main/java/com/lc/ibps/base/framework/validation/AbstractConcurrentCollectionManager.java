/*
 * Keeps named maps of key to timestamp in milliseconds, shared through static state by every
 * instance and subclass, and ages their entries. getMap creates a map through the subclass's
 * createMap on first use and registers its name. renewAndRemoveMap then walks the registered
 * names, moving entries no older than 45 seconds up to the current time and dropping those at
 * least a minute old. The name set is copy-on-write: writers build a new unmodifiable set under
 * the lock on the static map, so readers iterate a stable snapshot.
 */
package com.lc.ibps.base.framework.validation;

import cn.hutool.core.date.SystemClock;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConcurrentCollectionManager implements IConcurrentCollectionManager {
	private static final Logger logger = LoggerFactory.getLogger(AbstractConcurrentCollectionManager.class);
	
	/**
	 * 名称
	 */
	private String name;
	
	
	public AbstractConcurrentCollectionManager(String name) {
		super();
		this.name = name;
	}

	/**
	 * map
	 */
	private static final ConcurrentMap<String, Map<String, Long>> concurrentMap = new ConcurrentHashMap<String, Map<String, Long>>(16);

	/**
	 * Starts empty and is replaced, never changed in place, by updateMapNames and removeMapName.
	 */
	private static Set<String> mapNames = Collections.emptySet();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Map<String, Long> getMap(String name) {
		
		// The lock-free lookup returns an existing map without touching the name set, so a name
		// dropped by removeMapName is not registered again here.
		Map<String, Long> map= concurrentMap.get(name);
		if (map != null) {
			return map;
		} 

        synchronized (concurrentMap) {
        	map = concurrentMap.get(name);
            if (map == null) {
                // The map is stored before updateMapNames runs, because that call prunes it
                // through getMap, which then finds it on the fast path.
                map = createMap(name);
                if (map != null) {
                	concurrentMap.put(name, map);
                }
            }
            
            // 创建完成，向mapNames中添加
            updateMapNames(name);
            return map;
        }
	}
	

	@Override
	public void renewAndRemoveMap() {
		// 循环全部的列表
		for (String name : mapNames) {
			// Renewal runs before removal, each with its own clock reading: an entry 30 s old is
			// reset to now, one 50 s old is left as is, and one 70 s old is removed.
			renewIfTimestampLessEqual45Seconds(name);
			removeIfTimestampGreatEqual1Minutes(name);
		}
	}
	
	/**
	 * <pre>
	 *  对指定的map条目进行检查，时间戳少于等于45秒的重新设置时间戳
	 * </pre>
	 * @param name map名称
	 */
	@Override
	public void renewIfTimestampLessEqual45Seconds(String name) {
		modifiedMaps(name, false);
	}
	
	/**
	 * 移除指定的map条目，按时间戳分
	 */
	@Override
	public void removeIfTimestampGreatEqual1Minutes(String name) {
		modifiedMaps(name, true);
	}
	
	/**
	 * 移除指定的map条目，按时间戳分,true将大于等于1分钟的map进行移除，false将少于45秒的map进行重新设置时间戳
	 * @param name map名称
	 * @param removable 是否移除大于等于1分钟的map条目
	 */
	private void modifiedMaps(String name, boolean removable) {
		
		Map<String, Long> map = getMap(name);
		Set<String> keys = map.keySet();
		// One clock reading serves the whole pass, so every entry is compared against the same
		// instant.
		long currentTimeMillis = SystemClock.now();
		for (String key : keys) {
			if (removable) {
				// 将大于等于1分钟的map条目移除
				if (currentTimeMillis - map.get(key) >= $_1_MINUTES_MILLI) {
					Long previous = map.remove(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Remove data if timestamp great and equal 1 minutes currentTimeMillis is '{}', value of map is '{}'.", currentTimeMillis, previous);
					}
				}
			} else {
				// 将小于45秒的map条目进行更新到当前的时间
				if (currentTimeMillis - map.get(key) <= $_45_SECONDS_MILLI) {
					Long previous = map.replace(key, currentTimeMillis);
					if (logger.isDebugEnabled()) {
						logger.debug("Renew data if timestamp less and equal 45 seconds currentTimeMillis is '{}', value of map is '{}'.", currentTimeMillis, previous);
					}
				}
			}
		}
	}

	@Override
	public Collection<String> getMapNames() {
		return mapNames;
	}

	@Override
	public void removeMapName(String name) {
        // Locks on the fixed map, not on the set that is swapped below, so no change to the names is lost.
        synchronized (concurrentMap) {
        	Set<String> setNames = new LinkedHashSet<>(mapNames.size());
        	setNames.addAll(mapNames);
        	setNames.remove(name);
    		if (logger.isDebugEnabled()) {
    			logger.debug("removeMapName Concurrent name={}, mapNames.size={}", name, mapNames.size());
    			logger.debug("removeMapName Concurrent name={}, setNames.size={}", name, setNames.size());
    		}
        	mapNames = Collections.unmodifiableSet(setNames);
        }
	}
	
	/**
	 * 获取map
	 * @return
	 */
	protected ConcurrentMap<String, Map<String, Long>> getConcurrentMap() {
		return concurrentMap;
	}

	/**
	 * 更新map名称
	 * @param name map名称
	 */
	private void updateMapNames(String name) {
        synchronized (concurrentMap) {
            // On first registration the map is pruned of entries at least a minute old before its
            // name joins the set.
            if (!mapNames.contains(name)) {
            	// 创建的时候删除过时的数据
            	removeIfTimestampGreatEqual1Minutes(name);
            	
        		if (logger.isDebugEnabled()) {
        			logger.debug("updateMapNames Concurrent name={}, mapNames.size={}", name, mapNames.size());
        		}
                Set<String> setNames = new LinkedHashSet<>(mapNames.size() + 1);
                setNames.addAll(mapNames);
                setNames.add(name);
                mapNames = Collections.unmodifiableSet(setNames);
            }
        }
	}
}
