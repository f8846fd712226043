/*
 * Requests prize page information from a URL on the operation queue and reports it through
 * getPrizeInfoResult. exec() fills mJson and post() reads it, so the two phases share this one
 * field.
 */
package com.game.a2048.async.operation.remote;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class GetPrizePageInfoAO extends AbstractAsyncOperation {

    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String mUrl;
    private OnGetPrizePageInfoResult mListener;
    private JSONObject mJson;

    public GetPrizePageInfoAO(String url,OnGetPrizePageInfoResult listener){
        mUrl = url;
        mListener = listener;
    }
    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.getPrizePageInfo(mUrl);
    }

    @Override
    protected void post() throws Exception {
        // With no listener, post() drops the fetched JSON and the status still ends as OPERATED.
        if (mListener != null) {
            if (mJson != null) {
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.getPrizeInfoResult(resultCode, mJson);
            } else {
                // A code of 0 with a null root tells the caller no response object is available.
                mListener.getPrizeInfoResult(0, null);
            }
        }
    }

    public interface OnGetPrizePageInfoResult {
        void getPrizeInfoResult(int resultCode, JSONObject root);
    }
}
