package jp.renvilia.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
	@Test
	public void focusDrawsEveryFaceAtTheCardSize() throws Exception {
		Host.start();
		for (int sym = 0; sym < 4; sym++) {
			for (int num = 1; num < 14; num++) {
				Bitmap face = SurfaceScreen.bmpCard[sym][num];
				assertEquals(SurfaceScreen.bmpCardBack.getWidth(), face.getWidth());
				assertEquals(SurfaceScreen.bmpCardBack.getHeight(), face.getHeight());
				boolean red = sym == 1 || sym == 2;
				assertEquals("hearts and diamonds are red", red, has(face, Color.rgb(200, 0, 0)));
				assertEquals("spades and clubs are black", !red, has(face, Color.BLACK));
			}
		}
		assertFalse(SurfaceScreen.bmpCard[0][5].sameAs(SurfaceScreen.bmpCard[3][5]));
		assertFalse(SurfaceScreen.bmpCard[1][5].sameAs(SurfaceScreen.bmpCard[2][5]));
		assertFalse(SurfaceScreen.bmpCard[0][5].sameAs(SurfaceScreen.bmpCard[0][6]));
	}

	private static boolean has(Bitmap bitmap, int color) {
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
