/*
 * Base for background operations that run in two phases: run() calls exec() and operate() calls
 * post(), and each phase records its outcome in a status string that status() returns. Callers
 * must call run() before operate(), because subclasses store the exec() result for post() to use.
 * Exceptions from either phase are caught and become a failed status instead of reaching the
 * caller. reset() puts the operation back to INQUEUE and clears the error code so it can be queued
 * again.
 */
package com.game.a2048.async.operation;

import android.util.Log;

import com.game.a2048.async.engine.IAsyncOperation;
import com.game.a2048.async.engine.RequestParser;

/**
 * @Description: 异步操作抽象类
 */

public abstract class AbstractAsyncOperation implements IAsyncOperation {
    private static final String TAG = "LenovoData:" + AbstractAsyncOperation.class.getSimpleName();

    public static final String INQUEUE = "INQUEUE";
    public static final String EXECUTING = "EXECUTING";
    public static final String EXECUTED = "EXECUTED";
    public static final String FINISHED = "FINISHED";
    public static final String OPERATING = "OPERATING";
    public static final String OPERATED = "OPERATED";
    public static final String BIZ_FAILED = "BUSINESS_FAILED";

    public static final String EXEC_FAILED = "EXEC_FAILED";
    public static final String OPER_FAILED = "OPER_FAILED";
    public static final String NETWORK_FAILED = "NETWORK_FAILED";

    /**
     * The status goes INQUEUE, then EXECUTING, then EXECUTED or EXEC_FAILED; operate() then moves
     * it to OPERATING and then OPERATED or OPER_FAILED.
     */
    public String mStatus = INQUEUE;
    /**
     * lastErr() returns this and reset() clears it; no method in this class assigns it.
     */
    protected String mBizErrorCode;

    @Override
    public int isSame(IAsyncOperation op) {
        return -1;
    }

    @Override
    public void run() {
        mStatus = EXECUTING;
        try {
            // The flag is set from the subclass hook before exec() and cleared in finally, so it
            // is false again after each run, including one that failed.
            RequestParser.handleNetwkFailure.set(handleNetworkFailure());
            Log.d(getClass().getSimpleName(), "exec()");
            exec();
            mStatus = EXECUTED;
        } catch (RuntimeException e) {
            Log.e(TAG, "============" + "RuntimeException: " + e.toString());
            e.printStackTrace();
            mStatus = EXEC_FAILED;
        } catch (Exception e) {
            Log.e(TAG, "============" + "Exception: " + e.toString());
            e.printStackTrace();
            mStatus = EXEC_FAILED;
        } finally {
            RequestParser.handleNetwkFailure.set(false);
        }
    }

    /**
     * Returns false by default; a subclass overrides this to change the flag that run() sets while
     * exec() runs.
     */
    public boolean handleNetworkFailure() {
        return false;
    }

    abstract protected void exec() throws Exception;

    abstract protected void post() throws Exception;

    @Override
    public void operate() {
        mStatus = OPERATING;
        try {
            Log.d(getClass().getSimpleName(), "post()");
            post();
            mStatus = OPERATED;
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = OPER_FAILED;
        }
    }

    @Override
    public String status() {
        return mStatus;
    }

    @Override
    public void reset() {
        mStatus = INQUEUE;
        mBizErrorCode = null;
    }

    @Override
    public int getProgress() {
        return -1;
    }

    @Override
    public String lastErr() {
        return mBizErrorCode;
    }

    @Override
    public void OnErrHandling() {
    }

    @Override
    public boolean needAccessNet() {
        return true;
    }
}
