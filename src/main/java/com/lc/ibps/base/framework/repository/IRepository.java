package com.lc.ibps.base.framework.repository;

/**
 * 仓库。
 */
public interface IRepository {
}
