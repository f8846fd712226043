/*
 * Fetches update information from a URL and hands it to a listener, along with the Context given
 * at construction. exec() stores the server JSON and post() reads it, so run() must come before
 * operate().
 */
package com.game.a2048.async.operation.remote;

import android.content.Context;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class GetUpdateInfo extends AbstractAsyncOperation {

    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String url;
    private OngetUpdateInfoResult mListener;
    private JSONObject mJson;
    /**
     * Kept only to pass back unchanged as the callback's first argument.
     */
    private Context context;

    public GetUpdateInfo(Context context, String url, OngetUpdateInfoResult mListener) {
        this.url = url;
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.getUpdateInfo(url);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mJson != null) {
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.getUpdateInfoResult(context,resultCode, mJson);
            } else {
                // The Context is passed even on this null path, so the callback always receives
                // it.
                mListener.getUpdateInfoResult(context,0, null);
            }
        }
    }

    public interface OngetUpdateInfoResult {
        void getUpdateInfoResult(Context context,int resultCode, JSONObject root);
    }
}
