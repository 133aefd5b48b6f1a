/*
 * Declares the domain operations, save, create, update, batch and delete, that AbstractDomain
 * implements on top of the cache helpers of IBase, including the older no-argument forms that act
 * on the held data object.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.IBase;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

/**
 * 领域模型<br>
 * <p>
 * 提供基础的操作方法接口。
 * </p>
 * 
 */
public interface Domain<PK extends Serializable,P extends PO<PK>> extends IBase<PK,P> {

	/**
	 * 获取PK。
	 */
	PK getId();
	
	/**
	 * 获取数据对象。
	 */
	P getData();

	/**
	 * 设置数据对象。
	 */
	void setData(P data);

	/**
	 * Batch mode is off unless an implementation overrides this, as AbstractDomain does with its
	 * thread-local value.
	 */
	default Boolean isMybatisBatch(){
		return false;
	}
	
	void setMybatisBatch();

	void removeMybatisBatch();
	
	// 新增或者修改
	void save();
	
	void save(P p);

	// 创建
	void create();
	
	void create(P p);
	
	// 更新
	void update();
	
	void update(P p);
	
	void createBatch();
	
	void createBatch(List<P> ps);
	
	void updateBatch();
	
	void updateBatch(List<P> ps);
	
	void update(String sqlKey,PK id,Object params);

	void delete();
	
	void delete(PK id);
	
	void deleteByIds(PK... ids);

}
