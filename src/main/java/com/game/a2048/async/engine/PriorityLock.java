/*
 * A fair reentrant lock in which priority holders go ahead of normal ones. normalHold backs off
 * and retries while any priorityHold call is waiting for or holding the lock. After destory, both
 * hold methods return without locking.
 */
package com.game.a2048.async.engine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityLock extends ReentrantLock {

	private static final long serialVersionUID = 10001L;

	private AtomicInteger mPrioritizedCount = new AtomicInteger();
	private boolean mInUse = true;

	public PriorityLock() {
		super(true);
	}

	public void normalHold() {
		if (!mInUse) {
			return;
		}
		lock();
		// Each retry first gives up the hold it just took, so a backing-off thread never piles up
		// hold counts.
		if (mPrioritizedCount.get() > 0) {
			unlock();
			normalHold();
		}
	}

	public void release() {
		// After destory a hold may have returned without locking, so there is nothing to unlock.
		if (isHeldByCurrentThread()) {
			unlock();
		}
	}

	public void priorityHold() {
		if (!mInUse) {
			return;
		}
		mPrioritizedCount.incrementAndGet();
		lock();
		mPrioritizedCount.decrementAndGet();
	}

	public void destory() {
		mInUse = false;
		// getHoldCount counts only the calling thread's holds, so this frees only locks held by
		// the thread calling destory.
		while (getHoldCount() > 0) {
			unlock();
		}
	}
}
