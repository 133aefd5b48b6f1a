/*
 * Tests AbstractDomain with an in-memory DAO and a real Spring context that is built for each
 * test. The context registers AppUtil, a snowflake IdGenerator and an ITenantContext that returns
 * tenant1, and it puts a mutable property map first among its sources, so a test changes settings
 * by editing that map. The cache channel is J2Cache's global one, so each test clears the user
 * region first. Assertions check the DAO calls recorded in order, the exception messages, and
 * cache keys of the form tenant.namespace.type.id.
 */
package com.lc.ibps.base.framework.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.id.SnowflakeIdGenerator;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.ITenantContext;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.oschina.j2cache.CacheChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * A caller's domain, DAO and Spring context, run through AbstractDomain and IBase.
 */
class AbstractDomainTest {

	/**
	 * Entity with a String id; the constructor writes AbstractPo's protected id directly, so null
	 * or empty ids reach the domain exactly as given.
	 */
	static class User extends AbstractPo<String> {
		private static final long serialVersionUID = 1L;
		String name;

		User(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** The caller's DAO: rows in memory, and a record of the by-key calls. */
	static class UserDao implements IDao<String, User>, IQueryDao<String, User> {
		/**
		 * rows plays the role of a table; calls records create, update and by-key calls in order,
		 * while get and delete are not recorded.
		 */
		final Map<String, User> rows = new HashMap<>();
		final List<String> calls = new ArrayList<>();

		public User get(String id) { return rows.get(id); }
		public void create(User p) { calls.add("create " + p.name); rows.put(p.getId(), p); }
		/**
		 * The batch forms call the single forms once per element, so each element adds one entry
		 * to calls.
		 */
		public void createMybatisBatch(List<User> ps) { ps.forEach(this::create); }
		public void update(User p) { calls.add("update " + p.name); rows.put(p.getId(), p); }
		public void updateMybatisBatch(List<User> ps) { ps.forEach(this::update); }
		public void updateByKey(String sqlKey, Object params) { calls.add(sqlKey + " " + params); }
		public void deleteByKey(String sqlKey, Object params) { calls.add(sqlKey + " " + params); }
		public void delete(String id) { rows.remove(id); }
	}

	static class UserDomain extends AbstractDomain<String, User> {
		private static final long serialVersionUID = 1L;

		UserDomain(UserDao dao) {
			// A null dao leaves both DAOs unset, which errorsFailWithBaseException uses to reach
			// the Dao is null and QueryDao is null failures.
			if (dao != null) {
				setDao(dao);
				setQueryDao(dao);
			}
		}

		/**
		 * Names the cache region the domain writes to; the tests read and clear the same region,
		 * user.
		 */
		@Override
		public String getInternalCacheName() { return "user"; }

		/**
		 * ns and u become the middle parts of every cache key, as in -999.ns.u.1.
		 */
		@Override
		public String getNameSpace() { return "ns"; }

		@Override
		public String getInternalType() { return "u"; }
	}

	/**
	 * Added first among the property sources, so entries put here override other sources; the
	 * source holds this map, so entries put during a test take effect on the next lookup.
	 */
	private final Map<String, Object> properties = new HashMap<>();
	private AnnotationConfigApplicationContext context;
	private final UserDao dao = new UserDao();
	private final UserDomain domain = new UserDomain(dao);
	/**
	 * J2Cache's global channel, read directly to check what the domain cached.
	 */
	private final CacheChannel channel = J2CacheUtil.getChannel();

	@BeforeEach
	void startContext() {
		context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
		// AppUtil receives this context on refresh, so static lookups such as
		// J2CacheUtil.isCaching read this test's properties.
		context.register(AppUtil.class, SnowflakeIdGenerator.class);
		// The outer lambda supplies the bean and the inner one implements ITenantContext, so the
		// current tenant is always tenant1.
		context.registerBean(ITenantContext.class, () -> () -> "tenant1");
		context.refresh();
		// The region lives in the global channel and outlasts each test, so it is cleared to keep
		// earlier entries out.
		channel.clear("user");
	}

	@AfterEach
	void closeContext() {
		context.close();
	}

	private Object cached(String key) {
		// Gives null when the key has no entry, which the eviction checks rely on.
		return channel.get("user", key).getValue();
	}

	@Test
	void crudReachesTheDao() {
		User created = new User(null, "a");
		// A null id makes save create the entity, and the entity receives a generated id.
		domain.save(created);
		assertNotNull(created.getId());
		assertSame(created, dao.rows.get(created.getId()));

		// An existing id makes save update instead, as the update a2 entry in calls shows.
		domain.save(new User(created.getId(), "a2"));
		assertEquals("a2", dao.rows.get(created.getId()).name);

		// An empty id, like a null one, is still created, as create c shows.
		List<User> batch = List.of(new User(null, "b"), new User("", "c"));
		domain.createBatch(batch);
		batch.forEach(p -> assertSame(p, dao.rows.get(p.getId())));
		// updateBatch on the same list records one update for each element.
		domain.updateBatch(batch);

		// The id argument is not recorded: only the sql key and the params reach the DAO, giving
		// updateName params1.
		domain.update("updateName", created.getId(), "params1");
		domain.delete("deleteByName", new String[] { created.getId() }, "params2");
		assertEquals(List.of("create a", "update a2", "create b", "create c", "update b", "update c",
				"updateName params1", "deleteByName params2"), dao.calls);

		// Delete by id, then deleteByIds for both batch entries, leaves no rows at all.
		domain.delete(created.getId());
		domain.deleteByIds(batch.get(0).getId(), batch.get(1).getId());
		assertTrue(dao.rows.isEmpty());

		// The deprecated form: the data is set first, then saved.
		domain.setData(new User(null, "d"));
		domain.save();
		// getId reads the id that save assigned to the held data.
		String id = domain.getId();
		assertEquals("d", dao.rows.get(id).name);
		// Setting data that already has an id turns the next save into an update.
		domain.setData(new User(id, "d2"));
		domain.save();
		assertEquals("update d2", dao.calls.get(dao.calls.size() - 1));
	}

	@Test
	void errorsFailWithBaseException() {
		// Null data is rejected with a message that names the create function.
		assertEquals("Data is null, cannot invoke create function.",
				assertThrows(BaseException.class, () -> domain.create(null)).getMessage());
		// An empty list counts as missing data, so updateBatch rejects it with this message.
		assertEquals("Datas is null, cannot invoke create function.",
				assertThrows(BaseException.class, () -> domain.updateBatch(List.of())).getMessage());
		// A domain without DAOs fails create on the missing dao, while save with id 1 consults the
		// query dao first and fails there.
		UserDomain noDao = new UserDomain(null);
		assertTrue(assertThrows(BaseException.class, () -> noDao.create(new User(null, "x"))).getMessage()
				.startsWith("Dao is null"));
		assertTrue(assertThrows(BaseException.class, () -> noDao.save(new User("1", "x"))).getMessage()
				.startsWith("QueryDao is null"));
	}

	@Test
	void cacheFollowsKeysSwitchesAndWrites() {
		User user = new User("1", "a");
		dao.rows.put("1", user);
		// With tenant mode off, the key starts with -999 in place of a tenant id, followed by
		// namespace, type and id.
		domain.caching("1", user);
		assertSame(user, cached("-999.ns.u.1"));
		// Updating the entity evicts its cached key.
		domain.update(user);
		assertNull(cached("-999.ns.u.1"));
		domain.caching("1", user);
		// Deleting by id evicts the key as well.
		domain.delete("1");
		assertNull(cached("-999.ns.u.1"));

		domain.caching("1", user);
		domain.caching("12", user);
		domain.caching("21", user);
		// Prefix eviction matches the start of the id only: 1 and 12 are removed while 21 stays.
		domain.evictByKeyPrefix("1");
		assertNull(cached("-999.ns.u.1"));
		assertNull(cached("-999.ns.u.12"));
		assertSame(user, cached("-999.ns.u.21"));
		// evict removes the entry for 21.
		domain.evict("21", "x");
		assertNull(cached("-999.ns.u.21"));

		// A null value is not stored by default; setting cache.default.null-object to true makes
		// the next null value stored.
		domain.caching("n", null);
		assertFalse(channel.exists("user", "-999.ns.u.n"));
		properties.put("cache.default.null-object", "true");
		domain.caching("n", null);
		assertTrue(channel.exists("user", "-999.ns.u.n"));

		// A switch keyed by the domain's class name turns caching off for this domain alone.
		properties.put("cache." + UserDomain.class.getName() + ".enabled", "false");
		domain.caching("2", user);
		assertFalse(channel.exists("user", "-999.ns.u.2"));
		// Clearing the properties restores the defaults before the tenant step.
		properties.clear();

		// With tenant mode on, the key's first part comes from ITenantContext, here tenant1.
		properties.put("db.tenant.enabled", "true");
		domain.caching("3", user);
		assertSame(user, cached("tenant1.ns.u.3"));
	}
}
