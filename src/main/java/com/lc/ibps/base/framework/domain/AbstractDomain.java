/*
 * Base domain class that runs create, update, save and delete through overridable pre and post
 * hooks, the DAOs and the cache eviction from IBase. Each public operation first runs init through
 * internalInit, then does its hooks and DAO call in a fixed order. Updates and deletes evict the
 * affected keys both before and after the write. The DAOs come from setters or the getInternal
 * hooks, and the cache, ID generator and DAOs are looked up lazily. An older set of no-argument
 * methods works on the data and datas fields, and a newer one takes the entity as a parameter.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.helper.MapBuilder;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.List;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象领域模型。
 * <p>
 * </p>
 * 
 */
public abstract class AbstractDomain<PK extends Serializable,P extends PO<PK>> implements Domain<PK,P>,Serializable{
	private static final Logger logger = LoggerFactory.getLogger(AbstractDomain.class);
	// *************** 以下为子类通过set函数设置或通过init函数设置 ***************
	/**
	 * 数据访问对象
	 */
	private IDao<PK,P> dao;
	/**
	 * Used only to check whether a record already exists when deciding between create and update.
	 */
	private IQueryDao<PK,P> queryDao;

	/**
	 * ID生成器.
	 */
	private IdGenerator idGenerator;
	
	/**
	 * 数据行的List<br>
	 * 供批量操作时使用，例如{@link #createBatch()} {@link #updateBatch()}
	 */
	@Deprecated
	private List<P> datas;

	@Deprecated
	private P data;
	
	/**
	 * 通过ID 是否存在来标志是否新增。新增的标志是 id is null 或id is String==''<br>
	 */
	private boolean isNew = true;

	/**
	 * Per instance but inheritable: threads started after setMybatisBatch see the same value, and
	 * any non-blank value counts as batch mode.
	 */
	private ThreadLocal<String> mybatisBatch = new InheritableThreadLocal<String>();
	
	/**
	 * 缓存对象.
	 */
	private CacheChannel cache;

	/**
	 * 日志类.
	 */
	@Deprecated
	public Logger getLogger() {
		return logger;
	}

	/**
	 * 缓存对象.
	 * @return
	 */
	@Override
	public CacheChannel getCache() {
		// The channel is fetched from J2CacheUtil on first use and kept in the field after that.
		if(BeanUtils.isEmpty(cache)){
			cache = J2CacheUtil.getChannel();
		}
		return cache;
	}
	

	@Deprecated
	public List<P> getDatas() {
		return datas;
	}

	/**
	 * @deprecated 由于多个数据处理的问题，请用 List<P> p
	 */
	@Deprecated
	public void setDatas(List<P> datas) {
		this.datas = datas;
		// Setting data or datas runs the init hook at once, and each create or update runs it
		// again.
		init();
	}

	@Override
	@Deprecated
	public P getData() {
		return data;
	}

	@Override
	@Deprecated
	public void setData(P data) {
		this.data = data;
		init();
	}

	@Override
	@Deprecated
	public void setMybatisBatch() {
		// The stored "0" only has to be non-blank for isMybatisBatch to return true.
		mybatisBatch.set("0");
	}

	@Override
	@Deprecated
	public void removeMybatisBatch() {
		mybatisBatch.remove();
	}

	@Override
	@Deprecated
	public Boolean isMybatisBatch() {
		return StringUtil.isNotBlank(mybatisBatch.get());
	}
	
	@Override
	@Deprecated
	public PK getId() {
		// Gives null when no data is set, so save, update and delete in the no-argument form then
		// work with a null id.
		if (this.getData() != null) {
			return this.getData().getId();
		}
		return null;
	}

	/**
	 * 内部初始化方法.
	 */
	private void internalInit(){
		init();
	}
	
	protected void init() {
	}

	// 新增或修改的方法
	@Override
	@Deprecated
	public void save() {
		// onSave must run before isNew, because it can change the new flag from a database lookup.
		this.onSave();
		this.preSave();
		if (this.isNew()) {
			this.create();
		} else {
			this.update();
		}

		this.postSave();
	}

	protected void preSave() {
	}
	
	protected void postSave() {
	}
	
	@Override
	public void save(P p) {
		// Unlike save(), nothing is stored in the new flag; isNew(p) decides from the entity
		// alone, and may query the database.
		this.preSave(p);
		if (this.isNew(p)) {
			this.create(p);
		} else {
			this.update(p);
		}

		this.postSave(p);
	}

	protected void preSave(P p) {
	}

	protected void postSave(P p) {
	}
	
	@Deprecated
	protected void onSave() {
		// With an id present, the flag becomes true only when the query DAO finds no record; with
		// no id the flag stays as it was, which is true by default.
		if (BeanUtils.isNotEmpty(getId())){
			this.setNewFlag(BeanUtils.isEmpty(getQueryDao().get(getId())));
		}
	}

	@Deprecated
	protected boolean isNew() {
		// A set flag wins outright; otherwise a null or empty-string id on the data means new.
		if (this.isNewFlag()) {
			return true;
		}

		boolean isNew = false;
		if (getData() != null && getData().getId() == null) {
			isNew = true;
		} else if (getData() != null
				&& (getData().getId() instanceof String && StringUtil.isEmpty((String) getData().getId()))) {
			isNew = true;
		}
		return isNew;
	}

	@Deprecated
	protected boolean isUpdate() {
		return !isNew();
	}

	protected boolean isNew(P p) {
		boolean isNew = false;
		// A null id or a blank string id means new. A non-blank string id is new only if the query
		// DAO finds nothing. Any other id type, such as a Long 5, is treated as an update with no
		// lookup, and a null entity is not new.
		if (p != null && p.getId() == null) {
			isNew = true;
		} else if (p != null && (p.getId() instanceof String)) {
			if (StringUtil.isNotBlank((String) p.getId())) {
				isNew = BeanUtils.isEmpty(getQueryDao().get(p.getId()));
			} else {
				isNew = true;
			}
		}
		return isNew;
	}

	protected boolean isUpdate(P p) {
		return !isNew(p);
	}

	// 创建方法
	@Override
	@Deprecated
	public void create() {
		this.internalInit();
		this.autoId(this.getData());
		this.preCreate();

		getDao().create(this.getData());
		this.postCreate();
	}

	protected void preCreate() {
	}
	
	protected void postCreate() {
	}

	@Override
	public void create(P p) {
		this.internalInit();
		// The id is assigned before preCreate, so hooks and the DAO already see the final id.
		this.autoId(p);
		this.preCreate(p);
		getDao().create(p);
		this.postCreate(p);
	}

	protected void preCreate(P p) {
	}

	protected void postCreate(P p) {
	}

	private void autoId(P p) {
		if (BeanUtils.isEmpty(p)) {
			throw new BaseException("Data is null, cannot invoke create function.");
		}
		// An id whose toString is empty counts as missing. Assigning one needs the entity to be an
		// AbstractPo; any other PO type fails on this cast.
		if ((p.getId() == null) || (StringUtil.isEmpty(p.getId().toString()))) {
			((AbstractPo) p).setId(this.getIdGenerator().getId());
			this.getLogger().trace("Auto set id {}. Data is {}.", p.getId(), p);
		} else {
			this.getLogger().trace("Out set id {}. Data is {}.", p.getId(), p);
		}
		// fillData runs after the id is set, whether that id came from the generator or was
		// already present.
		fillData(p);
	}
	
	protected void fillData(P p){
		
	}

	@Override
	@Deprecated
	public void createBatch() {
		this.internalInit();
		for (P p : this.getDatas()) {
			this.autoId(p);
		}
		this.preCreateBatch();

		getDao().createMybatisBatch(this.getDatas());
		this.postCreateBatch();
	}

	protected void preCreateBatch() {
	}

	protected void postCreateBatch() {
	}

	@Override
	public void createBatch(List<P> ps) {
		this.internalInit();
		// Every entity gets its id before the single batch insert; a null list fails here.
		for (P p : ps) {
			this.autoId(p);
		}
		this.preCreateBatch(ps);
		getDao().createMybatisBatch(ps);
		this.postCreateBatch(ps);
	}

	protected void preCreateBatch(List<P> ps) {
	}

	protected void postCreateBatch(List<P> ps) {
	}

	// 更新方法
	@Override
	@Deprecated
	public void update() {
		this.internalInit();
		if (BeanUtils.isEmpty(this.getData())) {
			throw new BaseException("Data is null, cannot invoke create function.");
		}
		// Evicting both before and after the write also removes an entry that a read may cache
		// while the write is running.
		this.evict(this.getId());
		
		this.preUpdate();
		this.updateInternal();
		this.postUpdate();
		
		this.evict(this.getId());
	}

	protected void preUpdate() {
	}

	protected void postUpdate() {
	}
	
	@Deprecated
	protected void updateInternal() {
		getDao().update(this.getData());
	}
	
	@Override
	public void update(P p) {
		this.internalInit();
		if (BeanUtils.isEmpty(p)) {
			throw new BaseException("Data is null, cannot invoke create function.");
		}
		// The entity is checked for null before its id is read for eviction.
		this.evict(p.getId());
		
		this.preUpdate(p);
		this.updateInternal(p);
		this.postUpdate(p);

		this.evict(p.getId());
	}
	
	protected void preUpdate(P p) {
	}

	protected void postUpdate(P p) {
	}
	
	protected void updateInternal(P p) {
		getDao().update(p);
	}

	@Override
	@Deprecated
	public void updateBatch() {
		this.internalInit();
		if (BeanUtils.isEmpty(this.getDatas())) {
			throw new BaseException("Datas is null, cannot invoke create function.");
		}
		for(P p:this.getDatas()){
			this.evict(p.getId());
		}
		
		this.preUpdateBatch();
		this.updateBatchInternal();
		this.postUpdateBatch();
		for(P p:this.getDatas()){
			this.evict(p.getId());
		}
	}

	protected void preUpdateBatch() {
	}

	protected void postUpdateBatch() {
	}

	@Deprecated
	protected void updateBatchInternal() {
		getDao().updateMybatisBatch(this.getDatas());
	}
	
	@Override
	public void updateBatch(List<P> ps){
		this.internalInit();
		if (BeanUtils.isEmpty(ps)) {
			throw new BaseException("Datas is null, cannot invoke create function.");
		}
		
		// Every id is evicted before the batch write and again after it, in the same way as the
		// single update.
		for(P p:ps){
			this.evict(p.getId());
		}
		
		this.preUpdateBatch(ps);
		this.updateBatchInternal(ps);
		this.postUpdateBatch(ps);
		
		for(P p:ps){
			this.evict(p.getId());
		}
	}

	protected void preUpdateBatch(List<P> ps) {
	}

	protected void postUpdateBatch(List<P> ps) {
	}

	protected void updateBatchInternal(List<P> ps) {
		getDao().updateMybatisBatch(ps);
	}

	// 更新方法
	@Override
	public void update(String sqlKey, PK id, Object params) {
		this.internalInit();
		this.evict(id);
		
		this.preUpdate(sqlKey, id, params);
		updateInternal(sqlKey, id, params);
		this.postUpdate(sqlKey, id, params);
		this.evict(id);
	}

	protected void preUpdate(String sqlKey, PK id, Object params) {
	}

	protected void postUpdate(String sqlKey, PK id, Object params) {
	}

	protected void updateInternal(String sqlKey, PK id, Object params) {
		// The id is used only for eviction and the hooks; the DAO receives just the SQL key and
		// params.
		getDao().updateByKey(sqlKey, params);
	}
	
	// 批量更新方法
	public void update(String sqlKey, PK[] ids, Object params) {
		this.internalInit();
		// A null ids array or list fails in this loop; the ids themselves are not passed to the
		// DAO, only used to evict cache entries.
		for(PK id:ids){
			this.evict(id);
		}
		this.preUpdate(sqlKey, ids, params);
		updateInternal(sqlKey, ids, params);
		this.postUpdate(sqlKey, ids, params);
		for(PK id:ids){
			this.evict(id);
		}
	}

	protected void preUpdate(String sqlKey, PK[] ids, Object params) {
	}

	protected void postUpdate(String sqlKey, PK[] ids, Object params) {
	}

	protected void updateInternal(String sqlKey, PK[] ids, Object params) {
		getDao().updateByKey(sqlKey, params);
	}
	
	// 批量更新方法
	public void update(String sqlKey, List<PK> ids, Object params) {
		this.internalInit();
		for(PK id:ids){
			this.evict(id);
		}
		this.preUpdate(sqlKey, ids, params);
		updateInternal(sqlKey, ids, params);
		this.postUpdate(sqlKey, ids, params);
		for(PK id:ids){
			this.evict(id);
		}
	}

	protected void preUpdate(String sqlKey, List<PK> ids, Object params) {
	}

	protected void postUpdate(String sqlKey, List<PK> ids, Object params) {
	}

	protected void updateInternal(String sqlKey, List<PK> ids, Object params) {
		getDao().updateByKey(sqlKey, params);
	}

	// 批量删除方法
	public void delete(String sqlKey, PK[] ids, Object params) {
		this.internalInit();
		// Same eviction pattern as the batch update; the delete itself is driven entirely by
		// sqlKey and params.
		for(PK id:ids){
			this.evict(id);
		}
		this.preDelete(sqlKey, ids, params);
		deleteInternal(sqlKey, ids, params);
		this.postDelete(sqlKey, ids, params);
		for(PK id:ids){
			this.evict(id);
		}
	}

	protected void preDelete(String sqlKey, PK[] ids, Object params) {
	}

	protected void postDelete(String sqlKey, PK[] ids, Object params) {
	}

	protected void deleteInternal(String sqlKey, PK[] ids, Object params) {
		getDao().deleteByKey(sqlKey, params);
	}

	// 批量删除方法
	public void delete(String sqlKey, List<PK> ids, Object params) {
		this.internalInit();
		for(PK id:ids){
			this.evict(id);
		}
		this.preDelete(sqlKey, ids, params);
		deleteInternal(sqlKey, ids, params);
		this.postDelete(sqlKey, ids, params);
		for(PK id:ids){
			this.evict(id);
		}
	}

	protected void preDelete(String sqlKey, List<PK> ids, Object params) {
	}

	protected void postDelete(String sqlKey, List<PK> ids, Object params) {
	}

	protected void deleteInternal(String sqlKey, List<PK> ids, Object params) {
		getDao().deleteByKey(sqlKey, params);
	}

	// 删除方法
	@Override
	@Deprecated
	public void delete() {
		this.preDelete();
		// Uses the id of the current data, so delete(PK) runs its own init and hooks inside these
		// outer ones.
		delete(this.getId());
		this.postDelete();
	}

	protected void preDelete() {
	}

	protected void postDelete() {
	}

	@Override
	public void delete(PK id) {
		this.internalInit();
		// 先清理缓存。
		this.preDelete(id);
		this.evict(id);
		this.deleteInternal(id);
		this.evict(id);
		this.postDelete(id);
	}

	protected void preDelete(PK id) {
	}

	protected void postDelete(PK id) {
	}

	protected void deleteInternal(PK id) {
		getDao().delete(id);
	}
	
	@Override
	public void deleteByIds(PK... ids) {
		// init runs even when ids is null; each id then goes through delete(PK), so init and the
		// per-id hooks run once per id.
		this.internalInit();
		if(ids==null)return;
		
		this.preDeleteByIds(ids);
		
		for(PK id:ids){
			this.delete(id);
		}
		
		this.postDeleteByIds(ids);
	}

	protected void preDeleteByIds(PK... ids) {}
	
	protected void postDeleteByIds(PK... ids) {}

	protected void setQueryDao(IQueryDao<PK,P> queryDao){
		this.queryDao=queryDao;
	}
	protected IQueryDao<PK,P> getQueryDao() {
		// An explicitly set DAO takes precedence over getInternalQueryDao; if neither is present
		// the call throws.
		if(BeanUtils.isNotEmpty(queryDao)){
			return queryDao;
		}
		if(BeanUtils.isNotEmpty(this.getInternalQueryDao())){
			return this.getInternalQueryDao();
		}
		throw new BaseException("QueryDao is null, please set it through override method[com.lc.ibps.base.framework.domain.AbstractDomain.getInternalQueryDao()] or method[com.lc.ibps.base.framework.domain.AbstractDomain.setQueryDao(IQueryDao<PK, P>)].");
	}
	
	protected IQueryDao<PK,P> getInternalQueryDao(){
		return null;
	}

	protected void setDao(IDao<PK,P> dao){
		this.dao=dao;
	}
	protected IDao<PK,P> getDao() {
		// Same lookup order as getQueryDao: the setter first, then getInternalDao, otherwise an
		// exception.
		if (BeanUtils.isNotEmpty(this.dao)) {
			return this.dao;
		}
		
		if(BeanUtils.isNotEmpty(this.getInternalDao())){
			return this.getInternalDao();
		}
	
		throw new BaseException("Dao is null, please set it through override method[com.lc.ibps.base.framework.domain.AbstractDomain.getInternalDao()] or method[com.lc.ibps.base.framework.domain.AbstractDomain.setDao(IDao<PK, P>)].");
	}
	protected IDao<PK,P> getInternalDao(){
		return null;
	}

	public IdGenerator getIdGenerator() {
		// Fetched from the application context on first use and then kept.
		if (this.idGenerator == null) {
			this.idGenerator = AppUtil.getBean(IdGenerator.class);
		}
		return this.idGenerator;
	}

	@Deprecated
	public boolean isNewFlag() {
		return this.isNew;
	}
	
	@Deprecated
	public void setNewFlag(boolean isNewFlag) {
		this.isNew = isNewFlag;
	}

    protected MapBuilder b() {
        // Returns a new builder on each call, so nothing is shared between callers.
        return new MapBuilder();
    }

}
