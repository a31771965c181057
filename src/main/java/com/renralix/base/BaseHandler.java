/*
 * Dispatches messages from background tasks to the owning BaseActivity on the handler's thread,
 * chosen by msg.what. The task id and payload travel in the message Bundle under the keys task and
 * data.
 */
package com.renralix.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renralix.data.Constants;
import com.renralix.utils.AppUtil;

public class BaseHandler extends Handler {

	protected BaseActivity ui;

	public BaseHandler(BaseActivity ui) {
		this.ui = ui;
	}

	public BaseHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0: // 任务完成
				ui.hideLoadBar();
				// Bundle.getInt yields 0 when the key is absent.
				int taskId = msg.getData().getInt("task");
				// 判断是否有返回结果还是单纯的消息
				String result = msg.getData().getString("data");
				if (result != null) {
					ui.onTaskComplete(taskId, result);
				} else {
					if (!AppUtil.isEmptyInt(taskId)) {
						ui.onTaskComplete(taskId);
					} else {
						ui.toast(Constants.err.message);
					}
				}
				break;
			case 1: // 网络错误
				ui.hideLoadBar();
				int erroTaskId = msg.getData().getInt("task");
				ui.onNetworkError(erroTaskId);
				break;
			case 2: // 显示加载条
				ui.showLoadBar();
				break;
			case 3: // 隐藏加载条
				ui.hideLoadBar();
				break;
			case 4: // 提示消息
				ui.hideLoadBar();
				String message = msg.getData().getString("data");
				ui.toast(message);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown by the activity callbacks is caught here and its message
			// toasted, so one failing callback does not stop the handler.
			ui.toast(e.getMessage());
		}
	}

}
