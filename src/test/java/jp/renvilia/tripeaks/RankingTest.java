package jp.renvilia.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ranking.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	@Test
	public void postSendsTheScoreThenShowRankingOpensTheRanking() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		PostRankingInfoDialogFragment.strRankingServer = "http://localhost:" + port + "/ranking/";
		MainActivity activity = Host.start();
		Host.deal(activity);
		// The stock is used up and the last playable card leaves none to play: the game ends at 10.
		SurfaceScreen.iAllCardCnt = 0;
		SurfaceScreen.iDisCardNum[0] = 5;
		SurfaceScreen.iMainCardNum[0] = 6;
		for (int i = 1; i <= 10; i++) {
			SurfaceScreen.iMainCardNum[i] = 10;
		}
		Host.playCard(activity, 0);
		Host.waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN);

		post(activity, "Player 1");
		Thread.sleep(1000);
		assertFalse("no server listens", SurfaceScreen.bPost);
		RankingServer.main(new String[] {Integer.toString(port)});
		post(activity, "");
		Thread.sleep(1000);
		assertEquals("an empty name posts nothing", "RANKING TPKS\n", ranking(port));
		post(activity, "Player 1");
		Host.waitFor(() -> SurfaceScreen.bBtnVisible50);
		assertFalse(SurfaceScreen.bBtnVisible30);
		assertEquals("RANKING TPKS\nPlayer 1\t10\n", ranking(port));
		Host.tap(activity, SurfaceScreen.rcButton50.centerX(), SurfaceScreen.rcButton50.centerY());
		assertEquals("http://ranking.publisher.example/ranking/ranking.php?app=TPKS", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Taps POST TO RANKING, checks the score shown, enters the name and taps POST. */
	private static void post(MainActivity activity, String name) throws Exception {
		Host.tap(activity, SurfaceScreen.rcButton30.centerX(), SurfaceScreen.rcButton30.centerY());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SCORE 10", shadowOf(dialog).getMessage().toString());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !dialog.isShowing());
	}

	private static String ranking(int port) throws Exception {
		try (InputStream in = new URL("http://localhost:" + port + "/ranking/ranking.php?app=TPKS").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
