package com.game.a2048.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.game.a2048.R;
import com.game.a2048.async.engine.AsyncOperationEngine;
import com.game.a2048.async.engine.NetConnect;
import com.game.a2048.async.operation.remote.GetUpdateInfo;
import com.game.a2048.async.utils.VersionInfo;

import org.json.JSONObject;

public class Utils {
	/**
	 * Lines and columns of the square board.
	 */
	public static int LINES = 4;
	/**
	 * The board's type as shown beside the score, e.g. "4x4".
	 */
	public static String TYPE = LINES + "x" + LINES;

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Asks the server at url for the newest version. A newer one opens a dialog with its
	 * description whose update button opens its download url; otherwise a toast says there is no
	 * update. A request that failed was already reported by SpeechNetServer.
	 */
	public void getUpdateInfo(String url, Context context) {
		AsyncOperationEngine.submitOperation(new GetUpdateInfo(context, url,
				new GetUpdateInfo.OngetUpdateInfoResult() {
					@Override
					public void getUpdateInfoResult(final Context context, int resultCode,
							JSONObject root) {
						if (root == null) {
							return;
						}
						if (resultCode != NetConnect.RESPONSE_OK) {
							Toast.makeText(context, R.string.request_faile, Toast.LENGTH_SHORT).show();
							return;
						}
						final VersionInfo info = new VersionInfo(root.optInt("isSuccess"),
								root.optString("app_ver"), root.optString("app_url"),
								root.optString("app_desc"), null, root.optString("is_update"));
						if (!"1".equals(info.getIs_update())) {
							Toast.makeText(context, R.string.no_update, Toast.LENGTH_SHORT).show();
							return;
						}
						new AlertDialog.Builder(context)
								.setTitle(R.string.update_details)
								.setMessage(info.getApp_desc())
								.setPositiveButton(R.string.update_btn,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												context.startActivity(new Intent(Intent.ACTION_VIEW,
														Uri.parse(info.getApp_url())));
											}
										}).setNegativeButton(R.string.cancel_btn, null).show();
					}
				}));
	}
}
