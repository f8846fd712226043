/*
 * Runs IAsyncOperation jobs on worker threads, with one lazily created engine for network jobs and
 * one for local jobs, chosen by needAccessNet. submit refuses a job that isSame (result 0) with
 * one queued or running, then adds it to a queue bounded at 100. Each Worker takes its next job
 * from getPrioritizedWorkItem or blocks on the queue, runs it through work, and the success
 * callback goes to the main thread. A PriorityLock guards the queue, so submitters (priority
 * holds) get ahead of workers picking jobs (normal holds).
 */
package com.game.a2048.async.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncOperationEngine {

	protected static final int CORE_THREAD_COUNT = 5;

	/**
	 * Counts idle workers. It starts at CORE_THREAD_COUNT, drops before each job, rises after it,
	 * and is compared with the queue size to decide whether priority sorting is needed.
	 */
	private AtomicInteger mAvailable;

	protected ArrayList<Worker> mWorkers;

	private ArrayBlockingQueue<IAsyncOperation> mAsyncOperationQueue;

	private PriorityLock mLock;

	/**
	 * Goes into worker thread names, so the threads of an engine recreated after shutdownEngines
	 * get new names, e.g. "Async_Net_Operation_Engine-3-0".
	 */
	private static int sEngineCount = 0;

	private static AsyncOperationEngine sNetOperationEngine = null;
	private static AsyncOperationEngine sLocalOperationEngine = null;

	private static String TAG = "Speech:AsyncOperationEngine";

	protected AsyncOperationEngine(int threadCount, String name) {
		mLock = new PriorityLock();
		mAvailable = new AtomicInteger(CORE_THREAD_COUNT);
		mWorkers = new ArrayList<Worker>();
		mAsyncOperationQueue = new ArrayBlockingQueue<IAsyncOperation>(100);

		sEngineCount++;
		initThread(threadCount, name);
	}

	protected AsyncOperationEngine(String name) {
		mLock = new PriorityLock();
		mAvailable = new AtomicInteger(CORE_THREAD_COUNT);
		mWorkers = new ArrayList<Worker>();
		mAsyncOperationQueue = new ArrayBlockingQueue<IAsyncOperation>(100);

		sEngineCount++;
		initThread(CORE_THREAD_COUNT, name);
	}

	/**
	 * op must not be null, since needAccessNet is called on it. The boolean result of submit is
	 * dropped, so a refused duplicate or a full queue goes unreported.
	 */
	public static void submitOperation(IAsyncOperation op) {

		if (op.needAccessNet()) {
			AsyncOperationEngine engine = getNetEngine();
			engine.submit(op);
		} else {
			AsyncOperationEngine engine = getLocalEngine();
			engine.submit(op);
		}
	}

	protected synchronized static AsyncOperationEngine getNetEngine() {
		if (sNetOperationEngine == null) {
			sNetOperationEngine = new AsyncOperationEngine(
					"Async_Net_Operation_Engine");
		}
		return sNetOperationEngine;
	}

	protected synchronized static AsyncOperationEngine getLocalEngine() {
		if (sLocalOperationEngine == null) {
			sLocalOperationEngine = new AsyncOperationEngine(
					"Async_Local_Operation_Engine");
		}
		return sLocalOperationEngine;
	}

	/**
	 * Interrupts every worker and clears the static reference; the next submitOperation builds a
	 * fresh engine with new threads.
	 */
	public synchronized static void shutdownEngines() {
		if (sNetOperationEngine != null) {
			sNetOperationEngine.stop();
			sNetOperationEngine = null;
		}
		if (sLocalOperationEngine != null) {
			sLocalOperationEngine.stop();
			sLocalOperationEngine = null;
		}
	}

	private void initThread(int count, String name) {
		for (int i = 0; i < count; i++) {
			Worker worker = new Worker();
			worker.setName(name + "-" + sEngineCount + "-" + i);
			mWorkers.add(worker);
			worker.start();
		}
	}

	/**
	 * Returns the queue head when queued jobs do not outnumber idle workers, since all of them can
	 * start anyway; otherwise it picks the highest priority. Example: with 3 idle workers and 5
	 * queued jobs of USER, BACKGROUND, EMERGENCY, USER, EMERGENCY, the first EMERGENCY wins,
	 * because only a strictly greater priority replaces the candidate. An empty queue gives null,
	 * and the worker then blocks on take.
	 */
	private IAsyncOperation getPrioritizedWorkItem() {

		try {
			mLock.normalHold();
			if (mAsyncOperationQueue.isEmpty()) {
				Log.d(TAG, "empty work item queue.");
				return null;
			}
			if (mAsyncOperationQueue.size() <= mAvailable.get()) {
				Log.d(TAG, "enough resource for "
						+ mAsyncOperationQueue.size() + " work items, available:"
						+ mAvailable.get());
				return mAsyncOperationQueue.remove();
			}

			IAsyncOperation[] queued = mAsyncOperationQueue.toArray(emptyArray);
			IAsyncOperation candidate = null;
			for (int i = 0; i < queued.length; i++) {
				IAsyncOperation item = queued[i];
				if (candidate == null) {
					Log.d(TAG, "candidate initially picked: " + item);
					candidate = item;
				} else {
					IAsyncOperation.OperationPriority oldPriority = candidate.getPriority();
					IAsyncOperation.OperationPriority newPriority = item.getPriority();
					if (newPriority.compareTo(oldPriority) > 0) {
						Log.d(TAG, "candidate changed, old: " + candidate
								+ ", new: " + item);
						candidate = item;
					}
				}
			}

			Log.d(TAG, "candidate :" + candidate + " , picked in ["
					+ Arrays.toString(queued) + "]");

			// Worker.take runs outside the lock and can remove the candidate concurrently. The
			// resulting null sends this worker to take instead.
			if (!mAsyncOperationQueue.remove(candidate)) {
				Log.d(TAG, "exception in removal: " + candidate);
				return null;
			} else {
				return candidate;
			}
		} finally {
			mLock.release();
		}
	}

	/**
	 * Called by submit while it already holds the lock. The reentrant lock lets the same thread
	 * hold it again, and each release undoes one hold. The scan covers queued jobs first, then
	 * each worker's running job.
	 */
	protected boolean tryToIntegrate(IAsyncOperation operation) {

		try {
			mLock.priorityHold();

			IAsyncOperation[] parameterArray = new IAsyncOperation[0];
			IAsyncOperation[] operationArray = mAsyncOperationQueue
					.toArray(parameterArray);
			for (int i = 0; i < operationArray.length; i++) {
				if (operation.isSame(operationArray[i]) == 0) {
					Log.d(TAG, "found same operation in queue:"
							+ operationArray[i] + ", against target:"
							+ operation);
					return true;
				}
			}

			Iterator<Worker> iter = mWorkers.iterator();
			while (iter.hasNext()) {
				Worker worker = iter.next();
				if (worker.mAsyncOperation == null) {
					continue;
				}
				if (operation.isSame(worker.mAsyncOperation) == 0) {
					Log.d(TAG, "found same operation running:"
							+ worker.mAsyncOperation + ", against target:"
							+ operation);
					return true;
				}
			}
			return false;
		} finally {
			mLock.release();
		}
	}

	protected boolean submit(IAsyncOperation opration) {

		try {
			mLock.priorityHold();
			if (tryToIntegrate(opration)) {
				Log.d(TAG, "isSame denying:" + opration);
				return false;
			}
			// offer does not block: with 100 jobs queued it returns false and the job is dropped.
			if (!mAsyncOperationQueue.offer(opration)) {
				return false;
			}

			if (mAsyncOperationQueue.size() > 10) {

				Log.d(TAG,
						"too many work items:"
								+ Arrays.asList(mAsyncOperationQueue.toArray(emptyArray)));
			}
		} finally {
			mLock.release();
		}

		return true;
	}

	/**
	 * Exceptions from run are printed and swallowed, so the worker keeps looping and the outcome
	 * is read from status() afterwards.
	 */
	protected void work(final IAsyncOperation operation) throws Exception {
		final String mainName = Thread.currentThread().getName();
		try {
			// Tags the worker thread with the operation's class while it runs, then restores the
			// name, also when run throws.
			Thread.currentThread().setName(
					mainName + "-" + operation.getClass().getSimpleName());
			// 启动线程执行任务
			operation.run();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Thread.currentThread().setName(mainName);
		}

		// 判断执行结果并进行回调
		if (operation.status() == "EXECUTED") {
			// On "EXECUTED", operate() is posted through a main-looper Handler so UI updates run
			// on the main thread. Any other status runs OnErrHandling right here on the worker
			// thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "operation: " + operation);
					operation.operate();
				}
			});

		} else {
			// 运行不成功进行错误处理
			operation.OnErrHandling();
			operation.status();
		}
	}

	/**
	 * Interrupting ends a worker blocked in take through InterruptedException, or one between jobs
	 * through the loop check. destory then makes later hold calls return without locking.
	 */
	protected void stop() {
		Iterator<Worker> iter = mWorkers.iterator();
		while (iter.hasNext()) {
			Worker worker = iter.next();
			worker.interrupt();
		}
		mLock.destory();
	}

	private class Worker extends Thread {

		/**
		 * volatile so that tryToIntegrate, running on a submitting thread, sees the job this
		 * worker is running, or null between jobs.
		 */
		private volatile IAsyncOperation mAsyncOperation;

		@Override
		public void run() {

			while (!Thread.currentThread().isInterrupted()) {

				try {
					// Reset at the top of each pass, also after work threw and the reset below was
					// skipped.
					mAsyncOperation = null;
					mAsyncOperation = getPrioritizedWorkItem();
					if (mAsyncOperation == null) {
						mAsyncOperation = mAsyncOperationQueue.take();
					}
					mAvailable.decrementAndGet();
					work(mAsyncOperation);
					mAsyncOperation = null;
					mAvailable.incrementAndGet();
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private IAsyncOperation[] emptyArray = new IAsyncOperation[0];
}
