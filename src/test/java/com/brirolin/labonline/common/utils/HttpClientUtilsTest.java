/*
 * Checks that two blocking HTTP calls made at once each get their own reply. A local HttpServer on
 * the configured server's host holds the GET to /a until the POST to /b has arrived. It then holds
 * /b until the test has read /a's result, so both connections are open together and /a always
 * finishes first.
 */
package com.brirolin.labonline.common.utils;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brirolin.labonline.common.constants.BuildConfig;
import com.sun.net.httpserver.HttpServer;

/** The blocking HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilsTest {

	/** A GET and a form POST at once: the first to finish leaves the other's connection alone. */
	@Test
	public void twoCallsAtOnceEachGetTheirReply() throws Exception {
		CountDownLatch aArrived = new CountDownLatch(1), bArrived = new CountDownLatch(1), aDone = new CountDownLatch(1);
		ExecutorService threads = Executors.newCachedThreadPool();
		// Port 0 takes any free port, and the host comes from BRIROLIN_SERVER_PATH so the client
		// reaches it the same way it reaches the real server.
		HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(BuildConfig.BRIROLIN_SERVER_PATH).getHost(), 0), 0);
		server.setExecutor(threads);
		server.createContext("/", exchange -> {
			boolean a = exchange.getRequestURI().getPath().equals("/a");
			(a ? aArrived : bArrived).countDown();
			// /a waits for /b to arrive and /b waits for the test to read /a; the ten-second
			// limits stop a stuck client from hanging the test.
			try {
				(a ? bArrived : aDone).await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Each path answers with a different body, so a reply handed to the wrong caller fails
			// an assertion.
			byte[] bytes = (a ? "[a]" : "b").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		try {
			CompletableFuture<String> a = CompletableFuture.supplyAsync(() -> HttpClientUtils.doGet(base + "/a", "UTF-8"), threads);
			// Starting b only after a has reached the server keeps the order fixed.
			aArrived.await(10, TimeUnit.SECONDS);
			CompletableFuture<String> b = CompletableFuture.supplyAsync(() -> HttpClientUtils.doPostByMap(base + "/b", new HashMap<String, String>()), threads);
			assertEquals("a", a.get(20, TimeUnit.SECONDS));
			aDone.countDown();
			assertEquals("b", b.get(20, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
			threads.shutdownNow();
		}
	}
}
