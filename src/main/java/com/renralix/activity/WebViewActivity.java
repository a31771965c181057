/*
 * Shows a server page in a WebView. Only the "help" value of the "from" extra loads anything; any
 * other value leaves the view blank and the title unset.
 */
package com.renralix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renralix.R;
import com.renralix.base.BaseActivity;
import com.renralix.data.Constants;

/**
 * 
 * 功能:网页页面，extra "from" 为 "help" 时显示服务器上的帮助
 *
 */
public class WebViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		tintStatusBar();
		WebView webView = (WebView) findViewById(R.id.content_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		if ("help".equals(getIntent().getStringExtra("from"))) {
			((TextView) findViewById(R.id.header_title)).setText("帮助");
			webView.loadUrl(Constants.SERVER_URL + "help.htm");
		}
	}
}
