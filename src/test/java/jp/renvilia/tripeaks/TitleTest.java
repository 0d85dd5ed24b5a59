package jp.renvilia.tripeaks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	@Test
	public void startsToTheTitle() throws Exception {
		Host.start();
		assertEquals(SurfaceScreen.VIEW_STAT_TITLE, SurfaceScreen.NOW_STAT);
		assertTrue(SurfaceScreen.bBtnVisible20 && SurfaceScreen.bBtnVisible40);
		assertEquals("Version 1.0", SurfaceScreen.strVersion);
		// The title placeholder lies at (100, -40) to (700, 220) in base units, right of a 100 px margin.
		Host.waitFor(() -> Host.screen.getPixel(500, 150) == Color.rgb(60, 40, 120));
	}

	@Test
	public void surfaceDestroyedWaitsForTheFrameBeingDrawn() throws Exception {
		MainActivity activity = Host.start();
		CountDownLatch drawing = new CountDownLatch(1);
		SurfaceHolder screen = SurfaceScreen.holder;
		// Host's screen, holding each frame 100 ms in lockCanvas.
		SurfaceScreen.holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
			if (method.getName().equals("lockCanvas")) {
				drawing.countDown();
				Thread.sleep(100);
			}
			return method.invoke(screen, args);
		});
		drawing.await();
		Thread renderer = SurfaceScreen.thread;
		((SurfaceScreen) activity.findViewById(R.id.SurfaceScreen01)).surfaceDestroyed(SurfaceScreen.holder);
		assertFalse("the bitmaps went while a frame was drawn", renderer.isAlive());
	}

	@Test
	public void vibSwitchTurnsVibrationOnAndOffAndIsKept() throws Exception {
		MainActivity activity = Host.start();
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		Host.tap(activity, 150, 290);
		assertTrue(MainActivity.bVib);
		assertArrayEquals(new long[] {0, 60}, vibrator.getPattern());
		activity = Host.start();
		assertTrue("read back at the next start", MainActivity.bVib);
		Host.tap(activity, 150, 290);
		assertFalse(MainActivity.bVib);
		MainActivity.bVib = true;
		Host.start();
		assertFalse("read back at the next start", MainActivity.bVib);
	}

	@Test
	public void privacyPolicyAndRankingOpenTheirPages() throws Exception {
		MainActivity activity = Host.start();
		Host.tap(activity, 50, 50);
		assertEquals("http://www.publisher.example/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
		Host.tap(activity, SurfaceScreen.rcButton40.centerX(), SurfaceScreen.rcButton40.centerY());
		assertEquals("http://ranking.publisher.example/ranking/ranking.php?app=TPKS", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
