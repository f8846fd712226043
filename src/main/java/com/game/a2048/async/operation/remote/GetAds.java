/*
 * Fetches ad data from the given URL in the background and passes the JSON reply to a listener.
 * exec() stores the server response in mJson and post() reads it, so run() must come before
 * operate() on the same instance.
 */
package com.game.a2048.async.operation.remote;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class GetAds extends AbstractAsyncOperation {

    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String mUrl;
    private OnGetAds mListener;
    private JSONObject mJson;

    public GetAds(String url, OnGetAds listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.getAds(mUrl);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mJson != null) {
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.getAdsResult(resultCode, mJson);
            } else {
                // The listener gets code 0 and a null root when the response was null, or when
                // exec() failed or never ran.
                mListener.getAdsResult(0, null);
            }
        }
    }

    public interface OnGetAds {
        void getAdsResult(int resultCode, JSONObject root);
    }
}
