/*
 * Carries a URL and the connect and read timeouts in milliseconds for NetConnect, which replaces a
 * timeout of 0 with its 10000 ms default.
 */
package com.game.a2048.async.engine;

public class HttpRequest {

	/**
	 * 进行后台请求的网址
	 */
	private String mUrl;
	// 连接超时
	private int mConnectTimeout;
	// 读超时
	private int mReadTimeout;

	public HttpRequest(String url, int connectTimeout, int readTimeout) {
		mUrl = url;
		mConnectTimeout = connectTimeout;
		mReadTimeout = readTimeout;
	}

	protected String getUrl() {
		return mUrl;
	}

	protected int getConnectTimeout() {
		return mConnectTimeout;
	}

	protected int getReadTimeout() {
		return mReadTimeout;
	}
}
