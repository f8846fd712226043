/*
 * Carries a string error code alongside the message for failures in the network layer, with named
 * constants for the codes and messages it is thrown with. When built from a code and a message, it
 * fills in defaults so that getCode and getMessage do not return null. getErrorCode and
 * getErrorInfo return exactly what was passed.
 */
package com.game.a2048.async.exception;

public class SpeechServiceException extends Exception {
	
	private static final long serialVersionUID = -7749061324398644585L;
	
	private String mExceptionCode = null;
	private String mErrorCode = null;
	private String mErrorInfo = null;
	private static final String mExceptionInfo = "unknown exception";

	
	
	public static final String ERROR_UNKNOWN_CODE = "ERROR_1000";
	
	public static final String ERROR_NET_CODE = "ERROR_1001";//Network error
	
	public static final String ERROR_PHONE_NET_CODE = "ERROR_1003";//Phone's network error
	
	public static final String ERROR_TIMEOUT_CODE = "ERROR_1002";//Socket time out
	
	public static final String ERROR_JSONPARSE_CODE = "ERROR_1004";//Json parse error
	
	public static final String ERROR_IO_CODE = "ERROR_1008";//IO error
	
	public static final String ERROR_SAME_CODE = "ERROR_1005";//Same data from server
	
	public static final String ERROR_NULL_CODE = "ERROR_1006";//Host returns null data 
	
	public static final String ERROR_TIMEMISMATCH_CODE = "ERROR_1007";
	
	public static final String ERROR_UNKNOWNHOST_CODE = "ERROR_1009"; 
	
	public static final String LOCAL_ERROR_UNKNOWN_CODE = "LOCAL_ERROR_0100";

	public static final String ERROR_NET_MSG = "Net work error";
	
	public static final String ERROR_PHONE_NET_MSG = "Phone net work error";
	
	public static final String ERROR_SAME_MSG = "Same data";
	
	public static final String ERROR_NULL_MSG = "Host null data";
	
	public static final String ERROR_TIMEOUT_MSG = "Socket Timeout";
	
	public static final String ERROR_MSG_HTTP_URL_NULL = "Http url null";
	
	/**
	 * Wraps another exception, keeping its message and cause. No code is set, so getCode gives
	 * ERROR_UNKNOWN_CODE and getErrorCode gives null.
	 */
	public SpeechServiceException(Exception e) {
		super(e.getMessage(), e);
		
	}

	public SpeechServiceException(final String exceptionCode, final String msg) {
		super(msg == null ? mExceptionInfo : msg);
		// A null code becomes ERROR_UNKNOWN_CODE here, but mErrorCode keeps the null. Likewise, a
		// null msg gives the message unknown exception while mErrorInfo stays null.
		mExceptionCode = exceptionCode == null ? ERROR_UNKNOWN_CODE: exceptionCode;
		mErrorCode = exceptionCode;
		mErrorInfo = msg;
		
		
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	public String getCode() {
		// The null check covers the wrapping constructor, which leaves mExceptionCode unset.
		return mExceptionCode == null ? ERROR_UNKNOWN_CODE : mExceptionCode;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}
}
