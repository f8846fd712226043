/*
 * Sends an HTTP GET or POST through NetConnect and turns the response body into a JSONObject; any
 * object it returns carries the HTTP status under ResponseCode. A session cookie stored by
 * buildSessionCookie is sent as a Cookie header on later POSTs, and getUserAgent supplies the
 * User-Agent for them. getParseData makes up to sRetryTimes attempts and retries only after I/O
 * failures. Each failure becomes a SpeechServiceException whose code gains the RUNTIME_ prefix
 * when the calling thread has set handleNetwkFailure to false.
 */
package com.game.a2048.async.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.game.a2048.AppContext;
import com.game.a2048.R;
import com.game.a2048.async.exception.SpeechServiceException;
import com.game.a2048.async.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParser {

	private static final String TAG = "Speech:JsonParser";
	
    /**
     * Prefix put before an error code when handleNetwkFailure is false on the calling thread, e.g.
     * ERROR_1001 becomes RUNTIME_ERROR_1001.
     */
    public static String RUNTIME = "RUNTIME_";

    private static String SEPARATOR = "_";
    
	public static String RESPONSE_CODE ="ResponseCode";
	
	public static String RESPONSE_MES ="ResponseMess";
	
	/**
	 * Full cookie pair built by buildSessionCookie. It is static, so one value is shared by every
	 * later request from any thread until it is rebuilt. While it is null, requests carry no
	 * Cookie header.
	 */
	private static String sSessionCookie;
	
	/**
	 * Number of attempts getParseData makes: with 2, a timeout, unknown host or other I/O error on
	 * the first attempt is retried once and thrown on the second.
	 */
	private static int sRetryTimes = 2;
	
	public static final ThreadLocal<Boolean> networkUsed = new ThreadLocal<Boolean>();
	
	/**
	 * Per-thread switch read by getParseData: unset or true gives plain error codes, and false
	 * gives codes prefixed with RUNTIME. Each thread must set it itself, because a ThreadLocal
	 * value set on one thread is not seen by others.
	 */
	public static final ThreadLocal<Boolean> handleNetwkFailure = new ThreadLocal<Boolean>();
	
	/**
	 * Builds the User-Agent as LDClientAndroid_<device model>_SDK<API level>; for example, API
	 * level 28 makes it end in _SDK28.
	 */
	private static String getUserAgent() {
		StringBuilder sb = new StringBuilder();
		sb.append("LDClientAndroid");
		sb.append(SEPARATOR).append(Build.MODEL);
		sb.append(SEPARATOR).append("SDK").append(Build.VERSION.SDK_INT);
		return sb.toString();
	}
	
	/**
	 * Copies pStreamFrom into pStreamTo in 512-byte chunks until read returns -1, writing only the
	 * bytes each read filled. Neither stream is closed here; getParseData closes the input in its
	 * finally block.
	 */
	public static void copyStream(InputStream pStreamFrom,
			OutputStream pStreamTo) throws IOException {
		byte[] tmp = new byte[512];
		int bytesRead;
		while (true) {
			bytesRead = pStreamFrom.read(tmp);
			if (bytesRead == -1)
				break;
			pStreamTo.write(tmp, 0, bytesRead);
		}
	}
	
	/**
	 * Stores X-SPEECH-SESS-ID=<cookie> for getParseData to send as the Cookie header; a null
	 * cookie is appended by StringBuilder as the text null.
	 */
	public static void buildSessionCookie(String cookie)
	{
		String COOKIE_PAIR_NAME = "X-SPEECH-SESS-ID";

		StringBuilder cookieStr = new StringBuilder();
		cookieStr.append(COOKIE_PAIR_NAME).append("=");
		cookieStr.append(cookie);
		//build the really value
		sSessionCookie =cookieStr.toString();
		
		return;
		
	}
	
	public static String getCookieString()
	{
		
		return sSessionCookie;
	}
	
	/**
	 * 
	 * @param url request url
	 * @param param request param
	 * @param method  NetConnect.GET (1) or NetConnect.POST (2)
	 * @return JSONObject
	 * @throws SpeechServiceException SpeechServiceException
	 */
	@SuppressLint("NewApi")
	public static JSONObject getParseData(String url,
			Map<String, Object> param, int method) throws SpeechServiceException{

		JSONObject retDataObject = null;
		HttpRequest request = null;
		HttpResponse httpResp = null;
		NetConnect conn = new NetConnect();
		InputStream in = null;
		// Stays null when no session cookie exists. Only the POST branch passes it on, so GET
		// requests never carry the cookie.
		Map<String,String> header = null;
		if(url == null || url.isEmpty())
		{
			Log.e(TAG, "HTTP url is null !!! ");
		}
		
		//add session cookie
		String cookieStr =getCookieString();
		if(cookieStr!= null)
		{
			header=new HashMap<String,String>();
			header.put("Cookie", cookieStr);
		}
		
		//add for check network
		Context mContext = AppContext.getInstance();
		//End for check network
		for(int times=0; times<sRetryTimes; ++times){
			// Each pass is one attempt. Exceptions caught below on a non-final attempt are
			// swallowed and the loop runs again, while JSONException and any
			// SpeechServiceException thrown inside leave at once.
			try {

				//add network check
	            if (NetworkUtil.getNetworkType() == -1) {
	            	 // Checked inside the loop so that no request is made without a network. This
	            	 // exception is not caught below, so it ends the retries at once.
	            	 throw new SpeechServiceException(SpeechServiceException.ERROR_PHONE_NET_CODE,
	                         mContext.getString(R.string.network_error));
	            }
	            //end for check network

	            request = new HttpRequest(url, 0, 0);
   
	            // The measured time covers both the request and reading the body, and is logged
	            // below.
	            long timeStart = System.currentTimeMillis();
	            // A method other than GET or POST leaves httpResp null on the first attempt, so
	            // the method returns null.
	            if (method == NetConnect.GET) {
					httpResp = conn.doGet(param, request);
				} else if(method == NetConnect.POST) {
					httpResp = conn.doPost(param, request, header,getUserAgent());

				}

	            if(httpResp == null)
	            {
	               // A missing response returns null instead of throwing; the finally block still
	               // runs.
	               return null;
	            }
				
				String result = "";
				if (httpResp.getHttpInputStream() != null) {
					in = httpResp.getHttpInputStream();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					copyStream(in, baos);
					// toString decodes the bytes with the platform default charset.
					result = baos.toString();
					long timeEnd = System.currentTimeMillis();
					long timeSpent = timeEnd - timeStart;
					Log.d(TAG, "url:[" + url + "]," + "time spent:["
							+ timeSpent + "]," + "result:[" + result + "]");

					int dataSize = result.length();
					if (dataSize > 0) {	
						
						// Only the first character picks the shape. An object body gets
						// ResponseCode added, replacing any key of that name from the server. An
						// array body is wrapped under array. Any other text is dropped, leaving
						// only ResponseCode.
						if(result.startsWith("{")){
							
							retDataObject = new JSONObject(result);
							retDataObject.put(RESPONSE_CODE, httpResp.getResponseCode());
							
						}else if(result.startsWith("[")){
							JSONArray jArry = new JSONArray(result);
							retDataObject = new JSONObject();
							retDataObject.put(RESPONSE_CODE, httpResp.getResponseCode());
							
							//put json array under the "array" key
							retDataObject.put("array", jArry);
						}else{
							
							retDataObject = new JSONObject();
							retDataObject.put(RESPONSE_CODE, httpResp.getResponseCode());
							
						}
						
						
					} else {
						// An empty body counts as a network error and is thrown straight out of
						// the loop without a retry.
						if (handleNetwkFailure.get() == null
								|| handleNetwkFailure.get() == true) {
							throw new SpeechServiceException(SpeechServiceException.ERROR_NET_CODE,
	                                SpeechServiceException.ERROR_NULL_MSG);
						} else {
	                        throw new SpeechServiceException(RUNTIME
	                                + SpeechServiceException.ERROR_NET_CODE,
	                                SpeechServiceException

	                                        .ERROR_NULL_MSG);
						}

					}
					
				}else{
						// With no body stream, the result is an object holding only the status
						// code.
						retDataObject = new JSONObject();
						retDataObject.put(RESPONSE_CODE, httpResp.getResponseCode());

				}

				// A successful parse ends the retries.
				break;
			} catch (JSONException e) {
				// Malformed JSON is thrown on the first attempt, with no retry.
				Log.e(TAG, "Json parse fail, " + url, e);
				if (handleNetwkFailure.get() == null
						|| handleNetwkFailure.get() == true) {
	                        throw new SpeechServiceException(
	                                SpeechServiceException.ERROR_JSONPARSE_CODE, e.getMessage());
				} else {
	                        throw new SpeechServiceException(RUNTIME
	                                + SpeechServiceException

	                                        .ERROR_JSONPARSE_CODE,
	                                e.getMessage());
				}
			} catch (SocketTimeoutException e) {
				// Caught before IOException because SocketTimeoutException is a subclass of it. On
				// earlier attempts it is swallowed and the loop retries.
				if (times == sRetryTimes - 1) {
					
					Log.e(TAG, "Socket timeout!!!" + url, e);
					if (handleNetwkFailure.get() == null
							|| handleNetwkFailure.get() == true) {
						throw new SpeechServiceException(SpeechServiceException
								.ERROR_TIMEOUT_CODE,
                                    e.getMessage());
					} else {
                            throw new SpeechServiceException(RUNTIME
                                    + SpeechServiceException

                                            .ERROR_TIMEOUT_CODE,
                                    e.getMessage());
					}
				}
			}catch(UnknownHostException e){
				
				// Follows the same rule as the timeout branch: swallowed and retried unless this
				// was the last attempt.
				if(times == sRetryTimes - 1){
					Log.e(TAG, "A UnknownHost exception, maybe network problem, " + url, e);
					if(handleNetwkFailure.get() == null || handleNetwkFailure.get() == true){
						throw new SpeechServiceException(SpeechServiceException.ERROR_UNKNOWNHOST_CODE,e.getMessage());		
					}else{
                            throw new SpeechServiceException(RUNTIME +
                                    SpeechServiceException.ERROR_UNKNOWNHOST_CODE, e
                                    .getMessage());
					}
				}
				
			} catch (IOException e) {
				// Any other I/O error, including one from copyStream, follows the same retry rule.
				if (times == sRetryTimes - 1) {
					Log.e(TAG, "Json data io fail, " + url, e);
					if (handleNetwkFailure.get() == null
							|| handleNetwkFailure.get() == true) {
						throw new SpeechServiceException(SpeechServiceException
								.ERROR_IO_CODE,
                                    e.getMessage());
						
					} else {
                            throw new SpeechServiceException(RUNTIME
                                    + SpeechServiceException.ERROR_IO_CODE, e.getMessage());
					}
				}
			} finally {
				// Closing the body stream also frees its connection.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}// end try
		}
		// Reached only after a break, because every failure on the last attempt throws.
		return retDataObject;
	}// end getParseData
}
