// Stand-in for the Umeng update SDK (not served by any registry): asks the station server
// (Constants.SERVER_URL + "version.htm") for the newest version and compares it with the
// app's own versionCode; it downloads nothing.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renralix.data.Constants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				UpdateResponse response = null;
				int status;
				try {
					int current = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					response = JSON.parseObject(fetch(Constants.SERVER_URL + "version.htm"),
							UpdateResponse.class);
					status = response.versionCode > current ? 0 : 1;
				} catch (Exception e) {
					status = 3;
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
						if (autoPopup && updateStatus == 0) {
							showUpdateDialog(context, updateInfo);
						}
					}
				});
			}
		}.start();
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.next();
		in.close();
		return body;
	}
}
