package jp.renvilia.tripeaks;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app on Robolectric for a moment and writes the last whole frame its
 * screen shows to target/screen.png. Run alone with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.start();
		Thread.sleep(1000);
		Host.waitFor(() -> true);
		Host.endRenderThread();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			Host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
