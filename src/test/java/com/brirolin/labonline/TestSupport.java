/*
 * Helpers shared by the Robolectric tests: they start or replace the HTTP server the app talks to,
 * drive the main looper until a condition or a toast appears, follow the intents an activity
 * started into newly built activities, and create and log in users through the real server. Most
 * helpers idle the main looper themselves, so a test can click and then check the result without
 * further steps.
 */
package com.brirolin.labonline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import stubserver.StubServer;

/** What the tests share: the stand-in server, waiting on the main looper, following started activities. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server on the address that -Dlabonline.server names (once per JVM). */
	public static void server() {
		StubServer.ensureStarted();
	}

	/**
	 * Stops the stand-in server and answers every request on its address with this status and body (a server
	 * that fails), until the returned handle is closed; closing it starts the stand-in again.
	 */
	public static AutoCloseable failingServer(int status, String body) throws java.io.IOException {
		// The stub server is stopped first so the port it held is free for the server bound below.
		StubServer.stop();
		// Host and port come from the same base address the app uses, so the app's requests reach
		// this server unchanged.
		java.net.URI uri = java.net.URI.create(com.brirolin.labonline.common.constants.BuildConfig.BRIROLIN_SERVER_PATH);
		com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		s.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			// A length of -1 tells HttpExchange there is no body, so an empty body string becomes
			// an empty reply; otherwise the exact byte count is declared.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		s.start();
		return () -> {
			// stop(0) closes at once without waiting on open exchanges, and then the stub server
			// takes the port back.
			s.stop(0);
			StubServer.ensureStarted();
		};
	}

	/** Idles the main looper, in a bounded loop, until the condition holds (Volley and the image loader answer there). */
	public static void until(String what, BooleanSupplier condition) {
		// At most 750 rounds with 20 ms sleeps, about 15 seconds plus the idle time, before the
		// wait fails.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restoring the flag makes every later sleep throw at once, so the loop runs on
				// without pauses until its 750 rounds end.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		// Only the latest toast is compared: a matching toast followed by another one does not
		// count, and with no toast at all the latest text is null, which never equals the text.
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The intent of the next activity that this activity started, or fails. */
	public static Intent started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started from " + from.getClass().getSimpleName());
		}
		return intent;
	}

	/** Builds and shows the activity that the given activity started, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = started(from);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a view as a user would (performClick on the main thread, then lets the looper run). */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into target/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Width and height are at least 1, since createBitmap rejects a zero size when the window
		// has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or the stream cannot be opened.
		File out = new File("target", name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	/** Registers a fresh user on the server (test set-up only) and returns its name; the password is "123456". */
	public static String newUser() throws Exception {
		// nanoTime keeps names distinct between calls within one run.
		String name = "t" + System.nanoTime();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.brirolin.labonline.common.constants.BuildConfig.BRIROLIN_INTERFACE_REG).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("username=" + name + "&password=123456&nickname=&phone=&email=&usericon=").getBytes("UTF-8"));
		// Reading the reply makes the request complete; its content is not checked.
		c.getInputStream().readAllBytes();
		return name;
	}

	/** Logs in through LoginActivity as a user does and returns the main window that it opens. */
	public static com.brirolin.labonline.activity.MainActivity logIn(String name) {
		com.brirolin.labonline.activity.LoginActivity login = Robolectric
				.buildActivity(com.brirolin.labonline.activity.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.etUsername)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("123456");
		click(login.findViewById(R.id.btnLogin));
		until("login", () -> login.isFinishing());
		return follow(login, com.brirolin.labonline.activity.MainActivity.class);
	}

	/** The application context. */
	public static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
