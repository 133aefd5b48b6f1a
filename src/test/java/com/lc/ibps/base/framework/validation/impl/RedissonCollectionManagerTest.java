/*
 * Runs RedissonCollectionManager in a Spring context against a redis-server started on a free
 * local port. The context sets spring.application.name to app and registers AppUtil, a
 * RedissonClient that is shut down with the context, and the manager. The tests check that maps
 * are stored in Redis under keys starting with the application name, that old entries are renewed
 * or removed by age, that names removed from many threads are all removed, and that a manager
 * without a client cannot create maps.
 */
package com.lc.ibps.base.framework.validation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.core.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * The manager as a caller joins it: a RedissonClient bean and the manager bean in a Spring context,
 * against a redis-server that this test starts on its own port.
 */
class RedissonCollectionManagerTest {

	private static Process redis;
	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void startRedisAndContext() throws Exception {
		int port;
		// Binding port 0 lets the operating system pick a free port; the socket is closed so that
		// redis-server can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// No RDB snapshots and no append-only file, so the server writes nothing to disk; its
		// output is discarded.
		redis = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
				"--save", "", "--appendonly", "no").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits until the server answers before the context, and with it the client, is built.
		awaitPong(port);

		Config config = new Config();
		config.useSingleServer().setAddress("redis://127.0.0.1:" + port);
		context = new AnnotationConfigApplicationContext();
		// addFirst puts this source ahead of the others; the manager's Redis keys start with app,
		// as app:map:users shows.
		context.getEnvironment().getPropertySources().addFirst(
				new MapPropertySource("test", Map.of("spring.application.name", "app")));
		context.register(AppUtil.class);
		// The destroy method name makes context.close call shutdown on the client.
		context.registerBean(RedissonClient.class, () -> Redisson.create(config), bean -> bean.setDestroyMethodName("shutdown"));
		// The constructor takes only a name; the client comes from the context, since the same
		// constructor used outside a context cannot create maps.
		context.registerBean(RedissonCollectionManager.class, () -> new RedissonCollectionManager("manager"));
		context.refresh();
	}

	/**
	 * Sends a raw PING up to 100 times, 100 ms apart, about ten seconds in all, and returns on the
	 * +PONG reply.
	 */
	private static void awaitPong(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				socket.getOutputStream().write("PING\r\n".getBytes(StandardCharsets.US_ASCII));
				InputStream in = socket.getInputStream();
				// +PONG is exactly five bytes, so reading five is enough; the trailing CRLF is
				// left unread.
				if (new String(in.readNBytes(5), StandardCharsets.US_ASCII).equals("+PONG")) {
					return;
				}
			} catch (IOException notYet) {
				// not listening yet
			}
			// Sleeps after a refused connection and after a wrong reply alike.
			Thread.sleep(100);
		}
		throw new IllegalStateException("redis-server did not answer on port " + port);
	}

	@AfterAll
	static void stop() {
		// The null checks cover a start that failed part way.
		if (context != null) {
			// The context closes first, so the client shuts down while the server still answers.
			context.close();
		}
		if (redis != null) {
			redis.destroy();
		}
	}

	@Test
	void mapsLiveInRedisAndAreRenewedOrRemoved() {
		RedissonCollectionManager manager = context.getBean(RedissonCollectionManager.class);
		Map<String, Long> map = manager.getMap("users");
		long now = System.currentTimeMillis();
		map.put("u1", now);
		// Reads the raw Redisson map to show that the entry is written through to Redis under
		// app:map:users as a Long.
		Object stored = context.getBean(RedissonClient.class).getMap("app:map:users").get("u1");
		assertEquals(Long.valueOf(now), stored);
		assertTrue(manager.getMapNames().contains("users"));

		// Entries are timestamps: after renewAndRemoveMap the 10 s old entry is renewed, the 50 s
		// old one is untouched, and the 2 min old one is gone, so the renewal cut-off lies between
		// 10 and 50 seconds and removal between 50 and 120.
		map.put("tenSeconds", now - 10_000);
		map.put("fiftySeconds", now - 50_000);
		map.put("twoMinutes", now - 120_000);
		manager.renewAndRemoveMap();
		// Renewed means reset to a time within the last second before now.
		assertTrue(map.get("tenSeconds") > now - 1_000);
		assertEquals(now - 50_000, map.get("fiftySeconds"));
		assertFalse(map.containsKey("twoMinutes"));

		// removeMapName drops the name from getMapNames.
		manager.removeMapName("users");
		assertFalse(manager.getMapNames().contains("users"));
	}

	@Test
	void namesRemovedAtTheSameTimeAreAllRemoved() throws Exception {
		RedissonCollectionManager manager = context.getBean(RedissonCollectionManager.class);
		List<Callable<Object>> removals = new ArrayList<>();
		// Creating each map registers its name; the 200 removals then run on 8 threads, so
		// removals from the name set happen concurrently.
		for (int i = 0; i < 200; i++) {
			String name = "name" + i;
			manager.getMap(name);
			removals.add(Executors.callable(() -> manager.removeMapName(name)));
		}
		ExecutorService threads = Executors.newFixedThreadPool(8);
		try {
			// invokeAll waits for every removal to finish before the check.
			threads.invokeAll(removals);
		} finally {
			threads.shutdown();
		}
		// No name with the name prefix may remain; other names are ignored.
		assertTrue(manager.getMapNames().stream().noneMatch(name -> name.startsWith("name")));
	}

	@Test
	void aManagerWithoutClientCannotCreateMaps() {
		// Built outside the context, so no client is set and createMap fails with this message.
		RedissonCollectionManager manager = new RedissonCollectionManager("alone");
		assertEquals("property 'redissonClient' is required",
				assertThrows(IllegalArgumentException.class, () -> manager.createMap("users")).getMessage());
	}
}
