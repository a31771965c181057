/*
 * Wraps a DefaultHttpClient bound to one endpoint. Construction appends a relative path to
 * Constants.SERVER_URL, sets a 20 s connect timeout and a 60 s socket timeout, and installs a
 * retry handler that refuses every retry. get and the two post methods send the request and return
 * the body as a string only on HTTP 200, otherwise null. Gzip mode adds an Accept-Encoding header
 * in headerFilter and decodes the body through AppUtil.gzipToString in resultFilter, and both read
 * the same compress field. The file variant of post reads each file fully, Base64-encodes it into
 * the form map, then posts every entry as a URL-encoded form field.
 */
package com.renralix.utils;

import android.util.Log;

import com.renralix.data.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	/**
	 * Compression modes; for any other compress value no header is added and resultFilter returns
	 * null.
	 */
	private static final int CS_NONE = 0;
	private static final int CS_GZIP = 1;
	private String apiUrl;
	private HttpClient httpClient;
	private HttpParams httpParams;
	// 连接超时
	private int timeoutConnection = 1000 * 20;
	// 请求超时
	private int timeoutSocket = 1000 * 60;

	/**
	 * Stays CS_NONE unless the three-argument constructor sets it.
	 */
	private int compress = CS_NONE;

	/**
	 * Charset for form encoding; null falls back to UrlEncodedFormEntity's default.
	 */
	private String charset = HTTP.UTF_8;

	public HttpClientUtil(final String url) {
		initClient(url);
	}

	public HttpClientUtil(final String url, final String charset, final int compress) {
		// initClient reads only the url and the timeout fields, so assigning charset and compress
		// after it is harmless.
		initClient(url);
		this.charset = charset;
		this.compress = compress;
	}

	private void initClient(final String url) {
		// Plain concatenation with no separator added, so the path must fit the base: a base
		// ending in a slash plus user/get gives base/user/get.
		apiUrl = Constants.SERVER_URL + url;
		httpParams = new BasicHttpParams();
		// Field initializers, including requestRetryHandler, run before the constructor body, so
		// the timeouts and the handler are set by the time this runs.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		httpClient = new DefaultHttpClient(httpParams);
		((AbstractHttpClient) httpClient).setHttpRequestRetryHandler(requestRetryHandler);
	}

	/**
	 * Returns false on every path, so no request is retried and a timeout reaches the caller at
	 * once.
	 */
	HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
			if (exception instanceof ConnectTimeoutException) {

			} else if (exception instanceof SocketTimeoutException) {

			}
			return false;
		}
	};

	/**
	 * Returns null for any non-200 status. A ConnectTimeoutException becomes an Exception carrying
	 * Constants.err.network; others, such as SocketTimeoutException, are rethrown unchanged.
	 */
	public String get() throws Exception {
		String result = null;
		HttpResponse response;
		try {
			final HttpGet httpGet = headerFilter(new HttpGet(apiUrl));
			Log.w("AppClient.get.url", apiUrl);
			response = httpClient.execute(httpGet);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = resultFilter(response.getEntity());
				Log.w("AppClient.get.result", result);
			}
		} catch (final ConnectTimeoutException e) {
			throw new Exception(Constants.err.network);
		} catch (final Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	public String post(final HashMap map) throws Exception {
		String result = null;
		HttpResponse response;
		try {
			final HttpPost httpPost = headerFilter(new HttpPost(apiUrl));
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			final Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				final Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
				nvps.add(new BasicNameValuePair(pairs.getKey().toString(), pairs.getValue().toString()));
			}
			if (charset != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, charset));
			} else {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			Log.w("AppClient.post.url", apiUrl);
			Log.w("AppClient.post.data", nvps.toString());
			response = httpClient.execute(httpPost);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = resultFilter(response.getEntity());
				Log.w("AppClient.post.result", result);
			}
		} catch (final ConnectTimeoutException e) {
			throw new Exception(Constants.err.network);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new Exception(Constants.err.network);
		}
		return result;
	}

	/**
	 * Mutates the caller's map: each file's key is put with its Base64 text, overwriting any entry
	 * with the same key. A null files map throws and is rethrown.
	 */
	public String post(final Map<String, Object> map, final Map<String, File> files) throws Exception {
		String result = null;
		HttpResponse response;
		try {
			final Iterator fit = files.entrySet().iterator();
			String digest = "";
			File file = null;
			int length;
			byte[] bt;
			FileInputStream fis;
			while (fit.hasNext()) {
				@SuppressWarnings("unchecked")
				final Map.Entry<String, File> pairs = (Map.Entry<String, File>) fit.next();
				file = pairs.getValue();
				length = (int) file.length();
				// The buffer is sized to the file length.
				bt = new byte[length];
				fis = new FileInputStream(file);
				fis.read(bt, 0, length);
				fis.close();
				// Base64 grows data by 4/3 with no line breaks: a 3000-byte file becomes 4000
				// characters.
				digest = new String(Base64.encodeBase64(bt));
				map.put(pairs.getKey(), digest);
			}
			final HttpPost httpPost = headerFilter(new HttpPost(apiUrl));
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			final Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				final Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
				nvps.add(new BasicNameValuePair(pairs.getKey().toString(), pairs.getValue().toString()));
			}
			if (charset != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, charset));
			} else {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			}
			Log.w("AppClient.post.url", apiUrl);
			Log.w("AppClient.post.data", nvps.toString());
			response = httpClient.execute(httpPost);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = resultFilter(response.getEntity());
				Log.w("AppClient.post.result", result);
			}
		} catch (final ConnectTimeoutException e) {
			throw new Exception(Constants.err.network);
		} catch (final Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * GET and POST overloads apply the same compress rule.
	 */
	private HttpGet headerFilter(final HttpGet httpGet) {
		switch (compress) {
		case CS_NONE:
			break;
		case CS_GZIP:
			httpGet.addHeader("Accept-Encoding", "gzip");
			break;
		}
		return httpGet;
	}

	private HttpPost headerFilter(final HttpPost httpPost) {
		switch (compress) {
		case CS_NONE:
			break;
		case CS_GZIP:
			httpPost.addHeader("Accept-Encoding", "gzip");
			break;
		}
		return httpPost;
	}

	/**
	 * Decodes according to compress, which must match the header headerFilter sent; IOException is
	 * printed and rethrown.
	 */
	private String resultFilter(final HttpEntity httpEntity) throws IOException {
		String result = null;
		try {
			switch (compress) {
			case CS_NONE:
				result = EntityUtils.toString(httpEntity);
				break;
			case CS_GZIP:
				result = AppUtil.gzipToString(httpEntity);
				break;
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}
}
