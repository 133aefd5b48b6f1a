/*
 * Write operations for one entity type keyed by PK. Create and update act on a single object or on
 * a batch list, and the by-key forms name a statement by sqlKey and pass its parameters.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

/**
 * 数据访问对象，由调用方提供。
 */
public interface IDao<PK extends Serializable, P extends PO<PK>> {

	void create(P p);

	void createMybatisBatch(List<P> ps);

	void update(P p);

	void updateMybatisBatch(List<P> ps);

	void updateByKey(String sqlKey, Object params);

	void deleteByKey(String sqlKey, Object params);

	void delete(PK id);
}
