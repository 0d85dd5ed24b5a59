/*
 * Renders a card-game screen onto a SurfaceView from a background thread at about 30 frames per
 * second, reading static fields that other code updates. init() decodes resources into bitmaps
 * pre-scaled by fscXFinal, sizes fonts and registers the holder callback. start() lays out the 28
 * card slots, the stock and discard stacks and the buttons, then launches the thread whose run()
 * calls draw() each frame. Positions are written in logical units on an 800-wide layout,
 * multiplied by fscXFinal and shifted right by iTopPlus. fscXFinal, iTopPlus and iSurfWidth must
 * be set before init(), and init() must come before start().
 */
package jp.renvilia.tripeaks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceScreen extends SurfaceView implements Runnable,SurfaceHolder.Callback {
	/**
	 * Target frame rate. FRAME_TIME is the integer per-frame budget, 1000/30 = 33 ms, which run()
	 * sleeps out after each draw().
	 */
	static final long	FPS=30;
	static final long	FRAME_TIME=1000/FPS;
	/**
	 * Static so that the static draw() can lock and post without an instance; it is assigned from
	 * getHolder() at the end of init().
	 */
	static SurfaceHolder holder;
	/**
	 * Screen bounds that DrawMoveLogo reads to decide when a logo sliding right or down has left
	 * the screen.
	 */
	static Rect	rcSrv		= null;
	int				iBmpSizeX	=800;
	int				iBmpSizeY	=600;
	/**
	 * Screen centre in pixels; DrawMoveLogo parks the logo at x = iSrvCenterW - iFixed_200 and y =
	 * iSrvCenterH - iFixed_300 + iFixed_195.
	 */
	static int		iSrvCenterW	=-1;
	static int		iSrvCenterH	=-1;
	/**
	 * Multiplier from logical layout units to pixels. Every iFixed_n value, button rect and card
	 * position is derived from it, so it must be set before init().
	 */
	static float		fscXFinal;
	/**
	 * Horizontal pixel offset added to x coordinates when logical positions become pixels or when
	 * moving cards are painted.
	 */
	static int			iTopPlus;
	static boolean	bDebug=false;
	static	String		strGood="";
	static boolean		bPost=false;
	static int			iScore=0;
	static int			iHiScore=0;
	static String		strVersion="";
	/**
	 * Label text for each point slot, built once when the slot starts; indexes 0..27 follow the
	 * card slots and 28 is the slot above the stock.
	 */
	static String[]		strPoints=new String[29];
	static long			waitTime	=0;
	/**
	 * Stop flag for the render loop: run() breaks after the current frame once it is nonzero, and
	 * sets it to 2 when the loop has ended.
	 */
	static byte			iSrvAlive	=0;
	/* エフェクト関連 */
	static int			iMoveWait;
	/**
	 * Logo animation phase for DrawMoveLogo: 0 slides in, 1 holds, 2 slides out, and -1 means
	 * finished.
	 */
	static byte			iMoveStat;
	/**
	 * Slide direction: 0 up, 1 down, 2 right, 3 left. The same direction is used both for entering
	 * and for leaving.
	 */
	static byte			iMoveLogoDir;
	static int			iMoveLogoX;
	static int			iMoveLogoY;
	static int			iNextPoint;
	static boolean[]	bJewel={false,false,false,false,false,false};
	/* エフェクト（コンボ）関連 */
	static int[]		iGetPoint=new int[29];
	/**
	 * Current baseline y for each point label. -1 means the slot has not started yet, so code that
	 * arms a slot must reset this to -1 along with the value.
	 */
	static int[]		iGetPointPos=new int[29];
	/*シグナル色 */
	static	final	int	iBackColor=Color.rgb(47,108,48);
	static	final	int	iSignalColor1=Color.rgb(206,208,149);
	static	final	int	iSignalColor2=Color.rgb(106,48,47);
	static	final	int	iButtonColor=Color.argb(240,106,48,47);
	/**
	 * Volatile so that the null written in surfaceDestroyed() is seen by the loop test in run() on
	 * the render thread.
	 */
	static volatile Thread	thread   = null;
	/* サーフェースビュー状態遷移 */
	static final int	VIEW_STAT_OTHER=0;
	static final int	VIEW_STAT_TITLE=10;
	static final int	VIEW_STAT_DEAL_A=20;
	static final int	VIEW_STAT_DEAL_B=30;
	static final int	VIEW_STAT_DEAL_C=40;
	static final int	VIEW_STAT_DEAL_D=45;
	static final int	VIEW_STAT_PLAYING=60;
	static final int	VIEW_STAT_WAIT_TRYAGAIN=90;
	static final int	VIEW_STAT_MOVE_CARD=100;
	static final int	VIEW_STAT_MOVE_LOGO=110;
	public static int	iNextStat	=-1;
	static int			NOW_STAT	=VIEW_STAT_TITLE;
	/* ロゴ動作指定 */
	static byte			iNowMoveLogo=-1;
	/**
	 * Pixel size for the logical length in each name, for example iFixed_123 = (int)(123 *
	 * fscXFinal), which is 184 at a scale of 1.5. Because each value is truncated on its own, a
	 * sum of these can differ by a pixel from scaling the sum.
	 */
	static int			iFixed_1,iFixed_2 ,iFixed_3  ,iFixed_5 ,iFixed_10,	/* 端末固定サイズ（等倍率整数） */
						iFixed_15,iFixed_23,iFixed_30 ,iFixed_32,iFixed_42,
						iFixed_43,iFixed_50,iFixed_64 ,iFixed_80,iFixed_85,
						iFixed_90,iFixed_100,iFixed_104,iFixed_110,iFixed_123,
						iFixed_125,iFixed_175,iFixed_180,iFixed_190,iFixed_195,
						iFixed_200,iFixed_220,iFixed_228,iFixed_250,iFixed_260,
						iFixed_277,iFixed_280,iFixed_300,iFixed_323,iFixed_310,
						iFixed_355,iFixed_370,iFixed_400,iFixed_440,iFixed_446,
						iFixed_470,iFixed_475,iFixed_490,iFixed_520,iFixed_546,
						iFixed_550,iFixed_580,iFixed_600,iFixed_610,iFixed_684,
						iFixed_710,iFixed_742;
	/* 画像関連 */
	static Bitmap		bmpLogoWin=null,bmpLogoLose=null,bmpWaku4=null;
	static Bitmap		bmp=null,bmpTemp=null,bmpTriangleA,bmpTriangleB;
	static Bitmap		bmpWaku1,bmpShadow=null;
	static Bitmap		bmpWakuUser=null,bmpWakuCPU=null,bmpButton1=null,bmpButton2=null;
	static Canvas		canvM=null;
	static Canvas		canvBmp;
	static Canvas		canvasWo,cImage1,WorkC;
	static Bitmap		bmpTitle=null,bmpIset=null,bmpTempWork;
	static Bitmap		bmpBack=null,WorkBmp,bmpVibON=null,bmpVibOFF=null,bmpVibcap=null;
	static Bitmap		bmpWork;
	static Paint		paint;
	static int			baseX10,baseY10,baseX20,baseY20,baseX30,baseY30,baseX40,baseY40,baseX50,baseY50,baseX60,baseY60;
	static float		fFontSize05,fFontSize06,fFontSize10,fFontSize15,fFontSize20,fFontSize30,fFontSize40;
	/* カード画像 */
	static	Bitmap[][]	bmpCard=new Bitmap[4][14];
	/**
	 * Digit images 0..9. bmpNum is 29x37 logical units and is used for the scores; bmpBigNum is
	 * twice that and is used for the combo count.
	 */
	static	Bitmap[]	bmpBigNum=new Bitmap[10];
	static	Bitmap[]	bmpNum=new Bitmap[10];
	static	Bitmap		bmpWorkM,bmpCardBack=null,imageMain=null;
	static	Rect		rcSrc=null;
	static	Rect		rcDst=null;
	static	Rect		rcSrcfull=null;
	static	Rect		rcDstfull=null;
	/**
	 * Logical-unit rect of the stock's top layer for each count from 0 to 52, filled by
	 * SetCardsRectCalc. rcYamafudaD is the pixel rect of the top layer drawn in the current frame.
	 */
	static	Rect[]		rcYamafudaCalc=new Rect[53];
	static	Rect		rcYamafudaD=new Rect(0,0,0,0);
	static	int[]		iMainX_D=new int[28];
	static	int[]		iMainY_D=new int[28];
	/**
	 * Per-slot state read by drawCards: 0 is not drawn, 1 is face up, and any other value is face
	 * down.
	 */
	static	int[]		iMainCardStat	=new int[28];
	static	int[]		iMainCardNum	=new int[28];
	static	int[]		iMainCardSym	=new int[28];
	static byte[]		iAllCardSym		=new byte[52];
	static byte[]		iAllCardNum		=new byte[52];
	static byte			iAllCardCnt		=0;
	/**
	 * Discard pile arrays. drawSutefuda shows only index 0 face up on top, so index 0 must hold
	 * the card to be shown.
	 */
	static byte[]		iDisCardSym		=new byte[52];
	static byte[]		iDisCardNum		=new byte[52];
	static byte[]		iDisCardDir		=new byte[52];
	static byte			iDisCardCnt		=0;
	static	Rect[]		rcDisCardCalc  =new Rect[53];
	static	Rect		rcDisCardD=new Rect(0,0,0,0);
	static	Rect[]		rcCard=new Rect[28];
	static	byte[]		iCardStat=new byte[28];
	static	byte			iSigCnt=0;
	/* 移動カード関連 */
	static	boolean[]	bMove		 =new boolean[11];	/* 移動中であるか */
	static	boolean[]	bVisible	 =new boolean[11];	/* 表示するか */
	static	byte[]	iMoveCardSym =new byte[11];		/* マーク */
	static	byte[]	iMoveCardNum =new byte[11];		/* 数字 */
	static	boolean[]	bMoveCardBack=new boolean[11];	/* 裏表フラグ */
	static	byte[]	iMoveCardDir =new byte[11];
	/**** 移動先 ****/
	static	int[]		iTargetX=new int[11];
	static	int[]		iTargetY=new int[11];
	/**** 現在位置（＋速度） ****/
	static	float[]		fNowPosX=new float[11];
	static	float[]		fNowPosY=new float[11];
	static	byte[]		iMoveSpeed=new byte[11];
	/**
	 * Signed step added to the current position each frame. Its sign must point toward the target,
	 * because drawMoveCard only clamps an overshoot.
	 */
	static	double[]	dMoveX=new double[11];
	static	double[]	dMoveY=new double[11];
	/* 表示するテキスト情報 */
	static Paint		textPaint40=new Paint();
	static Paint		textPaintPoint=new Paint();
	static Paint		textPaintCnt=new Paint();
	static Paint		textPaintDetail=new Paint();
	static Paint		paintScore=new Paint();
	static Paint		paintDoubleCount=new Paint();
	static Paint		paintName=new Paint();
	static Paint		paintRect=new Paint();
	static int			iAspect1=4,iAspect2=3;
	static int			iSurfWidth=-1,iSurfHeight=-1;
	static int			iDetailVisible=-1;
	static boolean		bCreated=false;
	static int			textWidthCarCount,baseCardCountX,baseCardCountY;
	/* ボタン処理関連 */
	static Paint		textPaint20=new Paint();
	static Paint		textPaintTotal=new Paint();
	/**
	 * Each button has a logical rect (rcButtonNN) and a pixel rect (rcButtonNND) computed in
	 * SetButtonValue; bBtnVisibleNN switches whether it is drawn.
	 */
	static Rect			rcButton10D		=new Rect(0,0,0,0);
	static Rect			rcButton10		=new Rect(0,0,0,0);
	static boolean		bBtnVisible10=false;
	static Rect			rcButton20D		=new Rect(0,0,0,0);
	static Rect			rcButton20		=new Rect(0,0,0,0);
	static boolean		bBtnVisible20=true;
	static Rect			rcButton30D		=new Rect(0,0,0,0);
	static Rect			rcButton30		=new Rect(0,0,0,0);
	static boolean		bBtnVisible30=false;
	static Rect			rcButton40D		=new Rect(0,0,0,0);
	static Rect			rcButton40		=new Rect(0,0,0,0);
	static boolean		bBtnVisible40=true;
	static Rect			rcButton50D		=new Rect(0,0,0,0);
	static Rect			rcButton50		=new Rect(0,0,0,0);
	static boolean		bBtnVisible50=false;
	static Bitmap		bmpCongra=null;
	static boolean		bCongraVisible=false;
	static Rect			rcButton60D		=new Rect(0,0,0,0);
	static Rect			rcButton60		=new Rect(0,0,0,0);
	static boolean		bBtnVisible60=false;
	static String		text10,text20,text30,text40,text50,text60;

    /**
     * RGB_565 gives the surface 16 bits per pixel and no alpha channel.
     */
    public SurfaceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
		getHolder().setFormat(PixelFormat.RGB_565);
    }
    /**
     * Builds every bitmap used by draw(). Each asset goes through the same steps: decode the
     * drawable into bmpTemp, create a target sized by fscXFinal, and stretch the whole source onto
     * it, so drawing later needs no per-frame scaling. The local rcSrc and rcDst hide the static
     * fields of the same name.
     */
    public void	init(){
		Rect rcSrc=new Rect();
		Rect rcDst=new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		Resources res=getContext().getResources();
		/* 表示する各要素のサイズ（端末の広がる幅に依存するため、固定値で持つ） */
        iFixed_1	=(int)( 1  *fscXFinal); if( iFixed_1 == 0 ) iFixed_1 =1;
        // iFixed_1 on the line above is raised to 1 when truncation gives 0, which happens for any
        // fscXFinal below 1 (0.8 gives 0). The other sizes have no such floor.
        iFixed_2	=(int)( 2  *fscXFinal);
        iFixed_3	=(int)( 3  *fscXFinal); 
        iFixed_5	=(int)( 5  *fscXFinal); 
        iFixed_10	=(int)( 10 *fscXFinal);
        iFixed_15	=(int)( 15 *fscXFinal); 
        iFixed_23	=(int)( 23 *fscXFinal);
        iFixed_30	=(int)( 30 *fscXFinal);
        iFixed_32	=(int)( 32 *fscXFinal); 
        iFixed_42	=(int)( 42 *fscXFinal); 
        iFixed_43	=(int)( 43 *fscXFinal); 
        iFixed_50	=(int)( 50 *fscXFinal); 
        iFixed_64	=(int)( 64 *fscXFinal); 
        iFixed_80	=(int)( 80 *fscXFinal); 
        iFixed_85	=(int)( 85 *fscXFinal); 
        iFixed_90	=(int)( 90 *fscXFinal); 
        iFixed_100	=(int)(100 *fscXFinal); 
        iFixed_104	=(int)(104 *fscXFinal); 
        iFixed_110	=(int)(110 *fscXFinal); 
        iFixed_123	=(int)(123 *fscXFinal); 
        iFixed_125	=(int)(125 *fscXFinal); 
        iFixed_175	=(int)(175 *fscXFinal); 
        iFixed_180	=(int)(180 *fscXFinal); 
        iFixed_190	=(int)(190 *fscXFinal); 
        iFixed_195	=(int)(195 *fscXFinal); 
        iFixed_200	=(int)(200 *fscXFinal); 
        iFixed_220	=(int)(220 *fscXFinal); 
        iFixed_228	=(int)(228 *fscXFinal); 
        iFixed_250	=(int)(250 *fscXFinal); 
        iFixed_260	=(int)(260 *fscXFinal); 
        iFixed_277	=(int)(277 *fscXFinal); 
        iFixed_280	=(int)(280 *fscXFinal); 
        iFixed_300	=(int)(300 *fscXFinal); 
        iFixed_323	=(int)(323 *fscXFinal); 
        iFixed_310	=(int)(310 *fscXFinal); 
        iFixed_355	=(int)(355 *fscXFinal); 
        iFixed_370	=(int)(370 *fscXFinal); 
        iFixed_400	=(int)(400 *fscXFinal); 
        iFixed_440	=(int)(440 *fscXFinal); 
        iFixed_446	=(int)(446 *fscXFinal); 
        iFixed_470	=(int)(470 *fscXFinal); 
        iFixed_475	=(int)(475 *fscXFinal); 
        iFixed_490	=(int)(490 *fscXFinal); 
        iFixed_520	=(int)(520 *fscXFinal); 
        iFixed_546	=(int)(546 *fscXFinal); 
        iFixed_550	=(int)(550 *fscXFinal); 
        iFixed_580	=(int)(580 *fscXFinal); 
        iFixed_600	=(int)(600 *fscXFinal); 
        iFixed_610	=(int)(610 *fscXFinal); 
        iFixed_684	=(int)(684 *fscXFinal); 
        iFixed_710	=(int)(710 *fscXFinal); 
        iFixed_742	=(int)(742 *fscXFinal);  
		/* 背景 */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.back );
		// The background is stretched once to the width and height of MainActivity.FLO, so draw()
		// can blit it unscaled at 0,0.
		bmpBack	=Bitmap.createBitmap(MainActivity.FLO.getWidth(),MainActivity.FLO.getHeight(),Bitmap.Config.RGB_565);
		Canvas canvasBack=new Canvas(bmpBack);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpBack.getWidth();		rcDst.bottom=bmpBack.getHeight();
		canvasBack.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* 裏カード */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.cardback );
		// The card back uses the card size iFixed_80 x iFixed_123, the same 80x123 logical size as
		// every card slot rect.
		bmpCardBack=Bitmap.createBitmap(iFixed_80,iFixed_123,Bitmap.Config.RGB_565);
		Canvas canvasCardBack=new Canvas(bmpCardBack);
		canvasCardBack.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpCardBack.getWidth();	rcDst.bottom=bmpCardBack.getHeight();
		canvasCardBack.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* カード初期化 */
		for(byte i=0;i<28;i++){
			// Creates all 28 slot rect objects; SetMainCardsRect only writes their fields, so it
			// needs them to exist.
			rcCard[i]=new Rect(0,0,0,0);
			iCardStat[i]=0;
		}
		/* 数字 */
		for(byte i=0;i<10;i++){
			// Index i selects drawable n0..n9; the switch covers exactly the loop range 0..9.
			switch(i){
				case 0:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n0 );
					break;
				case 1:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n1 );
					break;
				case 2:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n2 );
					break;
				case 3:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n3 );
					break;
				case 4:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n4 );
					break;
				case 5:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n5 );
					break;
				case 6:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n6 );
					break;
				case 7:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n7 );
					break;
				case 8:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n8 );
					break;
				case 9:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.n9 );
					break;
			}
			// Small digits are 29x37 logical units; ARGB_8888 keeps the transparency around each
			// glyph.
			bmpNum[i]=Bitmap.createBitmap((int)(29*fscXFinal), (int)(37*fscXFinal),Bitmap.Config.ARGB_8888);
			Canvas canvasNum=new Canvas(bmpNum[i]);
			rcSrc.left=0;				rcSrc.top=0;
			rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
			rcDst.left=0;				rcDst.top=0;
			rcDst.right=bmpNum[i].getWidth();	rcDst.bottom=bmpNum[i].getHeight();
			canvasNum.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		}
		for(byte i=0;i<10;i++){
			switch(i){
				case 0:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b0 );
					break;
				case 1:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b1 );
					break;
				case 2:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b2 );
					break;
				case 3:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b3 );
					break;
				case 4:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b4 );
					break;
				case 5:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b5 );
					break;
				case 6:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b6 );
					break;
				case 7:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b7 );
					break;
				case 8:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b8 );
					break;
				case 9:
					bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.b9 );
					break;
			}
			// Big digits are double the small ones, 58x74, for the combo count.
			bmpBigNum[i]=Bitmap.createBitmap((int)(58*fscXFinal), (int)(74*fscXFinal),Bitmap.Config.ARGB_8888);
			Canvas canvasNum=new Canvas(bmpBigNum[i]);
			rcSrc.left=0;				rcSrc.top=0;
			rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
			rcDst.left=0;				rcDst.top=0;
			rcDst.right=bmpBigNum[i].getWidth();	rcDst.bottom=bmpBigNum[i].getHeight();
			canvasNum.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		}
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.shadow );
		// The shadow keeps the drawable's own proportions scaled by fscXFinal; drawCards and
		// drawMoveCard paint it just offset under each card.
		bmpShadow=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.RGB_565);
		Canvas canvasShadow=new Canvas(bmpShadow);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpShadow.getWidth();		rcDst.bottom=bmpShadow.getHeight();
		canvasShadow.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* ボタン */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.button1 );
		// Button bitmaps keep their own pixel size times fscXFinal; the rects set in
		// SetButtonValue do not resize them.
		bmpButton1=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasButton1=new Canvas(bmpButton1);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpButton1.getWidth();	rcDst.bottom=bmpButton1.getHeight();
		canvasButton1.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.button2 );
		bmpButton2=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasButton2=new Canvas(bmpButton2);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpButton2.getWidth();	rcDst.bottom=bmpButton2.getHeight();
		canvasButton2.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* ロゴ */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.logowin );
		// Win and lose logos, chosen by iNowMoveLogo in DrawMoveLogo.
		bmpLogoWin=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasLogoWin=new Canvas(bmpLogoWin);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpLogoWin.getWidth();	rcDst.bottom=bmpLogoWin.getHeight();
		canvasLogoWin.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.logolose );
		bmpLogoLose=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasLogoLose=new Canvas(bmpLogoLose);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpLogoLose.getWidth();	rcDst.bottom=bmpLogoLose.getHeight();
		canvasLogoLose.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* タイトル */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.title );
		bmpTitle=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasTitle=new Canvas(bmpTitle);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;				rcDst.top=0;
		rcDst.right=bmpTitle.getWidth();	rcDst.bottom=bmpTitle.getHeight();
		canvasTitle.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* 会社ロゴ */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.iset );
		bmpIset=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasIset=new Canvas(bmpIset);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();				rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpIset.getWidth();		rcDst.bottom=bmpIset.getHeight();
		canvasIset.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* 4 Waku */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.waku4 );
		bmpWaku4=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasWaku4=new Canvas(bmpWaku4);
		rcSrc.left=0;						rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpWaku4.getWidth();	rcDst.bottom=bmpWaku4.getHeight();
		canvasWaku4.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* 祝優勝 */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.congra );
		bmpCongra=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasCongra=new Canvas(bmpCongra);
		rcSrc.left=0;						rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();		rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpCongra.getWidth();	rcDst.bottom=bmpCongra.getHeight();
		canvasCongra.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* VIB ON */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.von );
		bmpVibON=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasVibON=new Canvas(bmpVibON);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();				rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpVibON.getWidth();		rcDst.bottom=bmpVibON.getHeight();
		canvasVibON.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* VIB OFF */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.voff );
		bmpVibOFF=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasVibOFF=new Canvas(bmpVibOFF);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();				rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpVibOFF.getWidth();		rcDst.bottom=bmpVibOFF.getHeight();
		canvasVibOFF.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		/* VIB */
		bmpTemp	=BitmapFactory.decodeResource( res, R.drawable.vibcap );
		bmpVibcap=Bitmap.createBitmap((int)(bmpTemp.getWidth()*fscXFinal),(int)(bmpTemp.getHeight()*fscXFinal),Bitmap.Config.ARGB_8888);
		Canvas canvasVibcap=new Canvas(bmpVibcap);
		rcSrc.left=0;				rcSrc.top=0;
		rcSrc.right=bmpTemp.getWidth();				rcSrc.bottom=bmpTemp.getHeight();
		rcDst.left=0;						rcDst.top=0;
		rcDst.right=bmpVibcap.getWidth();		rcDst.bottom=bmpVibcap.getHeight();
		canvasVibcap.drawBitmap(bmpTemp, rcSrc, rcDst, paint);
		// Two card-sized transparent overlays, each holding one triangle in iSignalColor1 with a
		// black shadow. A points up, with its apex at (39,0) and its base from (17,30) to (61,30)
		// in logical units.
		Paint PaintTriangle=new Paint();
		bmpTriangleA=Bitmap.createBitmap(iFixed_80,iFixed_123,Bitmap.Config.ARGB_8888);
		Canvas cnvTriangleA=new Canvas(bmpTriangleA);
		cnvTriangleA.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		PaintTriangle.setAntiAlias(true);
		PaintTriangle.setColor(iSignalColor1);
		PaintTriangle.setStyle(Paint.Style.FILL);
        PaintTriangle.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		Path pathA=new Path();
		pathA.moveTo(39*fscXFinal, 0);
		pathA.lineTo(17*fscXFinal,30*fscXFinal);
		pathA.lineTo(61*fscXFinal, 30*fscXFinal);
		pathA.close();
		cnvTriangleA.drawPath(pathA, PaintTriangle);
		bmpTriangleB=Bitmap.createBitmap(iFixed_80,iFixed_123,Bitmap.Config.ARGB_8888);
		Canvas cnvTriangleB=new Canvas(bmpTriangleB);
		cnvTriangleB.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		PaintTriangle.setAntiAlias(true);
		PaintTriangle.setColor(iSignalColor1);
		PaintTriangle.setStyle(Paint.Style.FILL);
        PaintTriangle.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		Path pathB=new Path();
		// The same triangle flipped: apex at the bottom (39,30) and base along y = 0.
		pathB.moveTo(39*fscXFinal, 30*fscXFinal);
		pathB.lineTo(17*fscXFinal,0);
		pathB.lineTo(61*fscXFinal, 0);
		pathB.close();
		cnvTriangleB.drawPath(pathB, PaintTriangle);

		// The discard rect starts at the empty-pile position; drawSutefuda and SetCardsRectCalc
		// overwrite it later.
		rcDisCardD.left=iFixed_470+iTopPlus;				rcDisCardD.top=iFixed_446;
		rcDisCardD.right=iFixed_470+iFixed_80+iTopPlus;		rcDisCardD.bottom=iFixed_446+iFixed_123;
        paintRect.setColor(Color.rgb(92,183,93));
        paintRect.setStrokeWidth(iFixed_5);
        paintRect.setStyle(Paint.Style.STROKE);
		/**** 作業用バッファ作成 ****/
     	bmpWork=Bitmap.createBitmap(iFixed_80,iFixed_123,Bitmap.Config.RGB_565);
		// bmpWork is card-sized and is wrapped by canvasWo here.
		canvasWo=new Canvas(bmpWork);
		// Font sizes are measured against iSurfWidth, so it must hold the surface width before
		// init runs. A larger count gives a smaller size, because more characters must fit across
		// the same width.
		fFontSize05=GetFontSize(5);
		fFontSize06=GetFontSize(6);
		fFontSize10=GetFontSize(10);
		fFontSize15=GetFontSize(15);
		fFontSize20=GetFontSize(20);
		fFontSize30=GetFontSize(30);
		fFontSize40=GetFontSize(40);
		/* コールバック設定 */
		holder=getHolder();
		// Registers for surface lifecycle callbacks; surfaceDestroyed later stops the render
		// thread.
		holder.addCallback(this);
		setFocusable(true);
		requestFocus();
	}
	/**
	 * Layout must be complete before the thread starts, because the first draw() already reads
	 * card positions, pile rects and button rects.
	 */
	public void	start()
	{
		/* オブジェクト等の初期化位置設定 */
		SetMainCardsRect();
		SetCardsRectCalc();
		SetButtonValue();
		// A new Thread is created on each call; run() keeps looping only while this field is
		// non-null.
		thread = new Thread(this);
		thread.start();
	}
	/**
	 * Configures the text paints, then lays out each button. Text sizes are set before measureText
	 * because label widths depend on them. Each label is centred with baseX = rect centre x -
	 * width/2 and baseY = rect centre y - (ascent + descent)/2, where ascent is negative. Example
	 * at scale 1: a rect spanning y 225..301 has centre 263; with ascent -30 and descent 8 the
	 * baseline is 263 + 11 = 274.
	 */
	public void SetButtonValue(){
		textPaint20.setTypeface(Typeface.SANS_SERIF);	//	デフォルトフォント
		textPaint40.setTypeface(Typeface.SANS_SERIF);	//	デフォルトフォント
		textPaint40.setColor(Color.WHITE);
		textPaintCnt.setTypeface(Typeface.SANS_SERIF);	//	デフォルトフォント
		textPaintCnt.setColor(Color.WHITE);
		paintScore.setTypeface(Typeface.SANS_SERIF);	//	デフォルトフォント
		paintScore.setColor(Color.WHITE);
		textPaintPoint.setTypeface(Typeface.SANS_SERIF);	//	デフォルトフォント
		textPaintPoint.setColor(Color.CYAN);
        textPaint20.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		textPaint20.setTextSize(fFontSize20);
		textPaint20.setAntiAlias(true);
        textPaint40.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		textPaint40.setTextSize(fFontSize40);
		textPaint40.setAntiAlias(true);
        textPaintCnt.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		textPaintCnt.setTextSize(fFontSize30);
		textPaintCnt.setAntiAlias(true);
        paintScore.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		paintScore.setTextSize(fFontSize40);
		paintScore.setAntiAlias(true);
        textPaintPoint.setShadowLayer(3.0f, 3.0f*fscXFinal,3.0f*fscXFinal, Color.WHITE);
		textPaintPoint.setTextSize(fFontSize20);
		textPaintPoint.setAntiAlias(true);
		Paint.FontMetrics fontMetrics20;
		Paint.FontMetrics fontMetrics40;
		// Metrics are read after setTextSize, so ascent and descent reflect the final sizes.
		fontMetrics20 = textPaint20.getFontMetrics();
		fontMetrics40 = textPaint40.getFontMetrics();
		/**** "TriTry"ボタン ****/
		rcButton10.left=250;
		// Logical rect 250..550 by 225..301. The pixel rect scales each edge and adds iTopPlus to
		// x only.
		rcButton10.top=225;
		rcButton10.right=250+300;
		rcButton10.bottom=225+76;
		rcButton10D.left=(int)(rcButton10.left*fscXFinal)+iTopPlus;
		rcButton10D.top=(int)(rcButton10.top*fscXFinal);
		rcButton10D.right=(int)(rcButton10.right*fscXFinal)+iTopPlus;
		rcButton10D.bottom=(int)(rcButton10.bottom*fscXFinal);
		text10="TRY AGAIN";
		final float	textWidth10=textPaint20.measureText(text10);
		baseX10=(int)(rcButton10D.left+((rcButton10D.right - rcButton10D.left)/2)-(textWidth10/2));
		baseY10=(int)(rcButton10D.top + ((rcButton10D.bottom - rcButton10D.top)/2)-((fontMetrics20.ascent+fontMetrics20.descent)/2));
		/**** "Ranking"ボタン ****/
		rcButton30.left=250;
		// Buttons 30 and 50 share the same rect; DrawButtons swaps 30 for 50 once bPost is set.
		rcButton30.top=375;
		rcButton30.right=250+300;
		rcButton30.bottom=375+76;
		rcButton30D.left=(int)(rcButton30.left*fscXFinal)+iTopPlus;
		rcButton30D.top=(int)(rcButton30.top*fscXFinal);
		rcButton30D.right=(int)(rcButton30.right*fscXFinal)+iTopPlus;
		rcButton30D.bottom=(int)(rcButton30.bottom*fscXFinal);
		text30="POST TO RANKING";
		final float	textWidth30=textPaint40.measureText(text30);
		baseX30=(int)(rcButton30D.left+((rcButton30D.right - rcButton30D.left)/2)-(textWidth30/2));
		baseY30=(int)(rcButton30D.top + ((rcButton30D.bottom - rcButton30D.top)/2)-((fontMetrics40.ascent+fontMetrics40.descent)/2));
		/**** "PLAY"ボタン ****/
		rcButton20.left=75;
		// PLAY at 75..375 and RANKING at 425..725 sit side by side on the same row.
		rcButton20.top=350;
		rcButton20.right=75+300;
		rcButton20.bottom=350+76;
		rcButton20D.left=(int)(rcButton20.left*fscXFinal)+iTopPlus;
		rcButton20D.top=(int)(rcButton20.top*fscXFinal);
		rcButton20D.right=(int)(rcButton20.right*fscXFinal)+iTopPlus;
		rcButton20D.bottom=(int)(rcButton20.bottom*fscXFinal);
		text20="PLAY";
		final float	textWidth20=textPaint20.measureText(text20);
		baseX20=(int)(rcButton20D.left+((rcButton20D.right - rcButton20D.left)/2)-(textWidth20/2));
		baseY20=(int)(rcButton20D.top + ((rcButton20D.bottom - rcButton20D.top)/2)-((fontMetrics20.ascent+fontMetrics20.descent)/2));
		/**** "RANKING"ボタン ****/
		rcButton40.left=425;
		rcButton40.top=350;
		rcButton40.right=425+300;
		rcButton40.bottom=350+76;
		rcButton40D.left=(int)(rcButton40.left*fscXFinal)+iTopPlus;
		rcButton40D.top=(int)(rcButton40.top*fscXFinal);
		rcButton40D.right=(int)(rcButton40.right*fscXFinal)+iTopPlus;
		rcButton40D.bottom=(int)(rcButton40.bottom*fscXFinal);
		text40="RANKING";
		final float	textWidth40=textPaint20.measureText(text40);
		baseX40=(int)(rcButton40D.left+((rcButton40D.right - rcButton40D.left)/2)-(textWidth40/2));
		baseY40=(int)(rcButton40D.top + ((rcButton40D.bottom - rcButton40D.top)/2)-((fontMetrics20.ascent+fontMetrics20.descent)/2));
		/**** "Ranking" 再取得ボタン処理 ****/
		rcButton50.left=250;
		rcButton50.top=375;
		rcButton50.right=250+300;
		rcButton50.bottom=375+76;
		rcButton50D.left=(int)(rcButton50.left*fscXFinal)+iTopPlus;
		rcButton50D.top=(int)(rcButton50.top*fscXFinal);
		rcButton50D.right=(int)(rcButton50.right*fscXFinal)+iTopPlus;
		rcButton50D.bottom=(int)(rcButton50.bottom*fscXFinal);
		text50="SHOW RANKING";
		final float	textWidth50=textPaint40.measureText(text50);
		baseX50=(int)(rcButton50D.left+((rcButton50D.right - rcButton50D.left)/2)-(textWidth50/2));
		baseY50=(int)(rcButton50D.top + ((rcButton50D.bottom - rcButton50D.top)/2)-((fontMetrics40.ascent+fontMetrics40.descent)/2));
		/* New Game */
		rcButton60.left=620;
		// NEW GAME spans 620..800 logically, ending at the right edge of the layout, and is drawn
		// with bmpButton1 rather than bmpButton2.
		rcButton60.top=500;
		rcButton60.right=770+30;
		rcButton60.bottom=500+75;
		rcButton60D.left=(int)(rcButton60.left*fscXFinal)+iTopPlus;
		rcButton60D.top=(int)(rcButton60.top*fscXFinal);
		rcButton60D.right=(int)(rcButton60.right*fscXFinal)+iTopPlus;
		rcButton60D.bottom=(int)(rcButton60.bottom*fscXFinal);
		text60="NEW GAME";
		final float	textWidth60=textPaint40.measureText(text60);
		baseX60=(int)(rcButton60D.left+((rcButton60D.right - rcButton60D.left)/2)-(textWidth60/2));
		baseY60=(int)(rcButton60D.top + ((rcButton60D.bottom - rcButton60D.top)/2)-((fontMetrics40.ascent+fontMetrics40.descent)/2));
		/* カードカウント */
		textPaintCnt.setColor(Color.rgb(228, 192, 223));
		textPaintCnt.setAntiAlias(true);
		// drawYamafuda draws the stock count at this point, adding iTopPlus to x.
		baseCardCountX=iFixed_200;
		baseCardCountY=(int)(500*fscXFinal);
	}
	/**
	 * Paints one frame and is called from run() on the render thread. Only a canvas that was
	 * actually locked is posted.
	 */
	public static void draw(){
		// 描画
		final int	iSigCycle=30;
		/* 文字シグナルの処理 */
		iSigCnt++;
		// The blink counter runs 1..30 and then wraps to 0, a 31-frame cycle. The first colour
		// shows for counts 0..14 (15 frames) and the second for 15..30 (16 frames), about one
		// second per blink at 30 fps. The counter advances even when no canvas is available.
		if(iSigCnt>iSigCycle)
			iSigCnt=0;
		if(iSigCnt<iSigCycle/2){
			textPaint20.setColor(iSignalColor1);
			textPaint40.setColor(iSignalColor1);
		}
		else{
			textPaint20.setColor(iSignalColor2);
			textPaint40.setColor(iSignalColor2);
		}
		Canvas canvas = null;

		try {
			// キャンバスをロックする
			canvas=holder.lockCanvas();
			// lockCanvas returns null while the surface is not available; the frame is then
			// skipped and finally posts nothing.
			if(canvas==null){
				return;
			}else{
				// The background covers whatever the previous frame left, since each layer below
				// draws only its own items.
				canvas.drawBitmap(bmpBack,0,0,null);
				// The title replaces the board. Any other state draws cards and score, and the
				// stock and discard are hidden while waiting for a retry.
				if(NOW_STAT==VIEW_STAT_TITLE)
					drawTitle(canvas);
				else{
					drawCards(canvas);
					if(NOW_STAT!=VIEW_STAT_WAIT_TRYAGAIN){
						drawYamafuda(canvas);
						drawSutefuda(canvas);
					}
					DrawScore(canvas);
				}
				// These layers draw in every state. Their order puts buttons over moving cards,
				// and leaves the point labels and the logo on top.
				drawMoveCard(canvas);
				DrawButtons(canvas);
				DrawGetPoints(canvas);
				DrawMoveLogo(canvas);
			}
		}finally{
			// A locked canvas is posted even if a draw step throws.
			if(canvas != null)
			{
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	/**
	 * Animates up to 29 point labels. On its first frame an active slot picks its start (card top
	 * + iFixed_100, or iFixed_546 for slot 28) and its text, and draws nothing. After that it
	 * rises iFixed_2 px per frame while drawn, and it is freed by setting iGetPoint to -1 at the
	 * cutoff. Example at scale 1, for a bottom-row slot with top 270: start 370, drawn from 368
	 * down to 248 (61 frames, about 2 s), cleared at 246.
	 */
	public static void DrawGetPoints(Canvas canvas){
		for(int i=0;i<29;i++){
			if(iGetPoint[i]>=0){
				if(iGetPointPos[i]==-1){
					if(i!=28)
						iGetPointPos[i]=iMainY_D[i]+iFixed_100;
					else
						iGetPointPos[i]=iFixed_546;
					if(iGetPoint[i]==99999)
						strPoints[i]="×3";
					else
						strPoints[i]=Integer.toString(iGetPoint[i]);
				}
				else{
					iGetPointPos[i]-=iFixed_2;
					if(i!=28){
						// For card slots the cutoff is iFixed_23 above the card's top edge.
						if(iGetPointPos[i]>iMainY_D[i]-iFixed_23)
							canvas.drawText(strPoints[i], iMainX_D[i],iGetPointPos[i],textPaintPoint);
						else
							iGetPoint[i]=-1;
					}else{
						// Slot 28 uses a fixed cutoff, iFixed_323. Its x follows rcYamafudaD.left,
						// which drawYamafuda moves to the stock's top layer each frame.
						if(iGetPointPos[i]>iFixed_323){
							canvas.drawText(strPoints[i],rcYamafudaD.left+0,iGetPointPos[i],textPaintPoint);
						}
						else{
							iGetPoint[i]=-1;
						}
					}
				}
			}
		}
	}
	/**
	 * Draws SCORE and HI-SCORE as image digits, plus the combo counter. Digits are peeled off by
	 * subtracting the higher places. Leading zeros are skipped by the thresholds, but inner zeros
	 * still draw because each test is on the whole value: 12345 gives 1,2,3,4,5 and 1005 gives
	 * 1,0,0,5. Scores must stay within 0..99999 so that each digit indexes bmpNum within 0..9.
	 */
	public static void DrawScore(Canvas canvas){

		canvas.drawText("SCORE",iFixed_100+iTopPlus,iFixed_43,paintScore);
		canvas.drawBitmap(bmpWaku4,iFixed_175+iTopPlus,0,null);
		int iDrawNum=iScore;
		int iNum10000	=0,iNum1000	=0,iNum100	=0,iNum10	=0,iNum1	=0;
		if(iDrawNum>9999){
			iNum10000=iDrawNum/10000;
			canvas.drawBitmap(bmpNum[iNum10000],iFixed_190+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>999){
			iNum1000=(iDrawNum-(iNum10000*10000))/1000;
			canvas.drawBitmap(bmpNum[iNum1000],iFixed_220+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>99){
			iNum100=(iDrawNum-(iNum10000*10000)-(iNum1000*1000))/100;
			canvas.drawBitmap(bmpNum[iNum100],iFixed_250+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>9){
			iNum10=(iDrawNum-(iNum10000*10000)-(iNum1000*1000)-(iNum100*100))/10;
			canvas.drawBitmap(bmpNum[iNum10],iFixed_280+iTopPlus,iFixed_15,null);
		}
		iNum1=iDrawNum-(iNum10000*10000)-(iNum1000*1000)-(iNum100*100)-(iNum10*10);
		canvas.drawBitmap(bmpNum[iNum1],iFixed_310+iTopPlus,iFixed_15,null);
		
		/* HISCORE */
		canvas.drawText("HI-SCORE",iFixed_370+iTopPlus,iFixed_43,paintScore);
		canvas.drawBitmap(bmpWaku4,iFixed_475+iTopPlus,0,null);
		iDrawNum=iHiScore;
		iNum10000	=0;iNum1000	=0;iNum100	=0;iNum10	=0;iNum1	=0;
		if(iDrawNum>9999){
			iNum10000=iDrawNum/10000;
			canvas.drawBitmap(bmpNum[iNum10000],iFixed_490+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>999){
			iNum1000=(iDrawNum-(iNum10000*10000))/1000;
			canvas.drawBitmap(bmpNum[iNum1000],iFixed_520+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>99){
			iNum100=(iDrawNum-(iNum10000*10000)-(iNum1000*1000))/100;
			canvas.drawBitmap(bmpNum[iNum100],iFixed_550+iTopPlus,iFixed_15,null);
		}
		if(iDrawNum>9){
			iNum10=(iDrawNum-(iNum10000*10000)-(iNum1000*1000)-(iNum100*100))/10;
			canvas.drawBitmap(bmpNum[iNum10],iFixed_580+iTopPlus,iFixed_15,null);
		}
		iNum1=iDrawNum-(iNum10000*10000)-(iNum1000*1000)-(iNum100*100)-(iNum10*10);
		canvas.drawBitmap(bmpNum[iNum1],iFixed_610+iTopPlus,iFixed_15,null);
		
		/* コンボ数 */
		if(iNextPoint>20){
			// The combo is shown only when iNextPoint > 20, as iNextPoint/10 - 1: 60 gives 5
			// ("Nice!!") and 30 gives 2 ("Good!!"). The two-digit display needs iDrawNum below
			// 100, and any value from 28 up reads "Perfect!!".
			iDrawNum=(iNextPoint/10)-1;
			iNum10=0;iNum1=0;
			if(iDrawNum>9){
				iNum10=iDrawNum/10;
				canvas.drawBitmap(bmpBigNum[iNum10],iFixed_684+iTopPlus,iFixed_30,null);
			}
			iNum1=iDrawNum-(iNum10*10);
			canvas.drawBitmap(bmpBigNum[iNum1],iFixed_742+iTopPlus,iFixed_30,null);
			/* Excelent等の表示 */
			if(iDrawNum>=28)strGood="Perfect!!";
			else if(iDrawNum>=27)strGood="Wicked!!";
			else if(iDrawNum>=26)strGood="Superb!!";
			else if(iDrawNum>=25)strGood="Terrific!!";
			else if(iDrawNum>=24)strGood="Outstanding!!";
			else if(iDrawNum>=23)strGood="Fabulous!!";
			else if(iDrawNum>=22)strGood="Brilliant!!";
			else if(iDrawNum>=21)strGood="Fantastic!!";
			else if(iDrawNum>=20)strGood="Marvellous!!";
			else if(iDrawNum>=18)strGood="Wonderful!!";
			else if(iDrawNum>=14)strGood="Excellent!!";
			else if(iDrawNum>=10)strGood="Great!!";
			else if(iDrawNum>=5)strGood="Nice!!";
			else strGood="Good!!";
			// The praise text uses textPaint40, so it blinks with the signal colours; "COMBO" uses
			// the steady paintScore.
			canvas.drawText(strGood,iFixed_710+iTopPlus,iFixed_23,textPaint40);
			canvas.drawText("COMBO",iFixed_710+iTopPlus,iFixed_125,paintScore);
		}
	}
	/**
	 * Steps the result logo's slide state machine once per frame, then paints the logo without
	 * iTopPlus. Each move covers iFixed_80 px along one axis only, so the caller sets the other
	 * coordinate and the starting edge. After phase -1 nothing moves the logo any more, but it is
	 * still painted where it stopped for as long as iNowMoveLogo is not -1.
	 */
	public static void DrawMoveLogo(Canvas canvas){
		int iValue;
		
		if(iNowMoveLogo!=-1){
			iValue=iFixed_80;
			// iMoveWait is not reset here; the hold ends when it passes 25, which takes 26 frames
			// if the caller starts it at 0.
			byte iWaitValue=25;
			switch(iMoveStat){
				case 0:
					/* 初期位置から移動 */
					switch(iMoveLogoDir){
						case 0:
							iMoveLogoY-=iValue;
							// Moving up or down snaps to y = iSrvCenterH - iFixed_300 +
							// iFixed_195, which is 105 px above the centre at scale 1; moving
							// sideways snaps to x = iSrvCenterW - iFixed_200.
							if(iMoveLogoY<iSrvCenterH-iFixed_300+iFixed_195){
								iMoveLogoY=iSrvCenterH-iFixed_300+iFixed_195;
								iMoveStat=1;
							}
							break;
						case 1:
							iMoveLogoY+=iValue;
							if(iMoveLogoY>iSrvCenterH-iFixed_300+iFixed_195){
								iMoveLogoY=iSrvCenterH-iFixed_300+iFixed_195;
								iMoveStat=1;
							}
							break;
						case 2:
							iMoveLogoX+=iValue;
							if(iMoveLogoX>iSrvCenterW-iFixed_200){
								iMoveLogoX=iSrvCenterW-iFixed_200;
								iMoveStat=1;
							}
							break;
						case 3:
							iMoveLogoX-=iValue;
							if(iMoveLogoX<iSrvCenterW-iFixed_200){
								iMoveLogoX=iSrvCenterW-iFixed_200;
								iMoveStat=1;
							}
							break;
					}
					break;
				case 1:
					/* 待ち */
					iMoveWait++;
					if(iMoveWait>iWaitValue){
						iMoveStat=2;
					}
					break;
				case 2:
					/* 画面外に移動 */
					switch(iMoveLogoDir){
						case 0:
							iMoveLogoY-=iValue;
							// The exit bounds differ by side: iFixed_600 above the top, iFixed_400
							// left of the left edge, or past rcSrv on the bottom and right.
							if(iMoveLogoY<0-iFixed_600)
								iMoveStat=-1;
							break;
						case 1:
							iMoveLogoY+=iValue;
							if(iMoveLogoY>rcSrv.bottom)
								iMoveStat=-1;
							break;
						case 2:
							iMoveLogoX+=iValue;
							if(iMoveLogoX>rcSrv.right)
								iMoveStat=-1;
							break;
						case 3:
							iMoveLogoX-=iValue;
							if(iMoveLogoX<0-iFixed_400)
								iMoveStat=-1;
							break;
					}
					break;
			}
			// Values other than 0 and 1 draw nothing, although the position still advances.
			switch(iNowMoveLogo){
				case 0:
					canvas.drawBitmap(bmpLogoWin,iMoveLogoX,iMoveLogoY,null);
					break;
				case 1:
					canvas.drawBitmap(bmpLogoLose,iMoveLogoX,iMoveLogoY,null);
					break;
			}
		}
	}
	/**
	 * Advances and paints the 11 animated cards. Each axis adds its signed step only while it is
	 * off target, and clamps when it passes the target. A slot stops moving once both truncated
	 * coordinates equal the target, which the clamp guarantees on arrival. Example: x going from
	 * 100 toward 130 with step 8 takes 108, 116, 124, then 132, which is clamped to 130.
	 */
	public static void drawMoveCard(Canvas canvas){
		for(int i=0;i<11;i++){
			if(bMove[i]||bVisible[i]){
				if(bMove[i]){
					if(fNowPosX[i]>iTargetX[i]){
						fNowPosX[i]+=dMoveX[i];
						if(fNowPosX[i]<iTargetX[i])
							fNowPosX[i]=iTargetX[i];
					}
					else if(fNowPosX[i]<iTargetX[i]){
						fNowPosX[i]+=dMoveX[i];
						if(fNowPosX[i]>iTargetX[i])
							fNowPosX[i]=iTargetX[i];
					}
					if(fNowPosY[i]>iTargetY[i]){
						fNowPosY[i]+=dMoveY[i];
						if(fNowPosY[i]<iTargetY[i])
							fNowPosY[i]=iTargetY[i];
					}
					else if(fNowPosY[i]<iTargetY[i]){
						fNowPosY[i]+=dMoveY[i];
						if(fNowPosY[i]>iTargetY[i])
							fNowPosY[i]=iTargetY[i];
					}
				}
				// The shadow is offset iFixed_5 right and down, and is drawn under either the card
				// back or the face.
				if(bVisible[i]){
					canvas.drawBitmap(bmpShadow,(fNowPosX[i]+iTopPlus+iFixed_5),fNowPosY[i]+iFixed_5,null);
					if(bMoveCardBack[i]){
						canvas.drawBitmap(bmpCardBack,(fNowPosX[i]+iTopPlus),fNowPosY[i],null);
					}
					else
						canvas.drawBitmap(bmpCard[iMoveCardSym[i]][iMoveCardNum[i]],(fNowPosX[i]+iTopPlus),fNowPosY[i],null);
				}
				if((int)(fNowPosX[i])==iTargetX[i]&&(int)(fNowPosY[i])==iTargetY[i])
					bMove[i]=false;
			}
		}		
	}
	/**** ゴミ札表示 ****/
	public static void drawSutefuda(Canvas canvas){
		// Paints the discard pile as a slanted stack of iDisCardCnt/2 + 1 layers, each iFixed_2
		// right and up from the one before. The layers are alternating light and dark grey
		// rectangles, with the face of index 0 on the top layer; 5 cards give 3 layers. With no
		// cards nothing is drawn and rcDisCardD is reset to the base position; otherwise
		// rcDisCardD ends up as the top layer's rect.
		int i;
		byte iLoopMax=0;
		boolean bYama	=true;
		int x=iFixed_470;
		int y=iFixed_446;

		if(iDisCardCnt>0){
			iLoopMax=(byte) ((iDisCardCnt/2)+1);
		}
		else{
			rcDisCardD.left=x+iTopPlus; rcDisCardD.top=y;
			rcDisCardD.right=iFixed_80+x+iTopPlus;rcDisCardD.bottom=iFixed_123+y;
		}
		// paint is a shared static, so FILL is set here before the grey layers are drawn.
		paint.setStyle(Paint.Style.FILL);
		for(i=0;i<iLoopMax;i++){
			rcDisCardD.left=x+iTopPlus; rcDisCardD.top=y;
			rcDisCardD.right=iFixed_80+x+iTopPlus;rcDisCardD.bottom=iFixed_123+y;
			if(i==iLoopMax-1){
				canvas.drawBitmap(bmpCard[iDisCardSym[0]][iDisCardNum[0]], (x+iTopPlus), (y), null);
			}
			else{
				if(bYama){
					paint.setColor(Color.LTGRAY);
					bYama=false;
				}
				else{
					paint.setColor(Color.GRAY);
					bYama=true;
				}
				canvas.drawRect(rcDisCardD, paint);
			}
			x+=iFixed_2; y-=iFixed_2;
		}
	}
	/**** 山札表示 ****/
	public static void drawYamafuda(Canvas canvas){
		// Draws the stock the same way as the discard pile, but starting at iFixed_260 with the
		// card back on top, and then writes the card count as text. With a count of 0 only "0" is
		// drawn, and rcYamafudaD keeps its last value.
		int i;
		byte iLoopMax=0;
		boolean bYama	=true;
		int x=iFixed_260;
		int y=iFixed_446;

		if(iAllCardCnt>0){
			iLoopMax=(byte) ((iAllCardCnt/2)+1);
		}
		for(i=0;i<iLoopMax;i++){
			rcYamafudaD.left=x+iTopPlus; rcYamafudaD.top=y;
			rcYamafudaD.right=iFixed_80+x+iTopPlus;rcYamafudaD.bottom=iFixed_123+y;
			if(i==iLoopMax-1){
				canvas.drawBitmap(bmpCardBack, (x+iTopPlus), (y), null);
			}
			else{
				if(bYama){
					paint.setColor(Color.LTGRAY);
					bYama=false;
				}
				else{
					paint.setColor(Color.GRAY);
					bYama=true;
				}
				canvas.drawRect(rcYamafudaD, paint);
			}
			x+=iFixed_2; y-=iFixed_2;
		}
		canvas.drawText(Integer.toString(iAllCardCnt),baseCardCountX+iTopPlus,baseCardCountY,textPaintCnt);
	}
	/**** タイトル表示 ****/
	public static void drawTitle(Canvas canvas){
		
		// The title is placed at y = iFixed_10 - iFixed_50, which is -40 at scale 1, so its top
		// part lies above the screen.
		canvas.drawBitmap(bmpTitle,iFixed_100+iTopPlus,iFixed_10-iFixed_50,null);
		canvas.drawBitmap(bmpIset,iFixed_440+iTopPlus,iFixed_277,null);
		// The version and privacy labels use iFixed_10 without iTopPlus, so they stay at the left
		// edge.
		canvas.drawText(strVersion,iFixed_10,iFixed_30,textPaintCnt);
		
		/* プライバシーポリシー */
		canvas.drawText("PRIVACY POLICY",iFixed_10,iFixed_85,textPaintCnt);
		
		/* VIB */
		canvas.drawBitmap(bmpVibcap,iFixed_100+iTopPlus,iFixed_228,null);
		// The vibration toggle image follows MainActivity.bVib on every frame.
		if(MainActivity.bVib)
			canvas.drawBitmap(bmpVibON,  iFixed_100+iTopPlus, iFixed_260, null);
		else
			canvas.drawBitmap(bmpVibOFF, iFixed_100+iTopPlus, iFixed_260, null);
	}
	/**** カード複数枚表示 ****/
	public static void drawCards(Canvas canvas){
		// Paints the 28 slots from index 27 down to 0. The peaks (25..27) are drawn first, so the
		// lower rows that overlap them end up on top.
		int i;
		for(i=27;i>=0;i--){
			// Hidden slots draw nothing. Shown slots get a shadow offset by iFixed_2 and iFixed_3
			// before the card itself.
			if(iMainCardStat[i]!=0){
			/**** カード表（画面） ****/
				canvas.drawBitmap(bmpShadow,  iMainX_D[i]+iFixed_2, iMainY_D[i]+iFixed_3, null);
				if(iMainCardStat[i]==1)
					canvas.drawBitmap(bmpCard[iMainCardSym[i]][iMainCardNum[i]], iMainX_D[i]+0, iMainY_D[i]+0, null);
				else
					canvas.drawBitmap(bmpCardBack, iMainX_D[i]+0, iMainY_D[i]+0, null);
			}
		}
	}
	/**** ボタン（複数） ****/
	public static void DrawButtons(Canvas canvas){
		/**** "TriTry"ボタン ****/
		if(bBtnVisible10){
			canvas.drawBitmap(bmpButton2,rcButton10D.left,rcButton10D.top, null);
			canvas.drawText(text10	,baseX10	,baseY10	,textPaint20);
		}
		/**** プレイボタン ****/
		if(bBtnVisible20){
			canvas.drawBitmap(bmpButton2,rcButton20D.left,rcButton20D.top, null);
			canvas.drawText(text20	,baseX20	,baseY20	,textPaint20);
		}
		/**** ランキング投稿ボタン ****/
		if(bBtnVisible30){
			// Once bPost is set, the post button is replaced by the show button. Because the
			// button 50 check comes next, the swap is visible in the same frame.
			if(bPost){
				bBtnVisible30=false;
				bBtnVisible50=true;
			}
			else{
				canvas.drawBitmap(bmpButton2,rcButton30D.left,rcButton30D.top, null);
				canvas.drawText(text30	,baseX30	,baseY30	,textPaint40);
			}
		}
		/**** ランキング表示ボタン ****/
		if(bBtnVisible40){
			canvas.drawBitmap(bmpButton2,rcButton40D.left,rcButton40D.top, null);
			canvas.drawText(text40	,baseX40	,baseY40	,textPaint20);
		}
		if(bBtnVisible50){
			canvas.drawBitmap(bmpButton2,rcButton50D.left,rcButton50D.top, null);
			canvas.drawText(text50	,baseX50	,baseY50	,textPaint40);
		}
		/* NEW GAME */
		if(bBtnVisible60){
			canvas.drawBitmap(bmpButton1,rcButton60D.left,rcButton60D.top, null);
			canvas.drawText(text60	,baseX60	,baseY60	,textPaint40);
		}
		/* 祝優勝 */
		if(bCongraVisible)
			canvas.drawBitmap(bmpCongra,iFixed_200+iTopPlus,iFixed_100,null);
	}
	/**
	 * Finds by linear search the largest integer text size at which iCount copies of "W" fit
	 * within iSurfWidth. Sizes rise from 1 in steps of 1 until the measured width exceeds
	 * iSurfWidth, and the previous size is returned. If iSurfWidth still holds its initial -1, the
	 * first test already exceeds it and 0 is returned.
	 */
	public float GetFontSize(int iCount){
		String	strCheck="";
		for(int i=0;i<iCount;i++){
			strCheck+="W";
		}
		float textLength;
		Paint textPaint = new Paint() ;
		textPaint.setTextAlign( Paint.Align.CENTER ) ;
		textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setShadowLayer(1.5f, 1.5f*fscXFinal,1.5f*fscXFinal, Color.BLACK);
		float textSize = 1;
		while(true){
			textPaint.setTextSize( textSize ) ;
			textLength = textPaint.measureText(strCheck);
			if (textLength > iSurfWidth ) {
				return textSize - 1;
			}
			textSize += 1;
		}
	}
	/**
	 * Render loop: draws a frame, then sleeps whatever remains of the 33 ms budget, so a frame
	 * that takes 40 ms is followed at once by the next. The loop ends when thread is cleared or
	 * iSrvAlive becomes nonzero. Exceptions, including an interrupted sleep, are swallowed and the
	 * loop continues.
	 */
	@Override
	public void run()
	{
		long		processTime;

		waitTime=0;
		processTime = System.currentTimeMillis();
		iSrvAlive=0;
		while( thread != null )
		{
			try
			{
				long beginTime = System.currentTimeMillis();
				draw();
				waitTime = FRAME_TIME - ( System.currentTimeMillis() - beginTime );
				if( waitTime > 0 )	Thread.sleep( waitTime );
				// Checked after the sleep, so a stop request still lets the current frame finish.
				if(iSrvAlive!=0)
					break;
			}
			catch( Exception e )
			{
			}
		}
		iSrvAlive=2;
	}

	/**
	 * Only records that the surface exists; draw() relies on lockCanvas returning null rather than
	 * on this flag.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bCreated=true;
	}

	/**
	 * Size changes are ignored; the layout stays as computed from fscXFinal and iTopPlus.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	/**
	 * Fills the 28 slot rects in logical units, row by row from the bottom, each card 80x123 and
	 * each row 63 units higher. The rows are 10 cards at y 270 from x 0, 9 at y 207 from x 40, 6
	 * at y 144, and the 3 peaks at y 81. The top-left corners are then converted to pixels, with
	 * iTopPlus added, into iMainX_D and iMainY_D.
	 */
	public void SetMainCardsRect() {
		byte 	i;
		int iX,iY,iW;

		iX=0; iY=270;iW=80;
		for(i=0;i<10;i++){
			rcCard[i].left=iX;rcCard[i].top=iY;	rcCard[i].right=iX+iW;	rcCard[i].bottom=iY+123;
			iX+=iW;
		}
		
		iX=40; iY=207;iW=80;
		for(i=10;i<19;i++){
			rcCard[i].left=iX;rcCard[i].top=iY;	rcCard[i].right=iX+iW;	rcCard[i].bottom=iY+123;
			iX+=iW;
		}

		iX=80; iY=144;iW=80;
		for(i=19;i<25;i++){
			rcCard[i].left=iX;rcCard[i].top=iY;	rcCard[i].right=iX+iW;	rcCard[i].bottom=iY+123;
			iX+=iW;
			// After slots 20 and 22 one 80-wide gap is skipped, giving pairs at x 80/160, 320/400
			// and 560/640 under the three peaks.
			if(i==20||i==22){
				iX+=iW;
			}
		}

		// iW here is the 240 step between peaks, giving x 120, 360 and 600; each peak is still 80 wide.
		iX=120; iY=81;iW=240;
		for(i=25;i<28;i++){
			rcCard[i].left=iX;rcCard[i].top=iY;	rcCard[i].right=iX+80;	rcCard[i].bottom=iY+123;
			iX+=iW;
		}
		/**** 座標の補正 ****/
		for(i=0;i<28;i++){
			// Only the top-left corners are converted; drawing uses the fixed card bitmap size.
			iMainX_D[i]=(int)(rcCard[i].left*fscXFinal)+iTopPlus;
			iMainY_D[i]=(int)(rcCard[i].top*fscXFinal);
		}
	}

	/**
	 * Precomputes, for every pile count k from 0 to 52, the top layer's rect in logical units.
	 * Layer k/2 sits iFixed_2*(k/2) right and up from the base, the same offset that drawYamafuda
	 * and drawSutefuda use for a count of k. Pixel positions are divided back by fscXFinal, so
	 * truncation can shift them by one unit. Example at scale 1 with k = 7: layer 3, x 266, y 440.
	 */
	public void SetCardsRectCalc() {
		byte	k;
		for(k=0;k<53;k++){
			byte iLoopMax=(byte) ((k/2));
			int x=iFixed_260+(iFixed_2*iLoopMax);
			int y=iFixed_446-(iFixed_2*iLoopMax);
			rcYamafudaCalc[k]=new Rect();
			rcYamafudaCalc[k].left=(int)(x/fscXFinal);
			rcYamafudaCalc[k].top=(int)(y/fscXFinal);
			rcYamafudaCalc[k].right=rcYamafudaCalc[k].left+80;
			rcYamafudaCalc[k].bottom=rcYamafudaCalc[k].top+123;
		}
		// The stock's base pixel rect matches the position drawn for an empty pile.
		rcYamafudaD.left=iFixed_260+iTopPlus; rcYamafudaD.top=iFixed_446;
		rcYamafudaD.right=iFixed_260+iFixed_80+iTopPlus;rcYamafudaD.bottom=iFixed_446+iFixed_123;
		/* 捨て札用 */
		for(k=0;k<53;k++){
			byte iLoopMax=(byte) ((k/2));
			// For the discard pile, iTopPlus is included in x before the value is converted back
			// to logical units.
			int x=iFixed_470+(iFixed_2*iLoopMax)+iTopPlus;
			int y=iFixed_446-(iFixed_2*iLoopMax);
			rcDisCardCalc[k]=new Rect();
			rcDisCardCalc[k].left=(int)(x/fscXFinal);
			rcDisCardCalc[k].top=(int)(y/fscXFinal);
			rcDisCardCalc[k].right=rcDisCardCalc[k].left+80;
			rcDisCardCalc[k].bottom=rcDisCardCalc[k].top+123;
		}
		rcDisCardD.left=iFixed_470+iTopPlus; rcDisCardD.top=iFixed_446;
		rcDisCardD.right=iFixed_470+iFixed_80+iTopPlus;rcDisCardD.bottom=iFixed_446+iFixed_123;
	}
	/**
	 * Clears thread and waits until run() leaves its loop, then recycles and nulls every bitmap,
	 * including bmpCard. init() and whatever fills bmpCard must run again before the next start().
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		bCreated=false;
		// A local copy lets join() wait on the thread that was running even after the field is
		// nulled; run() sees the null through the volatile field on its next loop test.
		Thread old=thread;
		thread=null;
		if(old != null){
			try{
				old.join();
			}catch(InterruptedException e){
			}
		}
    	// Recycling happens only after join returns, so no frame is being drawn with these
    	// bitmaps.
    	for (int i =0;i<4;++i) {
    		for(int k=0;k<14;k++){
    			if(bmpCard[i][k]!=null){
    				bmpCard[i][k].recycle();
    				bmpCard[i][k] = null;
    			}
    		}
    	}
		if(bmpVibON!=null){
			bmpVibON.recycle();
			bmpVibON=null;
		}
		if(bmpVibOFF!=null){
			bmpVibOFF.recycle();
			bmpVibOFF=null;
		}
		if(bmpVibcap!=null){
			bmpVibcap.recycle();
			bmpVibcap=null;
		}
		if(imageMain!=null){
			imageMain.recycle();
			imageMain=null;
		}
		if(bmpCardBack!=null){
			bmpCardBack.recycle();
			bmpCardBack=null;
		}
		if(WorkBmp!=null){
			WorkBmp.recycle();
			WorkBmp=null;
		}
		if(bmpWork!=null){
			bmpWork.recycle();
			bmpWork=null;
		}
		if(bmp!=null){
			bmp.recycle();
			bmp=null;
		}
		if(bmpTriangleA!=null){
			bmpTriangleA.recycle();
			bmpTriangleA=null;
		}
		if(bmpTriangleB!=null){
			bmpTriangleB.recycle();
			bmpTriangleB=null;
		}
		
		if(bmpLogoWin!=null){
			bmpLogoWin.recycle();
			bmpLogoWin=null;
		}
		if(bmpLogoLose!=null){
			bmpLogoLose.recycle();
			bmpLogoLose=null;
		}
		if(bmpWaku1!=null){
			bmpWaku1.recycle();
			bmpWaku1=null;
		}
		if(bmpTempWork!=null){
			bmpTempWork.recycle();
			bmpTempWork=null;
		}
		if(bmpIset!=null){
			bmpIset.recycle();
			bmpIset=null;
		}
		if(bmpTitle!=null){
			bmpTitle.recycle();
			bmpTitle=null;
		}
		if(bmpWaku4!=null){
			bmpWaku4.recycle();
			bmpWaku4=null;
		}
		if(bmpWakuUser!=null){
			bmpWakuUser.recycle();
			bmpWakuUser=null;
		}
		if(bmpWakuCPU!=null){
			bmpWakuCPU.recycle();
			bmpWakuCPU=null;
		}
		// bmpTemp still holds the last drawable that init decoded.
		if(bmpTemp!=null){
			bmpTemp.recycle();
			bmpTemp=null;
		}
		if(bmpBack!=null){
			bmpBack.recycle();
			bmpBack=null;
		}
		if(bmpCongra!=null){
			bmpCongra.recycle();
			bmpCongra=null;
		}
		if(bmpShadow!=null){
			bmpShadow.recycle();
			bmpShadow=null;
		}
		if(bmpButton1!=null){
			bmpButton1.recycle();
			bmpButton1=null;
		}
		if(bmpButton2!=null){
			bmpButton2.recycle();
			bmpButton2=null;
		}
		for (int i =0;i<10;++i) {
			if(bmpBigNum[i]!=null){
				bmpBigNum[i].recycle();
				bmpBigNum[i] = null;
			}
		}
		for (int i =0;i<10;++i) {
			if(bmpNum[i]!=null){
				bmpNum[i].recycle();
				bmpNum[i] = null;
			}
		}
	}
}
