/*
 * Loads the game rule JSON from a URL. exec() keeps the server response and post() passes its
 * response code and the whole object to the listener, which may be null.
 */
package com.game.a2048.async.operation.remote;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class GetGameRule extends AbstractAsyncOperation {

    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String mUrl;
    private OnGetGameRule mListener;
    private JSONObject mJson;

    public GetGameRule(String url, OnGetGameRule listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.getGameRule(mUrl);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mJson != null) {
                // getInt throws a JSONException if the code key is missing or not numeric.
                // operate() then records OPER_FAILED, and the listener is not called.
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.getGameRunleResult(resultCode, mJson);
            } else {
                mListener.getGameRunleResult(0, null);
            }
        }
    }

    public interface OnGetGameRule {
        void getGameRunleResult(int resultCode, JSONObject root);
    }
}
