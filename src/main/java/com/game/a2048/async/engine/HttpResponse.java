/*
 * Holds the result of one HTTP request: status code, body stream, ETag and a header map. The map
 * constructor copies each header list into a new HashMap, so later changes to the connection's map
 * or lists don't reach it. The other two constructors leave the header map null, and the code-only
 * one also leaves the stream and ETag null.
 */
package com.game.a2048.async.engine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpResponse {

	// 返回的输入流
	private InputStream mHttpInputStream;
	// 返回ETag标记
	private String mHttpETag;
	// 返回编码
	private int mResponseCode;
	// 返回头
	private Map<String, List<String>> mHeaders;

	public HttpResponse(int responseCode) {
		mResponseCode = responseCode;
	}

	public HttpResponse(int responseCode, InputStream httpInputStream,
			Map<String, List<String>> map) {
		mResponseCode = responseCode;
		mHttpInputStream = httpInputStream;
		mHeaders = new HashMap<String, List<String>>();
		for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, List<String>> kv = (Map.Entry<String, List<String>>) it
					.next();
			List<String> v = new ArrayList<String>();
			v.addAll(kv.getValue());
			String k = kv.getKey();
			// HttpURLConnection reports the status line under a null key; the copy stores it under
			// "StatusLine" instead.
			if (k == null) {
				k = "StatusLine";
			}
			mHeaders.put(k, v);
		}

		// Looked up in the original map under the standard "ETag" header. Only the first value is
		// kept, and the ETag stays null when the header is absent.
		List<String> eTagList = map.get("ETag");
		if (eTagList != null && eTagList.size() > 0) {
			mHttpETag = eTagList.get(0);
		}
	}

	public HttpResponse(int responseCode, InputStream httpInputStream,
			String httpETag) {
		mResponseCode = responseCode;
		mHttpInputStream = httpInputStream;
		mHttpETag = httpETag;
	}

	public InputStream getHttpInputStream() {
		return mHttpInputStream;
	}

	public void setHttpInputStream(InputStream httpInputStream) {
		this.mHttpInputStream = httpInputStream;
	}

	public String getHttpETag() {
		return mHttpETag;
	}

	public void setHttpETag(String httpETag) {
		this.mHttpETag = httpETag;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return mHeaders;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public void setResponseCode(int mResponseCode) {
		this.mResponseCode = mResponseCode;
	}

}
