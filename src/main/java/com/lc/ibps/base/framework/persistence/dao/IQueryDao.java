/*
 * Read side of the DAO pair: fetches one entity of type P by its primary key.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;

/**
 * 查询数据访问对象，由调用方提供。
 */
public interface IQueryDao<PK extends Serializable, P extends PO<PK>> {

	P get(PK id);
}
