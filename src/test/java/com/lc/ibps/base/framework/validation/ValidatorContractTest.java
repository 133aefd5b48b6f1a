/*
 * Implements IValidator and IMapValidator with stub members and checks the defaults that the
 * interfaces supply: validate returns the shared NO_ERROR instance and isSkipValidation is false.
 * The stubs hold no state, so setters do nothing and getters return constants or null. Only the
 * default methods are exercised, so the stub values never affect the result.
 */
package com.lc.ibps.base.framework.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.framework.validation.map.IMapValidator;
import com.lc.ibps.base.framework.validation.map.MapValidation;
import com.lc.ibps.base.framework.validation.map.MapValidationErrors;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The validator contracts' defaults, seen through validators written as a caller writes them:
 * the abstract members are the caller's, the defaults stay.
 */
class ValidatorContractTest {

	/**
	 * Each abstract member of IValidator is stubbed, and validate and isSkipValidation are left
	 * out, so the test sees the interface's own versions.
	 */
	static class NameValidator implements IValidator<Validation> {
		public Validation getValidation() { return null; }
		/**
		 * setValidation returns this to match the interface's fluent return type.
		 */
		public IValidator<?> setValidation(Validation validation) { return this; }
		public String getFullEntityName() { return "user"; }
		public void setFullEntityName(String fullEntityName) { }
		public boolean isUpdate() { return false; }
		public void setUpdate(Boolean update) { }
		/**
		 * Returns Boolean, while isUpdate returns boolean, following the interface's signatures.
		 */
		public Boolean getSingleUniqueValue() { return false; }
		public void setSingleUniqueValue(Boolean singleUniqueValue) { }
		public Map<String, Long> getUniqueValueMap() { return null; }
		public void createUniqueValueMap() { }
		public Set<String> getContextUniqueValueSet() { return null; }
		public void setContextUniqueValueSet(Set<String> contextUniqueValueSet) { }
		public Function<Object, Boolean> getExistInDBExecutionForUpdate() { return null; }
		public void setExistInDBExecutionForUpdate(Function<Object, Boolean> execution) { }
		public Function<Object, Boolean> getExistInDBExecutionForInsert() { return null; }
		public void setExistInDBExecutionForInsert(Function<Object, Boolean> execution) { }
		/**
		 * getUniqueValueMapKey and genValueMapKey both return name; neither is checked.
		 */
		public String getUniqueValueMapKey() { return "name"; }
		public String genValueMapKey() { return "name"; }
		public void setRepository(IRepository repository) { }
		public IRepository getRepository() { return null; }
		public boolean isTenantUnique() { return false; }
		public void setTenantUnique(Boolean tenantUnique) { }
		/**
		 * IValidator's setSkipValidation returns the validator, whereas IMapValidator's version
		 * returns void, as NameMapValidator shows.
		 */
		public IValidator<?> setSkipValidation() { return this; }
		public void removeSkipValidation() { }
	}

	/**
	 * The map contract adds a JdbcTemplate and has no repository or tenant members; again only the
	 * abstract members are written.
	 */
	static class NameMapValidator implements IMapValidator<MapValidation> {
		public MapValidation getValidation() { return null; }
		/**
		 * setValidation returns void here, unlike IValidator's fluent form.
		 */
		public void setValidation(MapValidation validation) { }
		public String getFullEntityName() { return "user"; }
		public void setFullEntityName(String fullEntityName) { }
		public void setJdbcTemplate(JdbcTemplate jdbcTemplate) { }
		public JdbcTemplate getJdbcTemplate() { return null; }
		public boolean isUpdate() { return false; }
		public void setUpdate(Boolean update) { }
		public Boolean getSingleUniqueValue() { return false; }
		public void setSingleUniqueValue(Boolean singleUniqueValue) { }
		public Map<String, Long> getUniqueValueMap() { return null; }
		public void createUniqueValueMap() { }
		public Set<String> getContextUniqueValueSet() { return null; }
		public void setContextUniqueValueSet(Set<String> contextUniqueValueSet) { }
		public Function<Object, Boolean> getExistInDBExecutionForUpdate() { return null; }
		public void setExistInDBExecutionForUpdate(Function<Object, Boolean> execution) { }
		public Function<Object, Boolean> getExistInDBExecutionForInsert() { return null; }
		public void setExistInDBExecutionForInsert(Function<Object, Boolean> execution) { }
		public String getUniqueValueMapKey() { return "name"; }
		public String genValueMapKey() { return "name"; }
		public void setSkipValidation() { }
		public void removeSkipValidation() { }
	}

	@Test
	void defaultsReportNoErrorAndDoNotSkip() {
		NameValidator validator = new NameValidator();
		// assertSame shows that the default returns the shared NO_ERROR constant itself, here for
		// a plain object and the argument b.
		assertSame(ValidationErrors.NO_ERROR, validator.validate(new Object(), "b"));
		// Skipping is off by default; the stub's setSkipValidation is never called, so this reads
		// the interface's default state.
		assertFalse(validator.isSkipValidation());

		NameMapValidator mapValidator = new NameMapValidator();
		// Map validation takes the data map and a second map, empty here, and also returns the
		// shared NO_ERROR.
		assertSame(MapValidationErrors.NO_ERROR, mapValidator.validate(Map.of("a", 1), Map.of()));
		assertFalse(mapValidator.isSkipValidation());
	}
}
