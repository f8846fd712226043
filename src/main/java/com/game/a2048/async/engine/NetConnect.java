/*
 * Sends one HTTP request per call over HttpURLConnection and wraps the status code, body stream
 * and headers in an HttpResponse. doGet puts the encoded parameters in the query string and doPost
 * writes them as the request body. For any code other than 200, both read the error stream instead
 * of the body. appendParameters flattens the parameter map, passing List and String[] values to
 * helpers that repeat the key once per element. The returned stream stays open for the caller to
 * read and close.
 */
package com.game.a2048.async.engine;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetConnect {
	public static final String ENCODE_FORMAT = "UTF-8";
	private static final String USER_AGENT = "User-Agent";

	// 返回编码
	public static final int RESPONSE_OK = 200;
	public static final int RESPONSE_UNAHTHORIZED = 401;
	public static final int RESPONSE_FORBIDDEN = 403;
	public static final int RESPONSE_NO_RESPOND = 404;

	// 请求方式
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int POST_FILE = 3;
	
	private static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";

	
	// 参数分隔符
	private static final String PARAM_DELIMITER = "&";
	
	private static final String TAG = "Speech:NetConnect";
	
	// 默认连接超时
	public static final int DEFAULT_TIME_OUT = 10000;	
	// 输入流
	private InputStream mInputStream = null;

	// 联接
	private HttpURLConnection mUrlConn = null;


	/**
	 * 请求服务器，post方式
	 * @param params 参数map
	 * @param httpRequest 请求内容
	 * @param extraHeaders 额外请求头
	 * @param userAgent 请求补充
	 * @return
	 * @throws IOException
	 */
	public HttpResponse doPost(Map<String, Object> params,
			HttpRequest httpRequest,Map<String, String> extraHeaders,String userAgent) throws IOException {
		// A null or empty params map gives null, so no body bytes are written. The output stream
		// is still opened, flushed and closed, which sends an empty POST body.
		String parameters = appendParameters(params);
		String strUrl = httpRequest.getUrl();

		URL url = new URL(strUrl);
		// mUrlConn and mInputStream are instance fields that each call overwrites, so they hold
		// only this instance's latest request.
		mUrlConn = (HttpURLConnection) url.openConnection();

		mUrlConn.setRequestMethod(HTTP_POST);
		int connectTimeout = httpRequest.getConnectTimeout();
		// Here 0 means unset and is replaced by DEFAULT_TIME_OUT, 10000 ms; HttpURLConnection
		// itself would treat 0 as no timeout.
		if (connectTimeout == 0) {
			connectTimeout = DEFAULT_TIME_OUT;
		}

		int readTimeout = httpRequest.getReadTimeout();
		if (readTimeout == 0) {
			readTimeout = DEFAULT_TIME_OUT;
		}

		mUrlConn.setConnectTimeout(connectTimeout);
		mUrlConn.setReadTimeout(readTimeout);

		mUrlConn.setDoInput(true);
		mUrlConn.setDoOutput(true);
		
		// A null userAgent means no User-Agent is set here. An extra header with that key, applied
		// after, replaces it.
		if(userAgent != null){
			mUrlConn.setRequestProperty(USER_AGENT, userAgent);
		}
		
		if (extraHeaders != null) {
			appendExtraHttpHeaders(extraHeaders, mUrlConn);
		}
		
		Log.d(TAG, buildLog(HTTP_POST, strUrl, parameters));
		// 输入流写入网络
		if (parameters != null) {
			// Values are already URL-encoded, so they are plain ASCII.
			byte[] b = parameters.getBytes();
			mUrlConn.getOutputStream().write(b, 0, b.length);
		}

		mUrlConn.getOutputStream().flush();
		mUrlConn.getOutputStream().close();

		// 获取输入流
		int responseCode = mUrlConn.getResponseCode();
		// 检查是否返回正常
		if (responseCode != RESPONSE_OK) {
			// getErrorStream can return null when the server sent no error body, so a non-200
			// HttpResponse may carry a null stream.
			Log.e(TAG, "responseCode:" + responseCode);
			mInputStream = mUrlConn.getErrorStream();
		} else {
			Log.e(TAG, "HTTP doPost Method: [responseCode = " + responseCode + "]  URL= " + strUrl);
			mInputStream = mUrlConn.getInputStream();

		}
		// The connection is not disconnected here because the caller still needs the body stream.
		return new HttpResponse(responseCode, mInputStream,
				mUrlConn.getHeaderFields());
	}

	public HttpResponse doGet(Map<String, Object> params,
			HttpRequest httpRequest) throws IOException {
		String strUrl = httpRequest.getUrl();
		// Example: params {q="a b"} append "?q=a+b" to the URL; null or empty params leave the URL
		// unchanged.
		if(params != null && !params.isEmpty()){
			String parameters = appendParameters(params);
			strUrl += ("?" + parameters);
		}
		
		
		URL url = new URL(strUrl);
		mUrlConn = (HttpURLConnection) url.openConnection();
		mUrlConn.setRequestMethod(HTTP_GET);

		int connectTimeout = httpRequest.getConnectTimeout();
		if (connectTimeout == 0) {
			connectTimeout = DEFAULT_TIME_OUT;
		}

		int readTimeout = httpRequest.getReadTimeout();
		if (readTimeout == 0) {
			readTimeout = DEFAULT_TIME_OUT;
		}
		mUrlConn.setConnectTimeout(connectTimeout);
		mUrlConn.setReadTimeout(readTimeout);

		Log.d(TAG, buildLog(HTTP_GET, strUrl, null));

		// 获取输入流
		int responseCode = mUrlConn.getResponseCode();
		// 检查是否返回正常
		if (responseCode != RESPONSE_OK) {
			Log.e(TAG, "responseCode:" + responseCode);
			mInputStream = mUrlConn.getErrorStream();
		} else {
			Log.e(TAG, "HTTP doGet Method: [responseCode = " + responseCode + "]  URL= " + strUrl);
			mInputStream = mUrlConn.getInputStream();

		}
		return new HttpResponse(responseCode, mInputStream,
				mUrlConn.getHeaderFields());
	}

	/**
	 * 解析map添加请求参数
	 */
	private String appendParameters(Map<String, Object> params)
			throws UnsupportedEncodingException {
		// Example: {name="a b", n=3, tags=[x, y]} gives "name=a+b&n=3&tags=x&tags=y" in the map's
		// iteration order. Every piece ends with '&', and only the final one is stripped below.
		// Entries with a null key or value are skipped, so a map of only such entries yields an
		// empty string rather than null.
		if (params != null && params.size() >= 1) {
			StringBuilder paramsSb = new StringBuilder();
			Set<Map.Entry<String, Object>> entrys = params.entrySet();
			for (Map.Entry<String, Object> entry : entrys) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (key != null && value != null) {
					if (value instanceof String) {
						paramsSb.append(key)
								.append("=")
								.append(URLEncoder.encode((String) value,
										ENCODE_FORMAT)).append(PARAM_DELIMITER);
					} else if (value instanceof List) {
						String paramsListStr = appendListParameters(key,
								(List<?>) value);
						if (paramsListStr != null) {
							paramsSb.append(paramsListStr);
						}
					} else if (value instanceof String[]) {
						String paramsArrayStr = appendArrayParameters(key,
								(String[]) value);
						if (paramsArrayStr != null) {
							paramsSb.append(paramsArrayStr);
						}
					} else {
						paramsSb.append(key)
								.append("=")
								.append(URLEncoder.encode(String.valueOf(value),
										ENCODE_FORMAT)).append(PARAM_DELIMITER);
					}
				}
			}
			// delete last '&'
			if (paramsSb.length() > 0) {
				paramsSb.deleteCharAt(paramsSb.length() - 1);
			}
			return paramsSb.toString();

		}
		return null;
	}
	
	/**
	 * 需要添加请求头（如：token，cookie的就可以加在请求头里）
	 * @param extraHeaders
	 * @param urlConn
	 */
	private void appendExtraHttpHeaders(
			Map<String, String> extraHeaders, HttpURLConnection urlConn) {

		// Null keys are skipped and null values are sent as empty headers.
		if (extraHeaders != null) {
			Set<Map.Entry<String, String>> entrys = extraHeaders.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (key != null) {
					if (value == null) {
						value = "";
					}
					urlConn.setRequestProperty(key, value);
				}
			}
		} else {
			Log.w(TAG, "extra headers is null.");
		}
	}

	/**
	 * 解析list 添加请求参数
	 * @param key
	 * @param paramterList
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String appendListParameters(String key, List<?> paramterList)
			throws UnsupportedEncodingException {

		StringBuilder paramsListSb = new StringBuilder();
		// A null or empty list gives null, so nothing is appended. Elements that are not Strings
		// are skipped, so a list with no Strings gives an empty string.
		if (paramterList != null && paramterList.size() > 0) {
			for (Object value : paramterList) {
				// point,only support String type in list.
				if (value instanceof String) {
					paramsListSb
							.append(key)
							.append("=")
							.append(URLEncoder.encode((String) value,
									ENCODE_FORMAT)).append(PARAM_DELIMITER);
				}
			}
			return paramsListSb.toString();
		}
		return null;
	}
	
	/**
	 * 解析数组添加请求参数
	 * @param key
	 * @param paramterArray
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String appendArrayParameters(String key,
			String[] paramterArray) throws UnsupportedEncodingException {
		StringBuilder paramsArraySb = new StringBuilder();
		// Same shape as the list helper: one key=value& per element, and null for a null or empty
		// array.
		if (paramterArray != null && paramterArray.length > 0) {
			for (String value : paramterArray) {
				paramsArraySb.append(key).append("=")
						.append(URLEncoder.encode(value, ENCODE_FORMAT))
						.append(PARAM_DELIMITER);
			}
			return paramsArraySb.toString();
		}
		return null;
	}
	/**
	 * A null param, as for GET requests, shows as the text "null" in the log line.
	 */
	private String buildLog(String httpMethod, String url, String param) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP ").append(httpMethod).append(" URL:").append(url)
				.append("---PARAM:").append(param);
		return sb.toString();
	}

}
