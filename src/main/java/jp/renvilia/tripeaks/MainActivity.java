/*
 * Runs a three-peak pyramid solitaire game: this activity builds the screen and ad banner, turns
 * touches into game actions, and keeps all game state in static fields of SurfaceScreen. A
 * single-thread scheduler posts a tick every 15 ms to the main thread, where NOW_STAT picks the
 * step to run. StartGame shuffles, the four StartDeal methods fill the pyramid from the peaks
 * down, and each CheckDeal waits for its moving slots to stop before starting the next; then the
 * first stock card goes to the discard. In PLAYING, TouchCard and TouchYamafuda launch moves, and
 * CheckMoveCard ends each one by pushing the discard and calling Judgement. Pyramid card status is
 * 2 for dealt but blocked, 1 for playable and 0 for removed.
 */
package jp.renvilia.tripeaks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends FragmentActivity {
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the new-game confirmation.
	 */
	static final int DIALOG_NEWGAME_YES_NO = 0;
	/**
	 * Seeded once in onCreate and used by shuffle for every deal.
	 */
	public static Random rnd;
    private static SurfaceScreen srv;
    static CreatePlayingCards createPlayingCards;
    /**
     * Static, so it outlives the activity instance; onResume sets it back to true so the next
     * focus gain runs the setup again.
     */
    private static boolean bFirstChange = true;
    /**
     * Vibration on/off setting, toggled on the title screen and stored under the key "bVib".
     */
    static boolean bVib = false;
    private static Vibrator mVib;
    /**
     * Vibration patterns for Vib_SE: the first value is the delay before starting, then on and off
     * durations alternate, all in milliseconds.
     */
    static final private long[] ptn0 = { 0, 200 };
    static final private long[] ptn1 = { 0, 300 };
    static final private long[] ptn2 = { 0, 100, 100, 200 };
    static final private long[] ptn3 = { 0, 60 };
    static final private long[] ptn4 = { 0, 250 };
    static final private long[] ptn5 = { 0, 50, 100, 100, 100, 200 };
    static final private long[] ptn6 = { 0, 400, 100, 200, 100, 50, 100, 300 };
    static final private long[] ptn7 = { 0, 75, 50, 75, 50, 75 };
	/**
	 * Static, so the null check in onWindowFocusChanged keeps a second ticker from being started
	 * while this one lives.
	 */
	public static ScheduledExecutorService executor = null;
    /**
     * Created with the activity on the main thread, so posts to it run on the same thread as touch
     * handling.
     */
    Handler mHandler = new Handler(); 
    /**
     * Root frame layout; its measured size drives the screen geometry, and the ad banner is added
     * to it.
     */
    static FrameLayout FLO;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //振動関連
        mVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Seeding from the clock gives a different shuffle order on each launch.
        long seed = System.currentTimeMillis();
        rnd = new Random(seed);
		FLO = findViewById(R.id.Layout01);
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner is added at the bottom of the frame layout, full width, with its own height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		FLO.addView(adView, params);
		adView.setVisibility(View.VISIBLE);
    	PackageManager packageManager = getPackageManager();
    	// If the package lookup fails, the exception is swallowed and strVersion keeps whatever
    	// value it had.
    	try {
			PackageInfo packageInfo = packageManager.getPackageInfo("jp.renvilia.tripeaks", 0);
			SurfaceScreen.strVersion = "Version " + packageInfo.versionName;
		}
    	catch (PackageManager.NameNotFoundException e) {}
		createPlayingCards = new CreatePlayingCards();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 16-bit RGB_565 window surface.
        getWindow().setFormat(PixelFormat.RGB_565);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus change after start or after onResume; later focus changes
        // do nothing.
        if(bFirstChange == true) {
            bFirstChange = false;
    		srv = findViewById(R.id.SurfaceScreen01);
            srv.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    return SrvTouch(view, event);
                }
            });
    		// Geometry is computed only while the width or height still holds -1, so it is worked
    		// out once per process and not redone on resume.
    		if(SurfaceScreen.iSurfWidth == -1 || SurfaceScreen.iSurfHeight == -1){
				SurfaceScreen.rcSrv = new Rect(0, 0, FLO.getWidth(), FLO.getHeight());
				SurfaceScreen.iSrvCenterW = SurfaceScreen.rcSrv.width() / 2;
				SurfaceScreen.iSrvCenterH = SurfaceScreen.rcSrv.height() / 2;
				SurfaceScreen.iSurfWidth = FLO.getWidth();
				SurfaceScreen.iSurfHeight = FLO.getHeight();
                // Width is derived from the height and the aspect fields, with the integer
                // division done first; with a height of 1000 and aspect fields 2 and 3 this gives
                // 1000 / 3 * 2 = 666.
                SurfaceScreen.iSurfWidth = SurfaceScreen.iSurfHeight / SurfaceScreen.iAspect2 * SurfaceScreen.iAspect1;
                // Centres a rectangle of that size in the layout; since the height equals the
                // layout height, H/2 - H/2 makes its top 0, and its left is the horizontal margin
                // on each side.
                SurfaceScreen.rcDst = new Rect((FLO.getWidth() / 2) - (SurfaceScreen.iSurfWidth / 2), (FLO.getHeight() / 2) - (SurfaceScreen.iSurfHeight / 2),
        								(FLO.getWidth() / 2) - (SurfaceScreen.iSurfWidth / 2) + SurfaceScreen.iSurfWidth, (FLO.getHeight() / 2) - (SurfaceScreen.iSurfHeight / 2) + SurfaceScreen.iSurfHeight);
                SurfaceScreen.rcDstfull = new Rect(0, 0, FLO.getWidth(), FLO.getHeight());
                // Horizontal margin of the game area; move positions subtract it so they are
                // relative to the game area's left edge, not the layout's.
                SurfaceScreen.iTopPlus = SurfaceScreen.rcDst.left;
                // Scale factor that maps 600 design units onto the layout height; a 1200-pixel
                // height gives 2.0.
                SurfaceScreen.fscXFinal = FLO.getHeight() / 600.0F;
        	}
            // Config is loaded before the cards are drawn and the surface is started, so the
            // vibration setting is in place before any touch.
            Load_Config_Record();
            CreatePlayingCards.fscXFinal = SurfaceScreen.fscXFinal;
            CreatePlayingCards.DrawCards(getApplicationContext());
            srv.init();
    		// Thread and executor are started only when null, so a repeated setup after resume
    		// does not start duplicates.
    		if (SurfaceScreen.thread == null){srv.start();}
    		if(executor == null) {startThread();}
        }
    }

    /**
     * Handles only ACTION_DOWN and always returns true so the view keeps receiving the gesture;
     * any other action falls through to that return.
     */
    public boolean SrvTouch(View view, MotionEvent event){
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:
    		// Subtracts the horizontal margin so x is measured from the game area's left edge; y
    		// needs no offset because the game area starts at the top.
    		int fx = (int) ((event.getX() - ((srv.getWidth() - SurfaceScreen.rcDst.width()) / 2)));
    		int fy = (int) (event.getY());
    		// Converts screen pixels to bitmap pixels; with a game area 800 wide and iBmpSizeX
    		// 400, a touch 400 px into the area becomes x = 200.
    		double d1pixX = (double)srv.iBmpSizeX / SurfaceScreen.rcDst.width();
    		double d1pixY = (double)srv.iBmpSizeY / SurfaceScreen.rcDst.height();
    		fx = (int)(fx * d1pixX);
    		fy = (int)(fy * d1pixY);
    		// Buttons are tested in a fixed else-if order and only while visible, so the first
    		// visible one hit wins; strict comparisons leave the edges out.
    		if (SurfaceScreen.rcButton20.left < fx && SurfaceScreen.rcButton20.right > fx &&
    			SurfaceScreen.rcButton20.top < fy && SurfaceScreen.rcButton20.bottom > fy &&
    			SurfaceScreen.bBtnVisible20){
				Vib_SE((byte)3);
        		StartGame();
    		}else
    		if (SurfaceScreen.rcButton10.left < fx && SurfaceScreen.rcButton10.right > fx &&
       			SurfaceScreen.rcButton10.top < fy && SurfaceScreen.rcButton10.bottom > fy &&
       			SurfaceScreen.bBtnVisible10){
				Vib_SE((byte)3);
        		StartGame();
       		}else
       		if (SurfaceScreen.rcButton30.left < fx && SurfaceScreen.rcButton30.right > fx &&
				SurfaceScreen.rcButton30.top < fy && SurfaceScreen.rcButton30.bottom > fy &&
				SurfaceScreen.bBtnVisible30){
				Vib_SE((byte)3);
        		PostScore();
    		}else
    		if (SurfaceScreen.rcButton40.left < fx && SurfaceScreen.rcButton40.right > fx &&
    			SurfaceScreen.rcButton40.top < fy && SurfaceScreen.rcButton40.bottom > fy &&
    			SurfaceScreen.bBtnVisible40){
				Vib_SE((byte)3);
    			ShowRanking();
    		}else
    		if (SurfaceScreen.rcButton50.left < fx && SurfaceScreen.rcButton50.right > fx &&
    			SurfaceScreen.rcButton50.top < fy && SurfaceScreen.rcButton50.bottom > fy &&
    			SurfaceScreen.bBtnVisible50){
				Vib_SE((byte)3);
				ShowRanking();
			}else
    		if (SurfaceScreen.rcButton60.left < fx && SurfaceScreen.rcButton60.right > fx &&
    			SurfaceScreen.rcButton60.top < fy && SurfaceScreen.rcButton60.bottom > fy &&
    			SurfaceScreen.bBtnVisible60){
				Vib_SE((byte)3);
        		ShowNewGameCheck();
    		}else
    		if ((SurfaceScreen.iFixed_277 > fx) &&
    			(SurfaceScreen.iFixed_104 > fy) &&
    			SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_TITLE){
				Vib_SE((byte)3);
    			final String url = "http://www.publisher.example/privacy.html";
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    			startActivity(intent);
    		}else
    		if (100 < fx && 204 > fx &&
    			260 < fy && 324 > fy &&
    			SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_TITLE){
    			if(bVib == true){
    				bVib = false;
    			}else{
    				bVib = true;
    			}
				// Runs after the toggle, so the tap only vibrates when vibration has just been
				// turned on.
				Vib_SE((byte)3);
    			// The new setting is written at once so it survives a restart.
    			Save_Config_Record();
    		}else
    		if (SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_PLAYING){
    			// Checks every pyramid slot whose rectangle holds the point; a blocked or
    			// non-matching card makes TouchCard return false and the loop tries the next
    			// overlapping slot.
    			for(byte ii = 0; ii < 28; ii++){
    				if (SurfaceScreen.rcCard[ii].left < fx && SurfaceScreen.rcCard[ii].right > fx &&
    					SurfaceScreen.rcCard[ii].top < fy && SurfaceScreen.rcCard[ii].bottom > fy){
    					// Returns as soon as a card is played so the same tap cannot also draw
    					// from the stock.
    					if(TouchCard(ii) == true){return true;}
    				}	
    			}	 
    			// The stock hit area is indexed by the number of cards left, so it follows the
    			// shrinking pile; with 0 left it uses slot 0 and TouchYamafuda returns false.
    			if (SurfaceScreen.rcYamafudaCalc[SurfaceScreen.iAllCardCnt].left < fx && SurfaceScreen.rcYamafudaCalc[SurfaceScreen.iAllCardCnt].right > fx &&
    				SurfaceScreen.rcYamafudaCalc[SurfaceScreen.iAllCardCnt].top < fy && SurfaceScreen.rcYamafudaCalc[SurfaceScreen.iAllCardCnt].bottom > fy){
    				TouchYamafuda();
    			}
    		}
    		break;
    	}
      	return true;
    }

    public void ShowNewGameCheck(){
		showDialog(DIALOG_NEWGAME_YES_NO);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog1 = null;
        switch (id) {

        case DIALOG_NEWGAME_YES_NO:
            dialog1 = new AlertDialog.Builder(this)
              .setMessage("Are you sure you want to start a new game?")
              .setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						// YES starts a fresh game; NO leaves the game as it is, and the dialog
						// closes on either button.
						StartGame();
					}
              })
              .setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
					}
              })
              .create();
            break;
        }
        return dialog1;
    }

    /**
     * Plays a pyramid card only if it is playable (status 1) and one above or below the discard
     * top, with ace and king adjacent; returns true when the card was played.
     */
    public boolean TouchCard(int iCardIndex){
    	boolean bResult = false;
    	if(SurfaceScreen.iMainCardStat[iCardIndex] == 1){
    		int iDisNum1 = SurfaceScreen.iDisCardNum[0] - 1;
    		int iDisNum2 = SurfaceScreen.iDisCardNum[0] + 1;
			int iNowNum = SurfaceScreen.iMainCardNum[iCardIndex];
			// Wrap-around: with a king (13) on the discard, iDisNum2 becomes 14 and then 1; with
			// an ace (1), iDisNum1 becomes 0 and then 13.
			if(iDisNum1 < 1){iDisNum1 = 13;}
			if(iDisNum2 > 13){iDisNum2 = 1;}
			if(iNowNum == iDisNum1 || iNowNum == iDisNum2){
				//スコアー計算関係
				SurfaceScreen.iGetPoint[iCardIndex] = SurfaceScreen.iNextPoint;
				SurfaceScreen.iScore = SurfaceScreen.iScore + SurfaceScreen.iNextPoint;
				SurfaceScreen.iNextPoint = SurfaceScreen.iNextPoint + 10;
				if(SurfaceScreen.iScore > SurfaceScreen.iHiScore){SurfaceScreen.iHiScore = SurfaceScreen.iScore;}
				Vib_SE((byte)3);
	    		// Keeps the state out of PLAYING while move slot 0 is set up, and sets MOVE_CARD
	    		// only once the slot is ready.
	    		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
	    		SurfaceScreen.bVisible[0] = false;
	    		SurfaceScreen.bMove[0] = false;
	    		SurfaceScreen.bMoveCardBack[0] = false;
	    		SurfaceScreen.iMoveCardDir[0] = 0;
	    		SurfaceScreen.iMoveCardNum[0] = (byte)SurfaceScreen.iMainCardNum[iCardIndex];
	    		SurfaceScreen.iMoveCardSym[0] = (byte)SurfaceScreen.iMainCardSym[iCardIndex];
	    		SurfaceScreen.fNowPosX[0] = SurfaceScreen.iMainX_D[iCardIndex] - SurfaceScreen.iTopPlus;
	    		SurfaceScreen.fNowPosY[0] = SurfaceScreen.iMainY_D[iCardIndex];
	    		SurfaceScreen.iTargetX[0] = SurfaceScreen.rcDisCardD.left - SurfaceScreen.iTopPlus;
	    		SurfaceScreen.iTargetY[0] = SurfaceScreen.rcDisCardD.top;
	    		SurfaceScreen.iMoveSpeed[0] = (byte)SurfaceScreen.iFixed_42;
	    		// Must follow the position and speed assignments, since the step vector is
	    		// computed from them.
	    		CalcMoveValue((byte)0);
	    		// The card is marked removed before ChangeCardStat so cards it was covering can be
	    		// unblocked in this same call.
	    		SurfaceScreen.iMainCardStat[iCardIndex] = 0;
	    		SurfaceScreen.bMove[0] = true;
	    		SurfaceScreen.bVisible[0] = true;
	    		ChangeCardStat();
	    		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_MOVE_CARD;
    			bResult = true;
			}	
		}
		return bResult;	 
    }

    /**
     * Turns a blocked card (status 2) into a playable one (1) once both cards overlapping it are
     * removed (0). Rows: 10 + k needs k and k + 1; 19 and 20 need 10–12, 21 and 22 need 13–15, 23
     * and 24 need 16–18; peaks 25, 26 and 27 need 19–20, 21–22 and 23–24. Only status 2 is
     * promoted, so a removed card is never revived.
     */
    public static void ChangeCardStat(){
		if(SurfaceScreen.iMainCardStat[0] == 0 && SurfaceScreen.iMainCardStat[1] == 0){
			if(SurfaceScreen.iMainCardStat[10] == 2){                             
				SurfaceScreen.iMainCardStat[10] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[1] == 0 && SurfaceScreen.iMainCardStat[2] == 0){
			if(SurfaceScreen.iMainCardStat[11] == 2){                              
				SurfaceScreen.iMainCardStat[11] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[2] == 0 && SurfaceScreen.iMainCardStat[3] == 0){
			if(SurfaceScreen.iMainCardStat[12] == 2){                              
				SurfaceScreen.iMainCardStat[12] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[3] == 0 && SurfaceScreen.iMainCardStat[4] == 0){
			if(SurfaceScreen.iMainCardStat[13] == 2){                              
				SurfaceScreen.iMainCardStat[13] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[4] == 0 && SurfaceScreen.iMainCardStat[5] == 0){
			if(SurfaceScreen.iMainCardStat[14] == 2){                              
				SurfaceScreen.iMainCardStat[14] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[5] == 0 && SurfaceScreen.iMainCardStat[6] == 0){
			if(SurfaceScreen.iMainCardStat[15] == 2){                              
				SurfaceScreen.iMainCardStat[15] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[6] == 0 && SurfaceScreen.iMainCardStat[7] == 0){
			if(SurfaceScreen.iMainCardStat[16] == 2){                              
				SurfaceScreen.iMainCardStat[16] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[7] == 0 && SurfaceScreen.iMainCardStat[8] == 0){
			if(SurfaceScreen.iMainCardStat[17] == 2){                              
				SurfaceScreen.iMainCardStat[17] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[8] == 0 && SurfaceScreen.iMainCardStat[9] == 0){
			if(SurfaceScreen.iMainCardStat[18] == 2){                              
				SurfaceScreen.iMainCardStat[18] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[10] == 0 && SurfaceScreen.iMainCardStat[11] == 0){
			if(SurfaceScreen.iMainCardStat[19] == 2){                             
				SurfaceScreen.iMainCardStat[19] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[11] == 0 && SurfaceScreen.iMainCardStat[12] == 0){
			if(SurfaceScreen.iMainCardStat[20] == 2){                            
				SurfaceScreen.iMainCardStat[20] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[13] == 0 && SurfaceScreen.iMainCardStat[14] == 0){
			if(SurfaceScreen.iMainCardStat[21] == 2){                           
				SurfaceScreen.iMainCardStat[21] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[14] == 0 && SurfaceScreen.iMainCardStat[15] == 0){
			if(SurfaceScreen.iMainCardStat[22] == 2){                              
				SurfaceScreen.iMainCardStat[22] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[16] == 0 && SurfaceScreen.iMainCardStat[17] == 0){
			if(SurfaceScreen.iMainCardStat[23] == 2){                               
				SurfaceScreen.iMainCardStat[23] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[17] == 0 && SurfaceScreen.iMainCardStat[18] == 0){
			if(SurfaceScreen.iMainCardStat[24] == 2){                            
				SurfaceScreen.iMainCardStat[24] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[19] == 0 && SurfaceScreen.iMainCardStat[20] == 0){
			if(SurfaceScreen.iMainCardStat[25] == 2){                             
				SurfaceScreen.iMainCardStat[25] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[21] == 0 && SurfaceScreen.iMainCardStat[22] == 0){
			if(SurfaceScreen.iMainCardStat[26] == 2){                              
				SurfaceScreen.iMainCardStat[26] = 1;
			}
		}
		if(SurfaceScreen.iMainCardStat[23] == 0 && SurfaceScreen.iMainCardStat[24] == 0){
			if(SurfaceScreen.iMainCardStat[27] == 2){                          
				SurfaceScreen.iMainCardStat[27] = 1;
			}
		}
    }

    /**
     * Evaluated after each finished card move; skipped while a result logo is already moving, so a
     * game ends only once.
     */
    public void Judgement(){
    	if(SurfaceScreen.NOW_STAT != SurfaceScreen.VIEW_STAT_MOVE_LOGO){
			byte iCnt = 0;
			for(byte ii = 0; ii < 28; ii++){
				if(SurfaceScreen.iMainCardStat[ii] == 0){iCnt++;}
			}
			// All 28 pyramid cards removed: a bonus is added, the high score is saved, and the win
			// logo (0) is started.
			if(iCnt == 28){
				// The bonus is 100 per card left in the stock, so 5 left gives 500. With 0 or 23
				// left, the else branch stores 99999 as the shown bonus and adds twice the score,
				// so 400 becomes 1200.
				if(SurfaceScreen.iAllCardCnt != 0 && SurfaceScreen.iAllCardCnt != 23){
					SurfaceScreen.iGetPoint[28] = (SurfaceScreen.iAllCardCnt * 100);
					SurfaceScreen.iScore = SurfaceScreen.iScore + (SurfaceScreen.iAllCardCnt * 100);
				}else{
					SurfaceScreen.iGetPoint[28] = 99999;
					SurfaceScreen.iScore = SurfaceScreen.iScore + (SurfaceScreen.iScore * 2);
				}
				if(SurfaceScreen.iScore > SurfaceScreen.iHiScore){SurfaceScreen.iHiScore = SurfaceScreen.iScore;}
	            Save_Data_HiScore(getApplicationContext());
				Vib_SE((byte)6);
				StartMoveLogo((byte)0, (byte)2, SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN);
			}else{
				// A loss is checked only once the stock is empty, since the player can still draw
				// otherwise; the game is lost when no playable card is adjacent to the discard
				// top.
				if(SurfaceScreen.iAllCardCnt == 0){		
					int iNum1 = SurfaceScreen.iDisCardNum[0] - 1;
					int iNum2 = SurfaceScreen.iDisCardNum[0] + 1;
					if(iNum1 < 1){iNum1 = 13;}
					if(iNum2 > 13){iNum2 = 1;}
					byte iCnt1 = 0;
					for(int ii = 0; ii < 28; ii++){
						if(SurfaceScreen.iMainCardStat[ii] == 1){
							if(SurfaceScreen.iMainCardNum[ii] == iNum1){
								iCnt1 = 1; break;
							}
							if(SurfaceScreen.iMainCardNum[ii] == iNum2){
								iCnt1 = 1; break;
							}
						}
					}
					if(iCnt1 == 0){
						Vib_SE((byte)2);
			            Save_Data_HiScore(getApplicationContext());
						// Logo 1 is the no-moves result; CheckMoveLogo shows the congratulation
						// only for logo 0.
						StartMoveLogo((byte)1, (byte)2, SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN);
					} 
					return;
				}
			}
    	}
    }

    /**
     * Ticks every 15 ms after a 15 ms start delay; scheduleWithFixedDelay times each tick from the
     * end of the last. The work is posted to mHandler so game state is changed only on the main
     * thread.
     */
    public void startThread() {
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay( new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                		// Only the deal, card-move and logo-move states have per-tick work;
                		// PLAYING, OTHER, WAIT_TRYAGAIN and the title wait for input.
                		switch(SurfaceScreen.NOW_STAT){
                    	case SurfaceScreen.VIEW_STAT_TITLE: //タイトル画面
                    		break;
                    	case SurfaceScreen.VIEW_STAT_DEAL_A: CheckDealA(); break;
                    	case SurfaceScreen.VIEW_STAT_DEAL_B: CheckDealB(); break;
                    	case SurfaceScreen.VIEW_STAT_DEAL_C: CheckDealC(); break;
                    	case SurfaceScreen.VIEW_STAT_DEAL_D: CheckDealD(); break;
                    	case SurfaceScreen.VIEW_STAT_MOVE_CARD: CheckMoveCard(); break;
                    	case SurfaceScreen.VIEW_STAT_MOVE_LOGO: CheckMoveLogo(); break;
             
                		}
                    }
                });
            }
        }, 15, 15, TimeUnit.MILLISECONDS);
    }

    public void StartGame(){
   		// Reloads the stored high score before play; a missing key keeps the value already in
   		// memory.
   		Load_Data_HiScore(getApplicationContext());
	  	SurfaceScreen.bPost = false;
	  	SurfaceScreen.bBtnVisible20 = false;
	  	SurfaceScreen.bBtnVisible10 = false;
	  	SurfaceScreen.bBtnVisible30 = false;
	  	SurfaceScreen.bBtnVisible40 = false;
	  	SurfaceScreen.bBtnVisible50 = false;
	  	// During play only button 60, which asks before a new game, is visible.
	  	SurfaceScreen.bBtnVisible60 = true;
	  	SurfaceScreen.bCongraVisible = false;
    	for(int ii = 0; ii < 28; ii++){SurfaceScreen.iMainCardStat[ii] = 0;}
    	// The score popup arrays hold 29 entries: one per pyramid card, plus index 28 for the
    	// end-of-game bonus; -1 marks unused.
    	for(int ii = 0; ii < 29; ii++){
    		SurfaceScreen.iGetPoint[ii] = -1;
    		SurfaceScreen.iGetPointPos[ii] = -1;
    	}
    	SurfaceScreen.iScore = 0;
		SurfaceScreen.iNextPoint = 10;
		// Refills the 52-card deck and sets iAllCardCnt to 52, so the deals below draw from deck
		// index 0 upward.
		shuffle();

		SurfaceScreen.iDisCardCnt = 0;

		// Hides the banner during play; CheckMoveLogo shows it again when the game ends.
		if(adView != null){adView.setVisibility(View.GONE);}

		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		StartDeal_A();
    }

    /**
     * Deals the three peak cards (slots 25–27) from the stock, one animated move slot each. The
     * next deck card is always at 52 - iAllCardCnt, so with 52 left the first is index 0; the
     * three deals after this one use indexes 3–8, 9–17 and 18–27.
     */
    public static void StartDeal_A(){
    	int ik; byte m = 0;
		for(byte ii = 25; ii <= 27; ii++){
			ik = 52 - SurfaceScreen.iAllCardCnt;
			SurfaceScreen.iMainCardNum[ii] = SurfaceScreen.iAllCardNum[ik];
			SurfaceScreen.iMainCardSym[ii] = SurfaceScreen.iAllCardSym[ik];
			SurfaceScreen.iAllCardCnt--;
			SurfaceScreen.bVisible[m] = false;
			SurfaceScreen.bMove[m] = false;
			// Cards travel with their back showing, so the move slots carry no face values.
			SurfaceScreen.bMoveCardBack[m] = true;
			SurfaceScreen.iMoveCardDir[m] = 0;
			SurfaceScreen.iMoveCardSym[m] = 0;
			SurfaceScreen.iMoveCardNum[m] = 0;
			SurfaceScreen.fNowPosX[m] = SurfaceScreen.rcYamafudaD.left - SurfaceScreen.iTopPlus;
			SurfaceScreen.fNowPosY[m] = SurfaceScreen.rcYamafudaD.top;
			SurfaceScreen.iTargetX[m] = SurfaceScreen.iMainX_D[ii] - SurfaceScreen.iTopPlus;
			SurfaceScreen.iTargetY[m] = SurfaceScreen.iMainY_D[ii];
			SurfaceScreen.iMoveSpeed[m] = (byte)SurfaceScreen.iFixed_42;
			CalcMoveValue(m);
			m++;
		}
		// All slots start moving together only after every one is set up, so no slot runs with a
		// half-set direction.
		for(byte ii = 0; ii < m; ii++){
			SurfaceScreen.bMove[ii] = true;
			SurfaceScreen.bVisible[ii] = true;
		}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_DEAL_A;
    }

    /**
     * Waits until none of move slots 0–2 is still moving, then marks the peaks as dealt but
     * blocked and starts the next row.
     */
    public static void CheckDealA(){
    	for(int ii = 0; ii < 3; ii++){if(SurfaceScreen.bMove[ii] == true){return;}}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		for(int ii = 25; ii <= 27; ii++){SurfaceScreen.iMainCardStat[ii] = 2;}
		// Hides all ten move slots before reuse, including ones the smaller deals never used.
		for(int ii = 0; ii < 10; ii++){SurfaceScreen.bVisible[ii] = false;}
		StartDeal_B();
    }

    /**
     * Deals six cards to slots 19–24, the row under the peaks, in the same way as StartDeal_A.
     */
    public static void StartDeal_B(){
    	int ik; byte m = 0;
		for(byte ii = 19; ii <= 24; ii++){
			ik = 52 - SurfaceScreen.iAllCardCnt;
			SurfaceScreen.iMainCardNum[ii] = SurfaceScreen.iAllCardNum[ik];
			SurfaceScreen.iMainCardSym[ii] = SurfaceScreen.iAllCardSym[ik];
			SurfaceScreen.iAllCardCnt--;
			SurfaceScreen.bVisible[m] = false;
			SurfaceScreen.bMove[m] = false;
			SurfaceScreen.bMoveCardBack[m] = true;
			SurfaceScreen.iMoveCardDir[m] = 0;
			SurfaceScreen.iMoveCardSym[m] = 0;
			SurfaceScreen.iMoveCardNum[m] = 0;
			SurfaceScreen.fNowPosX[m] = SurfaceScreen.rcYamafudaD.left - SurfaceScreen.iTopPlus;
			SurfaceScreen.fNowPosY[m] = SurfaceScreen.rcYamafudaD.top;
			SurfaceScreen.iTargetX[m] = SurfaceScreen.iMainX_D[ii] - SurfaceScreen.iTopPlus;
			SurfaceScreen.iTargetY[m] = SurfaceScreen.iMainY_D[ii];
			SurfaceScreen.iMoveSpeed[m] = (byte)SurfaceScreen.iFixed_42;
			CalcMoveValue(m);
			m++;
		}
		for(byte ii = 0; ii < m; ii++){
			SurfaceScreen.bMove[ii] = true;
			SurfaceScreen.bVisible[ii] = true;
		}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_DEAL_B;
    }

    public static void CheckDealB(){
    	for(int ii = 0; ii < 6; ii++){if(SurfaceScreen.bMove[ii] == true){return;}}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		for(int ii = 19; ii <= 24; ii++){SurfaceScreen.iMainCardStat[ii] = 2;}
		for(int ii = 0; ii < 10; ii++){SurfaceScreen.bVisible[ii] = false;}
		StartDeal_C();
    }

    /**
     * Deals nine cards to slots 10–18 in the same way.
     */
    public static void StartDeal_C(){
    	int ik; byte m = 0;
		for(byte ii = 10; ii <= 18; ii++){
			ik = 52 - SurfaceScreen.iAllCardCnt;
			SurfaceScreen.iMainCardNum[ii] = SurfaceScreen.iAllCardNum[ik];
			SurfaceScreen.iMainCardSym[ii] = SurfaceScreen.iAllCardSym[ik];
			SurfaceScreen.iAllCardCnt--;
			SurfaceScreen.bVisible[m] = false;
			SurfaceScreen.bMove[m] = false;
			SurfaceScreen.bMoveCardBack[m] = true;
			SurfaceScreen.iMoveCardDir[m] = 0;
			SurfaceScreen.iMoveCardSym[m] = 0;
			SurfaceScreen.iMoveCardNum[m] = 0;
			SurfaceScreen.fNowPosX[m] = SurfaceScreen.rcYamafudaD.left - SurfaceScreen.iTopPlus;
			SurfaceScreen.fNowPosY[m] = SurfaceScreen.rcYamafudaD.top;
			SurfaceScreen.iTargetX[m] = SurfaceScreen.iMainX_D[ii] - SurfaceScreen.iTopPlus;
			SurfaceScreen.iTargetY[m] = SurfaceScreen.iMainY_D[ii];
			SurfaceScreen.iMoveSpeed[m] = (byte)SurfaceScreen.iFixed_42;
			CalcMoveValue(m);
			m++;
		}
		for(byte ii = 0; ii < m; ii++){
			SurfaceScreen.bMove[ii] = true;
			SurfaceScreen.bVisible[ii] = true;
		}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_DEAL_C;
    }

    public static void CheckDealC(){
    	for(int ii = 0; ii < 9; ii++){if(SurfaceScreen.bMove[ii] == true){return;}}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		for(int ii = 10; ii <= 18; ii++){SurfaceScreen.iMainCardStat[ii] = 2;}
		for(int ii = 0; ii < 10; ii++){SurfaceScreen.bVisible[ii] = false;}
		StartDeal_D();
    }

    /**
     * Deals the ten bottom-row cards to slots 0–9; after this 24 cards remain in the stock.
     */
    public static void StartDeal_D(){
    	int ik; byte m = 0;
		for(byte ii = 0; ii <= 9; ii++){
			ik = 52 - SurfaceScreen.iAllCardCnt;
			SurfaceScreen.iMainCardNum[ii] = SurfaceScreen.iAllCardNum[ik];
			SurfaceScreen.iMainCardSym[ii] = SurfaceScreen.iAllCardSym[ik];
			SurfaceScreen.iAllCardCnt--;
			SurfaceScreen.bVisible[m] = false;
			SurfaceScreen.bMove[m] = false;
			SurfaceScreen.bMoveCardBack[m] = true;
			SurfaceScreen.iMoveCardDir[m] = 0;
			SurfaceScreen.iMoveCardSym[m] = 0;
			SurfaceScreen.iMoveCardNum[m] = 0;
			SurfaceScreen.fNowPosX[m] = SurfaceScreen.rcYamafudaD.left - SurfaceScreen.iTopPlus;
			SurfaceScreen.fNowPosY[m] = SurfaceScreen.rcYamafudaD.top;
			SurfaceScreen.iTargetX[m] = SurfaceScreen.iMainX_D[ii] - SurfaceScreen.iTopPlus;
			SurfaceScreen.iTargetY[m] = SurfaceScreen.iMainY_D[ii];
			SurfaceScreen.iMoveSpeed[m] = (byte)SurfaceScreen.iFixed_42;
			CalcMoveValue(m);
			m++;
		}
		for(byte ii = 0; ii < m; ii++){
			SurfaceScreen.bMove[ii] = true;
			SurfaceScreen.bVisible[ii] = true;
		}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_DEAL_D;
    }

    public static void CheckDealD(){
    	for(int ii = 0; ii < 10; ii++){if(SurfaceScreen.bMove[ii] == true){return;}}
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		// The bottom row is uncovered, so it starts playable (1) rather than blocked (2).
		for(int ii = 0; ii <= 9; ii++){SurfaceScreen.iMainCardStat[ii] = 1;}
		for(int ii = 0; ii < 10; ii++){SurfaceScreen.bVisible[ii] = false;}
		// Flips the first stock card onto the discard, leaving 23 in the stock.
		StartDrawYamafuda();
    }

    /**
     * Returns false and does nothing when the stock is empty; otherwise draws one card and ends
     * the scoring chain.
     */
    public static boolean TouchYamafuda(){
		boolean bResult = true;
    	if(SurfaceScreen.iAllCardCnt < 1){
			bResult = false;
    	}else{
       		Vib_SE((byte)3);
    		SurfaceScreen.iNextPoint = 10;
   			StartDrawYamafuda();
    	}
    	return bResult;
    }

    /**
     * Moves the next stock card face up from the stock to the discard position in move slot 0; the
     * discard pile itself is updated later in CheckMoveCard.
     */
    public static void StartDrawYamafuda(){
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
		int ik = 52 - SurfaceScreen.iAllCardCnt;
		SurfaceScreen.iAllCardCnt--;
		SurfaceScreen.bVisible[0] = false;
		SurfaceScreen.bMove[0] = false;
		SurfaceScreen.bMoveCardBack[0] = false;
		SurfaceScreen.iMoveCardDir[0] = 0;
		SurfaceScreen.iMoveCardNum[0] = SurfaceScreen.iAllCardNum[ik];
		SurfaceScreen.iMoveCardSym[0] = SurfaceScreen.iAllCardSym[ik];
		SurfaceScreen.fNowPosX[0] = SurfaceScreen.rcYamafudaD.left - SurfaceScreen.iTopPlus;
		SurfaceScreen.fNowPosY[0] = SurfaceScreen.rcYamafudaD.top;
		SurfaceScreen.iTargetX[0] = SurfaceScreen.rcDisCardD.left - SurfaceScreen.iTopPlus;
		SurfaceScreen.iTargetY[0] = SurfaceScreen.rcDisCardD.top;
		SurfaceScreen.iMoveSpeed[0] = (byte)SurfaceScreen.iFixed_42;
		CalcMoveValue((byte)0);
		SurfaceScreen.bMove[0] = true;
		SurfaceScreen.bVisible[0] = true;
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_MOVE_CARD;
    }

    /**
     * Called each tick in MOVE_CARD; when slot 0 stops, the moved card becomes the discard top and
     * the game goes back to PLAYING before Judgement runs.
     */
    public void CheckMoveCard(){
		if(SurfaceScreen.bMove[0] == false){
			SurfaceScreen.bVisible[0] = false;
			SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_OTHER;
			// Shifts the pile first so the previous top is kept at index 1 before index 0 is
			// overwritten.
			DisCardsCtrl();
			SurfaceScreen.iDisCardSym[0] = SurfaceScreen.iMoveCardSym[0];
			SurfaceScreen.iDisCardNum[0] = SurfaceScreen.iMoveCardNum[0];
			SurfaceScreen.iDisCardDir[0] = 0;
			SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_PLAYING;
			Judgement();
		}
    }

    /**
     * Pushes the discard history down one place, copying from the high end so no entry is
     * overwritten before it is copied; the entry at 51 drops off. Index 0 is left at -1 for the
     * caller to fill, so [5, 9, …] becomes [-1, 5, 9, …].
     */
    public static void DisCardsCtrl(){
		for(byte ii = 51; ii > 0; ii--){
			SurfaceScreen.iDisCardSym[ii] = SurfaceScreen.iDisCardSym[ii - 1];
			SurfaceScreen.iDisCardNum[ii] = SurfaceScreen.iDisCardNum[ii - 1];
			SurfaceScreen.iDisCardDir[ii] = SurfaceScreen.iDisCardDir[ii - 1];
		}
		SurfaceScreen.iDisCardSym[0] = -1;
		SurfaceScreen.iDisCardNum[0] = -1;
		SurfaceScreen.iDisCardDir[0] = -1;
		SurfaceScreen.iDisCardCnt++;
    }

	/**
	 * Scratch values shared by every CalcMoveValue call; this works because all callers run on the
	 * main thread.
	 */
	private static float fDistX, fDistY;
	private static double dDeg;
    /**
     * Sets the per-step movement of a slot to length iMoveSpeed, pointed from its current position
     * to its target. From (0, 0) to (30, 40) at speed 10 the step is (6, 8).
     */
    public static void CalcMoveValue(byte iIndex){
		fDistX = SurfaceScreen.iTargetX[iIndex] - SurfaceScreen.fNowPosX[iIndex];
		fDistY = SurfaceScreen.iTargetY[iIndex] - SurfaceScreen.fNowPosY[iIndex];
		dDeg = Math.atan2(fDistY, fDistX);
		SurfaceScreen.dMoveX[iIndex] = Math.cos(dDeg) * SurfaceScreen.iMoveSpeed[iIndex];
		SurfaceScreen.dMoveY[iIndex] = Math.sin(dDeg) * SurfaceScreen.iMoveSpeed[iIndex];
	}

    /**
     * Waits until iMoveStat reads -1, then enters the state stored by StartMoveLogo.
     */
    public void CheckMoveLogo(){
		if(SurfaceScreen.iMoveStat == -1){
			SurfaceScreen.NOW_STAT = SurfaceScreen.iNextStat;
			if(SurfaceScreen.NOW_STAT == SurfaceScreen.VIEW_STAT_WAIT_TRYAGAIN){
				// At the end of a game, buttons 10 (new game) and 30 (post score) appear and the
				// in-game new-game button hides.
				SurfaceScreen.bBtnVisible10 = true;
				SurfaceScreen.bBtnVisible30 = true;
		    	SurfaceScreen.bBtnVisible60 = false;
				// Logo 0 is passed only on a cleared pyramid, so the congratulation shows on wins
				// alone.
				if(SurfaceScreen.iNowMoveLogo == 0){
					SurfaceScreen.bCongraVisible = true;
				}
				if(adView != null){adView.setVisibility(View.VISIBLE);}
			}
		}
    }

    /**
     * Fills the deck by trial: a random suit 0–3 and rank 1–13 are drawn again until the pair is
     * not already in the array. There are exactly 52 pairs, so every slot gets a distinct card,
     * but later slots need more tries; the last has a 1 in 52 chance per try.
     */
    public void shuffle(){
    	boolean bCheck;
		SurfaceScreen.iAllCardCnt = 0;
		// Clearing to -1 first makes sure unfilled slots can never match a drawn suit (0–3) or
		// rank (1–13).
		for(byte ii = 0; ii < 52; ii++){
			SurfaceScreen.iAllCardSym[ii] = -1;
			SurfaceScreen.iAllCardNum[ii] = -1;
		}
		for(byte ii = 0; ii < 52; ii++){
			byte iMa, iNo;
			do{
				iMa = (byte)rnd.nextInt(4);
				iNo = (byte)(1 + rnd.nextInt(13));
				bCheck = true;
				for(byte ik = 0; ik < 52; ik++){
					if(SurfaceScreen.iAllCardSym[ik] == iMa && SurfaceScreen.iAllCardNum[ik] == iNo){bCheck = false;}
				}
			}while(bCheck == false);
			SurfaceScreen.iAllCardSym[ii] = iMa;
			SurfaceScreen.iAllCardNum[ii] = iNo;
			SurfaceScreen.iAllCardCnt++;
		}
    }

    /**
     * Sets where the result logo starts from its direction: 0 below the bottom, 1 above the top, 2
     * off the left edge, 3 off the right edge, the last two vertically centred less iFixed_50. Any
     * other direction leaves the old position. statReady is the state CheckMoveLogo enters when
     * the move ends.
     */
    public static void StartMoveLogo(byte iNowMoveLogo, byte iMoveLogoDir, int statReady){
		SurfaceScreen.iNextStat = statReady; 
		SurfaceScreen.iNowMoveLogo = iNowMoveLogo;
		if(iMoveLogoDir == 0){
			SurfaceScreen.iMoveLogoX = 0;
			SurfaceScreen.iMoveLogoY = SurfaceScreen.rcSrv.bottom;
		}
		if(iMoveLogoDir == 1){
			SurfaceScreen.iMoveLogoX = 0;
			SurfaceScreen.iMoveLogoY = 0 - SurfaceScreen.iFixed_600;
		}
		if(iMoveLogoDir == 2){
			SurfaceScreen.iMoveLogoX = 0 - SurfaceScreen.iFixed_400;
			SurfaceScreen.iMoveLogoY = (SurfaceScreen.rcSrv.height()/ 2) - SurfaceScreen.iFixed_50;
		}
		if(iMoveLogoDir == 3){
			SurfaceScreen.iMoveLogoX = SurfaceScreen.rcSrv.right;
			SurfaceScreen.iMoveLogoY = (SurfaceScreen.rcSrv.height()/ 2) - SurfaceScreen.iFixed_50;
		}
		SurfaceScreen.iMoveLogoDir = iMoveLogoDir;
		SurfaceScreen.iMoveWait = 0;
		SurfaceScreen.iMoveStat = 0;
		SurfaceScreen.NOW_STAT = SurfaceScreen.VIEW_STAT_MOVE_LOGO;
    }

    /**
     * Plays one of eight patterns once (repeat index -1) and only when vibration is enabled; other
     * pattern numbers do nothing. Taps use 3, a win 6 and a loss 2.
     */
    public static void Vib_SE(byte iVibPtn) {
    	if(bVib == true){
	    	switch(iVibPtn){
	    	case 0: mVib.vibrate(ptn0, -1); break;
	    	case 1: mVib.vibrate(ptn1, -1); break;
	    	case 2: mVib.vibrate(ptn2, -1); break;
	    	case 3: mVib.vibrate(ptn3, -1); break;
	    	case 4: mVib.vibrate(ptn4, -1); break;
	    	case 5: mVib.vibrate(ptn5, -1); break;
	    	case 6: mVib.vibrate(ptn6, -1); break;
	    	case 7: mVib.vibrate(ptn7, -1); break;
	    	}
    	}
    }

    /**
     * Writes the high score under "iHiScore" in the "TRIPEAKS" preferences; commit writes
     * synchronously.
     */
    public static void Save_Data_HiScore(Context Cont) {
        SharedPreferences pref = Cont.getSharedPreferences("TRIPEAKS", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("iHiScore", SurfaceScreen.iHiScore);
        editor.commit();
    }

    public void Load_Data_HiScore(Context Cont) {
        SharedPreferences pref = Cont.getSharedPreferences("TRIPEAKS", MODE_PRIVATE);
        // The current in-memory value is the default, so a missing key leaves the high score
        // unchanged.
        SurfaceScreen.iHiScore = pref.getInt("iHiScore", SurfaceScreen.iHiScore);
    }

    public void Save_Config_Record() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("TRIPEAKS_CONFIG", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("bVib", bVib);
        editor.commit();
    }

    public void Load_Config_Record() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("TRIPEAKS_CONFIG", MODE_PRIVATE);
        // Keeps the current setting if nothing has been stored yet.
        bVib = pref.getBoolean("bVib", bVib);
    }

    @Override
    public void onResume(){
       	super.onResume();
       	// Makes the next onWindowFocusChanged repeat the setup: listener, config, card drawing and
       	// srv.init.
       	if(bFirstChange == false){
       		bFirstChange = true;
       	}
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	if (adView != null) {adView.destroy();}
    	CleanUp();
        super.onDestroy();
    }

    public void CleanUp() {
    	// Stops the ticker and drops the surface thread reference before exiting the process with
    	// System.exit.
    	SurfaceScreen.iSrvAlive = 1;
		SurfaceScreen.thread = null;
    	try {
    		if(executor != null){executor.shutdown(); executor = null;}
    	}catch(Exception e){}
    	srv = null;
    	System.exit(0);
	}

	/**
	 * Returns whether a marker file exists in the root of external storage.
	 */
	public boolean CheckFile() {
		String FILE_NAME = "DeviceTestMarker.txt";
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		final File file = new File(sdcardPath + "/" + FILE_NAME);
		if( file.exists() == false){return false;}
		return true;
	}

	/**
	 * Opens the score-posting dialog with the current score as text.
	 */
	public void PostScore() {
		PostRankingInfoDialogFragment dialog = new PostRankingInfoDialogFragment();
		dialog.scoreString = Integer.toString(SurfaceScreen.iScore);
    	dialog.show(getSupportFragmentManager(), null);
	}
	 
	/**
	 * Opens the online ranking page in a browser via an ACTION_VIEW intent.
	 */
	public void ShowRanking(){
    	String url = "http://ranking.publisher.example/ranking/ranking.php?app=TPKS";
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(intent);
	}

}
