/*
 * Sends the user's text as a plain-text mail over SMTP, off the UI thread. The click handler
 * rejects empty input and starts a thread that calls sendMail. The result is posted back with
 * runOnUiThread, so the toast and finish run on the UI thread. sendMail takes its account from
 * PassAuthenticator and uses that account as both sender and recipient.
 */
package com.renralix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.data.Constants;
import com.renralix.utils.PassAuthenticator;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 
 * 功能:发送建议，以邮件发往反馈邮箱
 *
 */
public class AdviceActivity extends BaseActivity {
	private EditText advice_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_layout);
		tintStatusBar();
		((TextView) findViewById(R.id.header_title)).setText("发送建议");
		advice_et = (EditText) findViewById(R.id.advice_et);
		findViewById(R.id.advice_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured as a final local so the worker thread reads a fixed value, not the live
				// EditText.
				final String advice = advice_et.getText().toString().trim();
				if (advice.length() == 0) {
					toast("请输入您的建议");
					return;
				}
				// Network I/O is kept off the main thread, where Android throws
				// NetworkOnMainThreadException.
				new Thread() {
					@Override
					public void run() {
						final boolean sent = sendMail(advice);
						// Toasts and finish must run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (sent) {
									toast("发送成功，谢谢您的建议");
									finish();
								} else {
									toast("发送失败，请稍后再试");
								}
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * Returns true only when Transport.send completes; any exception, such as a login or
	 * connection failure, is printed and yields false.
	 */
	private boolean sendMail(String advice) {
		Properties props = new Properties();
		props.put("mail.smtp.host", Constants.SMTP_HOST);
		props.put("mail.smtp.port", Constants.SMTP_PORT);
		// Makes the session call the authenticator to log in.
		props.put("mail.smtp.auth", "true");
		PassAuthenticator authenticator = new PassAuthenticator();
		PasswordAuthentication account = authenticator.getPasswordAuthentication();
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(props, authenticator));
			mail.setFrom(new InternetAddress(account.getUserName()));
			// From and To are the same authenticator account.
			mail.setRecipient(Message.RecipientType.TO, new InternetAddress(account.getUserName()));
			// The subject is the app name plus a fixed suffix, encoded as UTF-8 so the Chinese
			// text survives.
			mail.setSubject(getString(R.string.app_name) + " 用户建议", "UTF-8");
			mail.setText(advice, "UTF-8");
			Transport.send(mail);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
