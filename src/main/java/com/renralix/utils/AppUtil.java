/*
 * Static helpers: the shared preferences store, a gzip body decoder and the system share sheet.
 */
package com.renralix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;

public class AppUtil {

	/** 登录信息等保存在 "setting" 中 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Every caller opens the same private "setting" file, so keys such as "userId" are shared
		// across pages.
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static boolean isEmptyInt(int value) {
		// Zero is the only value treated as empty.
		return value == 0;
	}

	public static String gzipToString(HttpEntity entity) throws IOException {
		// Wraps the entity so the body is gunzipped as it is read, then decoded as UTF-8; a body
		// that is not gzip raises IOException.
		return EntityUtils.toString(new GzipDecompressingEntity(entity), "UTF-8");
	}

	/** 通过系统的分享列表分享文字、链接和图片 */
	public static void showShare(Context context, String title, String text,
			String url, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK, or startActivity
			// throws.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
