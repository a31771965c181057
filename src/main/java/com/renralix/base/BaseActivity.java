package com.renralix.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renralix.R;
import com.renralix.utils.HttpClientUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

/**
 * Shared base for the app's activities: background HTTP tasks, toasts, a loading dialog, slide
 * transitions between pages and a tinted status bar. runTask posts form data on a worker thread
 * and reports to a Handler, here the activity's BaseHandler. Subclasses override onTaskComplete
 * and onNetworkError to react. overlay and forward pair each page start with a slide-in animation,
 * and subclasses call tintStatusBar after setContentView.
 */
public class BaseActivity extends Activity {

	/**
	 * Receives the results of doTaskAsync; one per activity instance.
	 */
	protected BaseHandler handler = new BaseHandler(this);
	/**
	 * Non-null only while the dialog is showing.
	 */
	private ProgressDialog loadBar;

	/**
	 * 在后台线程中把 params 以表单提交到 url，结果通过 handler 发回：
	 * 0 带 "task" 和 "data"，1 为网络错误。
	 */
	public static void runTask(final Handler handler, final int taskId,
			final String url, final HashMap<String, Object> params) {
		// Each call starts a new thread; results arrive in completion order, not call order.
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				// The task id goes into the bundle on both paths, so the receiver knows which
				// request finished or failed.
				data.putInt("task", taskId);
				try {
					// If post returns null, what stays 0 and "data" is null; BaseFragment's
					// handler treats that as an error.
					data.putString("data", new HttpClientUtil(url).post(params));
					msg.what = 0;
				} catch (Exception e) {
					msg.what = 1;
				}
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void doTaskAsync(int taskId, String url, HashMap<String, Object> params) {
		// runTask is static so BaseFragment can reuse it with its own handler.
		runTask(handler, taskId, url, params);
	}

	public void onTaskComplete(int taskId, String message) {
	}

	public void onTaskComplete(int taskId) {
	}

	public void onNetworkError(int taskId) {
	}

	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showLoadBar() {
		// The guard keeps repeated calls from stacking dialogs; hideLoadBar clears the field, so
		// the next call shows a fresh dialog.
		if (loadBar == null) {
			loadBar = ProgressDialog.show(this, "", "正在加载...", true);
		}
	}

	public void hideLoadBar() {
		if (loadBar != null) {
			loadBar.dismiss();
			loadBar = null;
		}
	}

	public void overlay(Class<?> classObj) {
		overlay(classObj, null);
	}

	public void overlay(Class<?> classObj, Bundle params) {
		Intent intent = new Intent(this, classObj);
		if (params != null) {
			intent.putExtras(params);
		}
		startActivity(intent);
		// Must follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** 打开新页面并关闭当前页面 */
	public void forward(Class<?> classObj, Bundle params) {
		// Opens the next page first, then removes the current one from the back stack.
		overlay(classObj, params);
		finish();
	}

	/** 透明状态栏，染成标题栏的颜色 */
	protected void tintStatusBar() {
		// The translucent status flag exists from KitKat (API 19) on; older versions skip it but
		// still create the tint manager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// The colour painted behind the status bar.
		tintManager.setStatusBarTintResource(R.color.title_bar_color);
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this bit and leaves the other window flags as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
