package com.lc.ibps.base.framework.validation;

import com.lc.ibps.base.framework.repository.IRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * 验证基接口
 *
 * @param <TValidation>
 */
public interface IValidator<TValidation extends Validation> {

	/**
	 * 返回错误集合
	 * @return ValidationErrors
	 */
	default ValidationErrors validate(Object... dataObjects) {
		// Varargs form that wraps the arguments in a list and hands them to the list overload.
		return validate(Arrays.asList(dataObjects));
	}

	/**
	 * 返回错误集合
	 * 
	 * @return ValidationErrors
	 */
	default ValidationErrors validate(List<Object> dataObjects) {
		// The default reports no errors; implementations override this to do real validation.
		return ValidationErrors.NO_ERROR;
	}

	/**
	 * <pre>
	 * 	下一个验证器执行前一个验证器后需要触发的事件
	 * </pre>
	 */
	default void processAfterInvoke() {
	}

	/**
	 * <pre>
	 *  获取验证注解类
	 * </pre>
	 * @return
	 */
	TValidation getValidation();

	/**
	 * <pre>
	 * 设置验证注解 TValidation的值
	 * </pre>
	 * @param validation 验证注解 TValidation
	 */
	IValidator<?> setValidation(TValidation validation);

	/**
	 * <pre>
	 *  获取对应的表名称的完整类型名称
	 * </pre>
	 * @return
	 */
	String getFullEntityName();

	/**
	 * <pre>
	 * 设置对应的表名称的完整类型名称
	 * </pre>
	 */
	void setFullEntityName(String fullEntityName);

	/**
	 * 是否是更新数据
	 *
	 * @return
	 */
	boolean isUpdate();

	/**
	 * 设置是否是更新数据
	 *
	 * @param update
	 *            是否为更新数据
	 */
	void setUpdate(Boolean update);

	/**
	 * 获取是否是事务中的验证
	 *
	 * @return
	 */
	Boolean getSingleUniqueValue();

	/**
	 * 设置是否是事务中的验证
	 *
	 * @param singleUniqueValue
	 *            是否是事务中的验证
	 */
	void setSingleUniqueValue(Boolean singleUniqueValue);

	/**
	 * 获取表字段的对应值
	 */
	Map<String, Long> getUniqueValueMap();

	/**
	 * 创建表字段的对应值的map集
	 */
	void createUniqueValueMap();

	/**
	 * 同一上下文下表字段对应多个实体值的集
	 * 
	 * @return 返回获取到的value集
	 */
	Set<String> getContextUniqueValueSet();

	/**
	 * <pre>
	 * 设置同一上下文下表字段对应多个实体值的集
	 * <pre>
	 * @param contextUniqueValueSet 
	 */
	void setContextUniqueValueSet(Set<String> contextUniqueValueSet);

	/**
	 * 更新时唯一性判断的执行体
	 * 
	 * @return 返回执行体
	 */
	Function<Object, Boolean> getExistInDBExecutionForUpdate();

	/**
	 * <pre>
	 * 更新时唯一性判断时的执行体
	 * <pre>
	 * @param existInDBExecutionForUpdate 执行体
	 */
	void setExistInDBExecutionForUpdate(Function<Object, Boolean> existInDBExecutionForUpdate);

	/**
	 * <pre>
	 * 新添数据操作时唯一性判断时的执行体
	 * <pre>
	 * @return 执行体
	 */
	Function<Object, Boolean> getExistInDBExecutionForInsert();

	/**
	 * 设置执行体
	 * 
	 * @param existInDBExecutionForInsert
	 */
	void setExistInDBExecutionForInsert(Function<Object, Boolean> existInDBExecutionForInsert);

	/**
	 * <pre>
	 * 获取需要判断唯一的字段的key
	 * <pre>
	 * @return 需要判断唯一的字段的key
	 */
	String getUniqueValueMapKey();

	/**
	 * <pre>
	 * 生成字段的key
	 * <pre>
	 * @return 生成字段的key
	 */
	String genValueMapKey();

	/**
	 * <pre>
	 * 设置Repository对象
	 * <pre>
	 * @param repository Repository对象
	 */
	void setRepository(IRepository repository);

	/**
	 * <pre>
	 * 获取Repository对象
	 * <pre>
	 * @return Repository对象
	 */
	IRepository getRepository();

	/**
	 * 获取验证是否为租户下唯一
	 * @return
	 */
	boolean isTenantUnique();

	/**
	 * 设置是否为租户下唯一
	 * @param tenantUnique
	 */
	void setTenantUnique(Boolean tenantUnique);

	/**
	 * 是否跳过验证
	 * @return 是否跳过验证
	 */
	default boolean isSkipValidation() {
		// Validation runs unless an implementation overrides this.
		return false;
	}

	/**
	 * 设置跳过验证
	 */
	IValidator<?> setSkipValidation();

	/**
	 * <pre>
	 * 移除跳过验证的验证器
	 * </pre>
	 */
	void removeSkipValidation();

}
