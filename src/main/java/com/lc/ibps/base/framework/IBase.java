/*
 * Builds the cache keys and cache settings that domain objects use around persistence, and wraps a
 * J2Cache channel for storing and evicting entries by primary key. Each cache operation first
 * checks isCacheOpenning, which needs a non-blank internal cache name, an active J2Cache and
 * configuration flags. A key is made by getPKString from the tenant id, an optional namespace, an
 * optional type name and the key value, joined by dots. Implementors supply getCache and may
 * override the internal cache name, index, namespace and type hooks to change where entries go.
 */
package com.lc.ibps.base.framework;

import cn.hutool.core.util.RandomUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础接口定义。<br>
 * 
 */
public interface IBase<PK extends Serializable,P extends PO<PK>> {
	/**
	 * 日志类.
	 */
	Logger LOGGER = LoggerFactory.getLogger(IBase.class);

	/**
	 * 读取缓存对象。
	 */
	CacheChannel getCache();

	/**
	 * 判断缓存是否开启
	 * 
	 * @return 配置文件参数，如果没有就获取参数[cache.default.enabled]值
	 */
	default boolean isCacheOpenning(){
		// 未设置缓存名称时不开启缓存
		if(StringUtil.isBlank(getInternalCacheName())){
			return false;
		}
		
		boolean isCacheOpenning = false;
		// With J2Cache inactive this returns false without reading any property. Otherwise a
		// per-class key built from the runtime class's fully qualified name overrides the global
		// cache.default.enabled, which itself defaults to true; for example an implementation
		// com.x.UserDomain reads cache.com.x.UserDomain.enabled.
		if(J2CacheUtil.isCaching()){
			String defaultPropertyKey = "cache.default.enabled";
			boolean isCacheOpenningDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, true);
			String propertyKey = "cache."+getClass().getName()+".enabled";
			isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, isCacheOpenningDefault);
			LOGGER.trace("<==Cache Object==> key {} is open {}.", propertyKey, isCacheOpenning);
		}
		return isCacheOpenning;
	}
	
	/**
	 * 是否允许设置空对象。
	 * 
	 * @return 配置文件参数，如果没有就获取全局参数[cache.default.null-object]值
	 */
	default boolean isCacheNullObject(){
		boolean isCacheNullObject = false;
		// Same lookup as isCacheOpenning, but the global default is false; caching passes the
		// result to the channel's set, so null values are stored only when this is true.
		if(J2CacheUtil.isCaching()){
			String defaultPropertyKey = "cache.default.null-object";
			boolean isCacheNullObjectDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, false);
			String propertyKey = "cache."+getClass().getName()+".null-object";
			isCacheNullObject = AppUtil.getProperty(propertyKey, Boolean.class, isCacheNullObjectDefault);
			LOGGER.trace("<==Cache Object==> key {} is allowed null object {}.", propertyKey, isCacheNullObject);
		}
		return isCacheNullObject;
	}
	
	/**
	 * 是否开启强制更新缓存
	 * 
	 * @return
	 */
	default boolean isForUpdateOpenning(){
		// Read from one global key with no per-class override, defaulting to false.
		String propertyKey = "cache.for-update";
		return AppUtil.getProperty(propertyKey, Boolean.class, false);
	}
	
	/**
	 * From evict and caching this is reached only after isCacheOpenning has required a non-blank
	 * internal name, so there the "default" fallback does not apply.
	 */
	default String getCacheName(){
		if(StringUtil.isNotBlank(getInternalCacheName())){
			return getInternalCacheName();
		}
		return "default";
	}
	
	/**
	 * 设置缓存名称
	 * 
	 * @return
	 */
	default String getInternalCacheName(){
		// Returning null or blank here turns off every cache operation in this interface.
		return null;
	}
	
	default String getElasticsearchIndex(){
		if(StringUtil.isNotBlank(getInternalElasticsearchIndex())){
			return getInternalElasticsearchIndex();
		}
		return "ibps";
	}
	
	/**
	 * 设置索引名称
	 * 
	 * @return
	 */
	default String getInternalElasticsearchIndex(){
		return null;
	}
	
	/**
	 * The type name is the same string as the index name.
	 */
	default String getElasticsearchType(){
		return getElasticsearchIndex();
	}
		
	/**
	 * 清除该ID对应的值。
	 * 
	 * @param pk
	 */
    default void evict(PK pk) {
    	if(this.isCacheOpenning()){
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("<==Caching==> Evicting <{}> data from cache...", pk);
			}
			
			// The shown getPKString always starts with the tenant id, so its result is non-blank;
			// the check only matters when that method is overridden.
			String cacheKey=getPKString(pk);
			if(StringUtil.isNotBlank(cacheKey)){
				getCache().evict(this.getCacheName(), cacheKey);
			}
    	}
    }
    
    /**
     * 删除该ID对应的值。
     * 
     * @param pks
     */
    default void evict(PK... pks){
    	// A null array is ignored; null elements inside it still reach evict(PK) and get a random
    	// key.
    	if(Objects.isNull(pks))return;
    	
    	this.evict(Arrays.asList(pks));
    }
    
    /**
     * 删除该ID对应的值
     * 
     * @param pks
     */
    default void evict(List<PK> pks){
    	if(Objects.isNull(pks))return;
    	
    	for(PK pk:pks){
    		this.evict(pk);
    	}
    }
    
    /**
     * 通过前缀`keyPrefix`删除该缓存
     * 
     * @param keyPrefix
     */
    default void evictByKeyPrefix(PK keyPrefix){
    	if(this.isCacheOpenning()){
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("<==Caching==> Evicting <{}> data from cache...", keyPrefix);
			}
			
			// The prefix gets the same tenant, namespace and type layout as a normal key; for
			// example with tenant "-999" and no namespace or type, prefix "ab" becomes "-999.ab"
			// and removes "-999.ab" and "-999.abc" alike, since this is a plain string prefix
			// match.
			String cacheKey=getPKString(keyPrefix);
			if(StringUtil.isNotBlank(cacheKey)){
				// Lists every key in the region and checks each one, so the cost grows with the
				// size of the region.
				Collection<String> keys=getCache().keys(this.getCacheName());
				 if(BeanUtils.isNotEmpty(keys)){
					for(String key:keys){
						if(key.startsWith(cacheKey)){
							getCache().evict(this.getCacheName(), key);
						}
					}
				}
			}
    	}
    }
    
    /**
     * 设置该ID对接的数据到缓存中。
     * @param pk
     * @param o
     */
    default void caching(PK pk, P o) {
    	if(this.isCacheOpenning()){
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("<==Caching==> Setting <{}> data to cache...", pk);
			}
			String cacheKey=getPKString(pk);
			if(StringUtil.isNotBlank(cacheKey)){
				getCache().set(this.getCacheName(), cacheKey, o,this.isCacheNullObject());
			}
    	}
	}
    
    /**
     * 获取命名空间。
     * @return
     */
    default String getNameSpace(){
    	return "";
    }
    
    /**
     * 设置类型名称。
     * @return
     */
    default String getInternalType(){
    	return "";
    }

    /**
     * 获取主键对应的缓存键。
     * @param pk
     * @return
     */
    default String getPKString(PK pk){
    	// A null or blank key gets a random integer suffix, so the result is still a non-blank
    	// string and is unlikely to match a stored entry.
    	if(null==pk){
    		if(LOGGER.isDebugEnabled()){
    			LOGGER.debug("PK is null, cannot to evict cache.");
    		}
    		return this.getCurrentTenantId()+".empty.key." + RandomUtil.randomInt();
    	}
    	
    	if(pk instanceof String){
    		if(StringUtil.isBlank((String) pk)){
    			return this.getCurrentTenantId()+".empty.key." + RandomUtil.randomInt();
    		}
    		// Example: tenant "-999", namespace "sys", type "user" and key "42" give
    		// "-999.sys.user.42"; blank namespace or type segments are left out along with their
    		// dots.
    		StringBuilder pkBuilder=new StringBuilder();
        	pkBuilder.append(this.getCurrentTenantId());
        	if(StringUtil.isNotBlank(getNameSpace())){
            	pkBuilder.append(".").append(getNameSpace());
        	}
        	if(StringUtil.isNotBlank(getInternalType())){
        		pkBuilder.append(".").append(getInternalType());
        	}
        	pkBuilder.append(".").append(pk);
        	return pkBuilder.toString();
    	}
    	// Keys that are not strings use toString, with the same layout as the string branch.
    	StringBuilder pkBuilder=new StringBuilder();
    	pkBuilder.append(this.getCurrentTenantId());
    	if(StringUtil.isNotBlank(getNameSpace())){
        	pkBuilder.append(".").append(getNameSpace());
    	}
    	if(StringUtil.isNotBlank(getInternalType())){
    		pkBuilder.append(".").append(getInternalType());
    	}
    	pkBuilder.append(".").append(pk.toString());
    	return pkBuilder.toString();
    }
    
    default String getCurrentTenantId() {
		// When tenants are disabled every key shares the fixed prefix "-999"; when enabled, the id
		// comes from the ITenantContext bean at each call.
		boolean tenantEnabled = AppUtil.getProperty("db.tenant.enabled", Boolean.class, false);
		if (tenantEnabled) {
			ITenantContext tenantContext=AppUtil.getBean(ITenantContext.class);
			return tenantContext.getCurrentTenantId();
		}
		return "-999";
	}

}
