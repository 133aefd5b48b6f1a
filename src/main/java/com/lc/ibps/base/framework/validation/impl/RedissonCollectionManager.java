/*
 * Creates string-to-long maps stored in Redis through a Redisson client, so every process using
 * the same key sees the same map. The client comes either from optional Spring injection or from
 * the two-argument constructor. createMap asserts that a client is present and then builds a
 * namespaced key from the given name.
 */
package com.lc.ibps.base.framework.validation.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.validation.AbstractConcurrentCollectionManager;

import java.util.Map;

import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class RedissonCollectionManager extends AbstractConcurrentCollectionManager {

    private static String MAP_PREFIX = "map";

    /**
     * required=false lets the bean start without a client; createMap then fails on its assertion.
     */
    @Autowired(required = false)
    private RedissonClient redissonClient;

    public RedissonCollectionManager(String name) {
        super(name);
    }

    public RedissonCollectionManager(String name, RedissonClient redissonClient) {
        super(name);
        this.redissonClient = redissonClient;
    }

    @Override
    public Map<String, Long> createMap(String name) {
        Assert.notNull(this.redissonClient, "property 'redissonClient' is required");
        Map<String, Long> map = this.redissonClient.getMap(this.resolveKey(name));
        Assert.notNull(map, "return value 'map' is required");
        return map;
    }

    private String resolveKey(String name) {
        Assert.hasText(name, "property 'name' is required");
        // For example, application "app" and name "user" give the key "app:map:user".
        return String.join(":", AppUtil.getApplicationName(), MAP_PREFIX, name);
    }
}
