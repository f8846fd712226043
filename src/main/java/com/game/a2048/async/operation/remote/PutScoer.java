/*
 * Sends an int score to the given URL in the background and returns the server's JSON reply to a
 * listener. exec() performs the call and stores the result, and post() reads the response code
 * from it and delivers both.
 */
package com.game.a2048.async.operation.remote;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class PutScoer extends AbstractAsyncOperation {

    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String url;
    /**
     * Set once in the constructor and sent with url on every exec().
     */
    private int scoer;
    private OnPutScoerResult mListener;
    private JSONObject mJson;

    public PutScoer(String url, int scoer, OnPutScoerResult mListener) {
        this.url = url;
        this.scoer = scoer;
        this.mListener = mListener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.putScoer(url, scoer);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mJson != null) {
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.getPutScoerResult(resultCode, mJson);
            } else {
                // The listener cannot tell this case from a real reply with code 0 except by the
                // null root.
                mListener.getPutScoerResult(0, null);
            }
        }
    }

    public interface OnPutScoerResult {
        void getPutScoerResult(int resultCode, JSONObject root);
    }
}
