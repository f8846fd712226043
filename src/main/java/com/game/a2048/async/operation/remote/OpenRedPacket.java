/*
 * Sends the open request to the given URL in the background and reports the JSON reply through
 * openRedPacketResult. The response is held in mJson between exec() and post().
 */
package com.game.a2048.async.operation.remote;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.operation.AbstractAsyncOperation;

import org.json.JSONObject;

public class OpenRedPacket extends AbstractAsyncOperation {
    private SpeechNetServer mSpeechNetServer = new SpeechNetServer();
    private String mUrl;
    private OnOpenRedPacket mListener;
    private JSONObject mJson;

    public OpenRedPacket(String url, OnOpenRedPacket listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mSpeechNetServer.openRedPocket(mUrl);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mJson != null) {
                int resultCode = mJson.getInt(RequestParser.RESPONSE_CODE);
                mListener.openRedPacketResult(resultCode, mJson);
            } else {
                // For example, if openRedPocket throws, run() sets EXEC_FAILED and mJson stays
                // null, so a later operate() still calls openRedPacketResult(0, null).
                mListener.openRedPacketResult(0, null);
            }
        }
    }

    public interface OnOpenRedPacket {
        void openRedPacketResult(int resultCode, JSONObject root);
    }
}
