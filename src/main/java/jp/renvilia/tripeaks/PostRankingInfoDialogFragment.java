package jp.renvilia.tripeaks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shows the score being posted and takes the player's name. POST sends app, name and score to the
 * ranking server off the main thread, and a 200 answer sets SurfaceScreen.bPost, which swaps POST
 * TO RANKING for SHOW RANKING. An empty name, CANCEL or a failed post leaves bPost false.
 */
public class PostRankingInfoDialogFragment extends DialogFragment {
	/* ランキングサーバー */
	static String	strRankingServer="http://ranking.publisher.example/ranking/";
	String			scoreString;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editName=new EditText(getActivity());
		editName.setHint("NAME");
		editName.setSingleLine();
		return new AlertDialog.Builder(getActivity())
			.setTitle("POST TO RANKING")
			.setMessage("SCORE " + scoreString)
			.setView(editName)
			.setPositiveButton("POST", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					final String strName=editName.getText().toString();
					final String strScore=scoreString;
					if(strName.length() == 0){return;}
					new Thread(new Runnable() {
						public void run() {
							PostRanking(strName, strScore);
						}
					}).start();
				}
			})
			.setNegativeButton("CANCEL", null)
			.create();
	}

	static void PostRanking(String strName, String strScore){
		try {
			byte[] body=("app=TPKS&name=" + URLEncoder.encode(strName, "UTF-8") + "&score=" + URLEncoder.encode(strScore, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn=(HttpURLConnection) new URL(strRankingServer + "post.php").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out=conn.getOutputStream();
			out.write(body);
			out.close();
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){SurfaceScreen.bPost = true;}
			conn.disconnect();
		}catch(IOException e){}
	}
}
