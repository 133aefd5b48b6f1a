package com.lc.ibps.base.framework.service;

/**
 * Contract for clearing cached data that belongs to one user.
 */
public interface ICleanService {
	
	/**
	 * 清除指定用户的缓存
	 * @param userId 用户id
	 */
	void cleanUserCache(String userId);

}
