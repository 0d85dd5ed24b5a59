package jp.renvilia.tripeaks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Robolectric is the device: starts MainActivity as a device does, gives its surface a screen,
 * and taps it. The game keeps its state in statics, which outlive a test, so each start first
 * ends the earlier start's timer and render thread and puts back the title, as a new process would.
 */
final class Host {
	static Bitmap screen;

	static MainActivity start() throws InterruptedException {
		if (MainActivity.executor != null) {
			MainActivity.executor.shutdownNow();
			MainActivity.executor = null;
		}
		endRenderThread();
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_TITLE;
		SurfaceScreen.bBtnVisible20 = SurfaceScreen.bBtnVisible40 = true;
		SurfaceScreen.bBtnVisible10 = SurfaceScreen.bBtnVisible30 = SurfaceScreen.bBtnVisible50 = SurfaceScreen.bBtnVisible60 = false;
		SurfaceScreen.bCongraVisible = SurfaceScreen.bPost = MainActivity.bVib = false;
		SurfaceScreen.iHiScore = 0;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().windowFocusChanged(true).get();
		screen = Bitmap.createBitmap(MainActivity.FLO.getWidth(), MainActivity.FLO.getHeight(), Bitmap.Config.ARGB_8888);
		SurfaceScreen.holder = (SurfaceHolder) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		return activity;
	}

	/** Ends the render thread as surfaceDestroyed does and waits until its last frame is drawn. */
	static void endRenderThread() throws InterruptedException {
		Thread old = SurfaceScreen.thread;
		SurfaceScreen.thread = null;
		if (old != null) {
			old.join();
		}
	}

	/** Runs the main looper, where the app's timer posts its ticks, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Taps the screen at a point of the 800x600 base layout. */
	static void tap(MainActivity activity, int x, int y) {
		float scale = SurfaceScreen.rcDst.height() / 600f;
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				SurfaceScreen.rcDst.left + x * scale, y * scale, 0);
		activity.findViewById(R.id.SurfaceScreen01).dispatchTouchEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a point and waits until no card moves. */
	static void play(MainActivity activity, int x, int y) throws InterruptedException {
		tap(activity, x, y);
		waitFor(() -> SurfaceScreen.NOW_STAT != SurfaceScreen.VIEW_STAT_MOVE_CARD);
	}

	/** Taps table card i and waits until no card moves. */
	static void playCard(MainActivity activity, int i) throws InterruptedException {
		play(activity, SurfaceScreen.rcCard[i].centerX(), SurfaceScreen.rcCard[i].centerY());
	}

	/** Taps PLAY and waits until the deal is done. */
	static void deal(MainActivity activity) throws InterruptedException {
		tap(activity, SurfaceScreen.rcButton20.centerX(), SurfaceScreen.rcButton20.centerY());
		waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_PLAYING);
	}
}
