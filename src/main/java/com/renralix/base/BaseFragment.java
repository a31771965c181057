/*
 * Gives fragments the same task, toast and overlay helpers as BaseActivity. Requests go through
 * BaseActivity.runTask with this fragment's own handler, which turns each message into
 * onTaskComplete or onNetworkError for subclasses.
 */
package com.renralix.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renralix.R;

import java.util.HashMap;

public class BaseFragment extends Fragment {

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the fragment has left its activity, so callbacks
			// never run without one.
			if (getActivity() == null) {
				return; // 页面已关闭
			}
			int taskId = msg.getData().getInt("task");
			String result = msg.getData().getString("data");
			// A success message with no data also counts as a network error.
			if (msg.what == 0 && result != null) {
				onTaskComplete(taskId, result);
			} else {
				onNetworkError(taskId);
			}
		}
	};

	public void doTaskAsync(int taskId, String url, HashMap<String, Object> params) {
		BaseActivity.runTask(handler, taskId, url, params);
	}

	public void onTaskComplete(int taskId, String message) {
	}

	public void onNetworkError(int taskId) {
	}

	public void toast(String message) {
		// Needs an attached activity for the toast's context.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	public void overlay(Class<?> classObj) {
		overlay(classObj, null);
	}

	public void overlay(Class<?> classObj, Bundle params) {
		Intent intent = new Intent(getActivity(), classObj);
		if (params != null) {
			intent.putExtras(params);
		}
		startActivity(intent);
		// Also needs an attached activity; getActivity() is dereferenced here.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
