/*
 * Changes the account password on the server and stores nothing locally. The Done listener checks
 * both fields first and sends a request only when they pass. That request carries the new
 * password, the stored userId and the old password, as one JSON string under "userInfo".
 * onTaskComplete closes the screen only when the reply's statusCode is "0000"; otherwise it shows
 * a toast and the fields keep their text.
 */
package com.renralix.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.data.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {
    private EditText oldPassword;
    private EditText newPassword;
    private SharedPreferences settings;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_layout);
        initView();
        // 是否enable沉浸式状态栏
        // 在4.4及以上有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // 创建SystemBarTintManager实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 设置状态栏是否enable
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏的背景
        tintManager.setStatusBarTintResource(R.color.title_bar_color);
    }

    private void initView() {
        settings = getSharedPreferences("setting", MODE_PRIVATE);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("修改密码");
        oldPassword = (EditText) findViewById(R.id.oldPassword_et);
        newPassword = (EditText) findViewById(R.id.newPassword_et);
        Button done = (Button) findViewById(R.id.header_btn);
        done.setText("完成");
        done.setBackgroundColor(getResources().getColor(R.color.transparent));
        done.setTextColor(getResources().getColor(R.color.white));
        done.setTextSize(16.0f);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // length() counts the characters typed. The empty test runs first, so an empty new
                // password gets the "empty" message rather than the length one.
                if (!(newPassword.length() > 0) || !(oldPassword.length() > 0)) {
                    toast("密码不能为空");
                } else if (newPassword.length() < 6 || newPassword.length() > 12) {
                    toast("密码长度应为6~12位");
                } else {
                    JSONObject json = new JSONObject();
                    // The old password goes under "userPassword" and the new one under
                    // "newPassword", so swapping these keys would swap their roles on the server.
                    json.put("newPassword", newPassword.getText().toString());
                    // If no userId was ever saved, an empty string is sent.
                    json.put("userId", settings.getString("userId", ""));
                    json.put("userPassword", oldPassword.getText().toString());
                    HashMap<String, Object> login = new HashMap<String, Object>();
                    login.put("userInfo", JSON.toJSONString(json));
                    try {
                        // The task id must match the case in onTaskComplete. Repeated taps send
                        // repeated requests, as nothing disables the button.
                        doTaskAsync(Constants.task.modifyPassword,
                                Constants.api.modifyPassword, login);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onTaskComplete(int task_id, String response) {
        super.onTaskComplete(task_id, response);
        switch (task_id) {
            case Constants.task.modifyPassword:
                try {
                    // A null or non-JSON response throws and is reported as a malformed message,
                    // leaving the screen open.
                    JSONObject result = JSON.parseObject(response.trim());
                    // A reply without statusCode gives null here, and the exception goes to the
                    // catch below.
                    if (result.getString("statusCode").equals("0000")) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        toast("修改成功");
                    } else {
                        // Any code other than "0000" ends up here, with the screen left open so
                        // the user can correct the input and retry.
                        toast("失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(Constants.err.jsonFormat);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the animation used after a successful change.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
