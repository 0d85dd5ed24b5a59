package jp.renvilia.tripeaks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * Draws the 52 card faces into SurfaceScreen.bmpCard[sym][num]. sym 0 is spades, 1 hearts, 2
 * diamonds and 3 clubs; num 1 is A, 11 J, 12 Q and 13 K, and index 0 stays unused. Each face is
 * 80×123 base units scaled by fscXFinal, the size of bmpCardBack. surfaceDestroyed recycles the
 * faces, so every call draws them anew.
 */
public class CreatePlayingCards {
	static float		fscXFinal;
	static final String[]	strRank={"","A","2","3","4","5","6","7","8","9","10","J","Q","K"};

	public static void DrawCards(Context context){
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(30*fscXFinal);
		for(byte sym=0;sym<4;sym++){
			for(byte num=1;num<14;num++){
				Bitmap bmpFace=Bitmap.createBitmap((int)(80*fscXFinal),(int)(123*fscXFinal),Bitmap.Config.ARGB_8888);
				Canvas canvas=new Canvas(bmpFace);
				canvas.drawColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2*fscXFinal);
				paint.setColor(Color.GRAY);
				canvas.drawRect(0,0,bmpFace.getWidth(),bmpFace.getHeight(),paint);
				/* ハート・ダイヤは赤、スペード・クラブは黒 */
				paint.setStyle(Paint.Style.FILL);
				paint.setColor((sym==1||sym==2) ? Color.rgb(200,0,0) : Color.BLACK);
				canvas.drawText(strRank[num],6*fscXFinal,32*fscXFinal,paint);
				DrawSymbol(canvas,paint,sym,18*fscXFinal,48*fscXFinal,9*fscXFinal);
				DrawSymbol(canvas,paint,sym,44*fscXFinal,84*fscXFinal,24*fscXFinal);
				SurfaceScreen.bmpCard[sym][num]=bmpFace;
			}
		}
	}

	/**
	 * Draws one suit mark of radius r centred on (x, y).
	 */
	private static void DrawSymbol(Canvas canvas,Paint paint,byte sym,float x,float y,float r){
		Path path=new Path();
		switch(sym){
			case 0:
				/* スペード：逆さのハートに軸 */
				canvas.drawCircle(x-r/2,y+r/4,r/2,paint);
				canvas.drawCircle(x+r/2,y+r/4,r/2,paint);
				path.moveTo(x,y-r);	path.lineTo(x+r,y+r/4);	path.lineTo(x-r,y+r/4);
				break;
			case 1:
				/* ハート */
				canvas.drawCircle(x-r/2,y-r/4,r/2,paint);
				canvas.drawCircle(x+r/2,y-r/4,r/2,paint);
				path.moveTo(x-r,y-r/6);	path.lineTo(x+r,y-r/6);	path.lineTo(x,y+r);
				break;
			case 2:
				/* ダイヤ */
				path.moveTo(x,y-r);	path.lineTo(x+r*3/4,y);	path.lineTo(x,y+r);	path.lineTo(x-r*3/4,y);
				break;
			case 3:
				/* クラブ：三つの円に軸 */
				canvas.drawCircle(x,y-r/2,r*2/5,paint);
				canvas.drawCircle(x-r/2,y+r/6,r*2/5,paint);
				canvas.drawCircle(x+r/2,y+r/6,r*2/5,paint);
				break;
		}
		if(sym==0||sym==3){
			path.moveTo(x,y);	path.lineTo(x+r/3,y+r);	path.lineTo(x-r/3,y+r);
		}
		path.close();
		canvas.drawPath(path,paint);
	}
}
