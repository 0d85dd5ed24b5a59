package jp.renvilia.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Test
	public void playDealsAGame() throws Exception {
		MainActivity activity = Host.start();
		MainActivity.rnd = new Random(1);
		Set<Integer> phases = new HashSet<>();
		Host.tap(activity, SurfaceScreen.rcButton20.centerX(), SurfaceScreen.rcButton20.centerY());
		Host.waitFor(() -> {
			phases.add(SurfaceScreen.NOW_STAT);
			return SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_PLAYING;
		});
		assertTrue(phases.containsAll(Set.of(20, 30, 40, 45)));
		Set<Integer> cards = new HashSet<>();
		for (int i = 0; i < 52; i++) {
			cards.add(SurfaceScreen.iAllCardSym[i] * 13 + SurfaceScreen.iAllCardNum[i] - 1);
		}
		assertEquals(52, cards.size());
		for (int i = 0; i < 28; i++) {
			assertEquals(i < 10 ? 1 : 2, SurfaceScreen.iMainCardStat[i]);
		}
		assertEquals(23, SurfaceScreen.iAllCardCnt);
		assertEquals(1, SurfaceScreen.iDisCardCnt);
		assertEquals(SurfaceScreen.iAllCardNum[28], SurfaceScreen.iDisCardNum[0]);
		assertEquals(0, SurfaceScreen.iScore);
		assertTrue(SurfaceScreen.bBtnVisible60);
		assertFalse(SurfaceScreen.bBtnVisible20 || SurfaceScreen.bBtnVisible40);
	}

	@Test
	public void neighbourCardsPlayAndUncoverTheRowAbove() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		SurfaceScreen.iDisCardNum[0] = 13;
		int[] ranks = {1, 13, 12, 7};
		for (int i = 0; i < ranks.length; i++) {
			SurfaceScreen.iMainCardNum[i] = ranks[i];
		}
		Host.playCard(activity, 3);
		assertEquals("a card of another rank is refused", 1, SurfaceScreen.iMainCardStat[3]);
		Host.play(activity, 60, 230);
		assertEquals("a face-down card is refused", 2, SurfaceScreen.iMainCardStat[10]);
		SurfaceScreen.iMainCardStat[25] = 1;
		SurfaceScreen.iMainCardNum[25] = 12;
		Host.play(activity, 250, 100);
		assertEquals("nothing lies right of a peak", 1, SurfaceScreen.iMainCardStat[25]);
		assertEquals(0, SurfaceScreen.iScore);
		int[] scores = {10, 30, 60};
		for (int i = 0; i < 3; i++) {
			Host.playCard(activity, i);
			assertEquals(0, SurfaceScreen.iMainCardStat[i]);
			assertEquals(ranks[i], SurfaceScreen.iDisCardNum[0]);
			assertEquals(scores[i], SurfaceScreen.iScore);
			assertEquals(scores[i], SurfaceScreen.iHiScore);
			assertEquals("card 10 lies under cards 0 and 1", i == 0 ? 2 : 1, SurfaceScreen.iMainCardStat[10]);
		}
	}

	@Test
	public void theStockTurnsItsNextCardUntilEmpty() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		SurfaceScreen.iNextPoint = 30;
		Host.play(activity, SurfaceScreen.rcYamafudaCalc[23].centerX(), SurfaceScreen.rcYamafudaCalc[23].centerY());
		assertEquals(22, SurfaceScreen.iAllCardCnt);
		assertEquals(SurfaceScreen.iAllCardNum[29], SurfaceScreen.iDisCardNum[0]);
		assertEquals(2, SurfaceScreen.iDisCardCnt);
		assertEquals("the combo starts again", 10, SurfaceScreen.iNextPoint);
		SurfaceScreen.iAllCardCnt = 0;
		Host.play(activity, SurfaceScreen.rcYamafudaCalc[0].centerX(), SurfaceScreen.rcYamafudaCalc[0].centerY());
		assertEquals(SurfaceScreen.VIEW_STAT_PLAYING, SurfaceScreen.NOW_STAT);
		assertEquals(2, SurfaceScreen.iDisCardCnt);
	}

	/** Leaves card 0 alone on the table, playable on the discard, and plays it. */
	private static void clearTheTable(MainActivity activity, int stockLeft, int scoreBefore) throws Exception {
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_PLAYING;
		for (int i = 0; i < 28; i++) {
			SurfaceScreen.iMainCardStat[i] = 0;
		}
		SurfaceScreen.iMainCardStat[0] = 1;
		SurfaceScreen.iMainCardNum[0] = 5;
		SurfaceScreen.iDisCardNum[0] = 4;
		SurfaceScreen.iAllCardCnt = (byte) stockLeft;
		SurfaceScreen.iScore = scoreBefore;
		SurfaceScreen.iNextPoint = 10;
		Host.playCard(activity, 0);
		Host.waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN);
	}

	@Test
	public void clearingTheTableWinsWithABonusAndTryAgainDealsAnew() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		clearTheTable(activity, 5, 100);
		assertEquals("100 per stock card left", 110 + 500, SurfaceScreen.iScore);
		assertEquals(0, SurfaceScreen.iNowMoveLogo);
		assertTrue(SurfaceScreen.bBtnVisible10 && SurfaceScreen.bBtnVisible30 && SurfaceScreen.bCongraVisible);
		assertFalse(SurfaceScreen.bBtnVisible60);
		assertEquals(610, activity.getSharedPreferences("TRIPEAKS", Context.MODE_PRIVATE).getInt("iHiScore", -1));
		clearTheTable(activity, 0, 100);
		assertEquals("tripled with the stock used up", 330, SurfaceScreen.iScore);
		clearTheTable(activity, 23, 100);
		assertEquals("tripled with the stock untouched", 330, SurfaceScreen.iScore);

		Host.tap(activity, SurfaceScreen.rcButton10.centerX(), SurfaceScreen.rcButton10.centerY());
		Host.waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_PLAYING);
		assertEquals(0, SurfaceScreen.iScore);
		assertEquals(23, SurfaceScreen.iAllCardCnt);
		assertFalse(SurfaceScreen.bBtnVisible10 || SurfaceScreen.bBtnVisible30 || SurfaceScreen.bCongraVisible);
	}

	@Test
	public void withTheStockEmptyTheGameIsLostOnlyWhenNoCardPlays() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		SurfaceScreen.iAllCardCnt = 0;
		SurfaceScreen.iDisCardNum[0] = 5;
		SurfaceScreen.iMainCardNum[0] = 6;
		SurfaceScreen.iMainCardNum[1] = 7;
		for (int i = 2; i <= 10; i++) {
			SurfaceScreen.iMainCardNum[i] = 10;
		}
		Host.playCard(activity, 0);
		assertEquals("7 still plays on 6", SurfaceScreen.VIEW_STAT_PLAYING, SurfaceScreen.NOW_STAT);
		Host.playCard(activity, 1);
		assertEquals(1, SurfaceScreen.iNowMoveLogo);
		Host.waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN);
		assertTrue(SurfaceScreen.bBtnVisible10 && SurfaceScreen.bBtnVisible30);
		assertFalse(SurfaceScreen.bCongraVisible);
		assertEquals(30, activity.getSharedPreferences("TRIPEAKS", Context.MODE_PRIVATE).getInt("iHiScore", -1));
	}

	@Test
	public void newGameAsksBeforeDealingAnew() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		SurfaceScreen.iScore = 50;
		Host.tap(activity, SurfaceScreen.rcButton60.centerX(), SurfaceScreen.rcButton60.centerY());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> true);
		assertEquals(SurfaceScreen.VIEW_STAT_PLAYING, SurfaceScreen.NOW_STAT);
		assertEquals(50, SurfaceScreen.iScore);
		Host.tap(activity, SurfaceScreen.rcButton60.centerX(), SurfaceScreen.rcButton60.centerY());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> SurfaceScreen.NOW_STAT != SurfaceScreen.VIEW_STAT_PLAYING);
		Host.waitFor(() -> SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_PLAYING);
		assertEquals(0, SurfaceScreen.iScore);
		assertEquals(23, SurfaceScreen.iAllCardCnt);
	}

	@Test
	public void theHighScoreIsKeptAcrossGamesAndStarts() throws Exception {
		MainActivity activity = Host.start();
		Host.deal(activity);
		clearTheTable(activity, 5, 100);
		activity = Host.start();
		assertEquals(0, SurfaceScreen.iHiScore);
		Host.deal(activity);
		assertEquals("read before the deal", 610, SurfaceScreen.iHiScore);
		SurfaceScreen.iDisCardNum[0] = 4;
		SurfaceScreen.iMainCardNum[0] = 5;
		Host.playCard(activity, 0);
		assertEquals(10, SurfaceScreen.iScore);
		assertEquals(610, SurfaceScreen.iHiScore);
	}
}
