/*
 * Shared base for the app's Robolectric tests. It starts the API server from stubs.server once per
 * class, resets its data before each test, and offers helpers that build services and activities,
 * pump the main looper until asynchronous answers arrive, collect the visible texts of a view tree
 * and save screenshots. Subclasses call await after any action that reaches the network, because
 * replies come on other threads and only take effect when the main looper runs.
 */
package cn.albevex.women;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.albevex.women.service.RemindService;
import stubs.server.ApiServer;

import static org.junit.Assert.fail;

/** Base of the app's tests: the API stand-in server runs in this JVM, reached through the hosts file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.LegacyServiceIntents.class)
public abstract class AppTest {

	/** As on a device, an app targeting an SDK before 21 may start services with implicit intents. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class LegacyServiceIntents extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
			// Below LOLLIPOP (21) the check is skipped, so implicit service intents pass; at 21 or
			// above the normal validation runs.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(intent);
			}
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/**
	 * Each test starts from the server's seed data. The bitmap copy first loads the native graphics classes on the
	 * main thread: when an image decoder thread is the first to load them, the JVM can abort.
	 */
	@Before
	public void resetServer() throws Exception {
		// Clears any stub.location left by an earlier test in the same JVM.
		System.clearProperty("stub.location");
		// A 2x2 ARGB_8888 bitmap holds 4 bytes per pixel, so the 16-byte buffer fits it exactly.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(16));
		HttpURLConnection reset = (HttpURLConnection) new URL("http://api.example/stub/reset").openConnection();
		// Asking for the response code sends the reset and waits for the answer before the test
		// body runs.
		reset.getResponseCode();
		reset.disconnect();
	}

	/** The started remind service, kept referenced as the system keeps it: AQuery holds its callback owner weakly. */
	static Service remind;

	/** Starts the remind service with the intent (null: none), as the system does. */
	public static void startRemind(Intent intent) {
		// create then startCommand(flags 0, startId 1) follows the system's order for a started
		// service.
		remind = Robolectric.buildService(RemindService.class, intent).create().startCommand(0, 1).get();
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void await(BooleanSupplier condition) {
		// Gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs the work posted to the main thread, such as network callbacks; the short
			// sleep lets background threads make progress.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs whatever the callback that made the condition true posted in turn.
		ShadowLooper.idleMainLooper();
	}

	/** The thread-list screen that the intent opens, once its first rows came (CircleFragment's list). */
	public static ListView threads(Intent i) throws Exception {
		// The activity class comes from the intent's component, so any screen that holds a
		// refleshListView works.
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
		ListView l = a.findViewById(R.id.refleshListView);
		// Rows count as arrived once the list's count passes two.
		await(() -> l.getCount() > 2);
		return l;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Hidden views and everything under them add nothing; TextViews with empty text are
		// skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** texts(view) without a list's pull-to-refresh indicator, which a list scrolled to its first row leaves out. */
	public static List<String> rowsOf(View view) {
		List<String> out = texts(view);
		// List.remove(Object) removes only the first matching entry.
		out.remove("下拉刷新");
		return out;
	}

	/** Draws the activity's window into target/screenshots/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// createBitmap rejects a zero size, so a window that was never laid out still gives a 1x1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		// Creates target/screenshots under the working directory when it is missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
