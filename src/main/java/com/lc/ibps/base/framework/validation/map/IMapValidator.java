/*
 * Declares the contract for a validator that checks a batch of maps against a MapValidation and
 * returns MapValidationErrors. Its defaults report no error, skip nothing and do nothing after
 * invocation. Implementations hold a JdbcTemplate, an update flag, separate insert and update
 * lookup functions, a map of string keys to longs and a set of context values.
 */
package com.lc.ibps.base.framework.validation.map;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.jdbc.core.JdbcTemplate;

public interface IMapValidator<TValidation extends MapValidation> {

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list and passes it to the List
     * overload, so a call with no arguments validates an empty list.
     */
    default MapValidationErrors validate(Map... maps) {
        return validate(Arrays.asList(maps));
    }

    default MapValidationErrors validate(List<Map> maps) {
        // Unless an implementation overrides this method, every batch passes.
        return MapValidationErrors.NO_ERROR;
    }

    default void processAfterInvoke() {
    }

    TValidation getValidation();
    void setValidation(TValidation validation);
    String getFullEntityName();

    void setFullEntityName(String fullEntityName);

    void setJdbcTemplate(JdbcTemplate jdbcTemplate);

    JdbcTemplate getJdbcTemplate();

    boolean isUpdate();

    void setUpdate(Boolean update);

    Boolean getSingleUniqueValue();

    void setSingleUniqueValue(Boolean singleUniqueValue);

    Map<String, Long> getUniqueValueMap();

    void createUniqueValueMap();

    Set<String> getContextUniqueValueSet();

    void setContextUniqueValueSet(Set<String> contextUniqueValueSet);

    Function<Object, Boolean> getExistInDBExecutionForUpdate();

    void setExistInDBExecutionForUpdate(Function<Object, Boolean> existInDBExecutionForUpdate);

    Function<Object, Boolean> getExistInDBExecutionForInsert();

    void setExistInDBExecutionForInsert(Function<Object, Boolean> existInDBExecutionForInsert);

    String getUniqueValueMapKey();

    String genValueMapKey();

    /**
     * setSkipValidation and removeSkipValidation have no default body, so an implementation that
     * uses them must also override this method, or it will keep returning false.
     */
    default boolean isSkipValidation() {
        return false;
    }

    void setSkipValidation();

    void removeSkipValidation();
}
