/*
 * Contract the async engine drives. needAccessNet picks the network or local engine, getPriority
 * ranks queued jobs, and isSame returning 0 refuses duplicates. run executes on a worker thread,
 * then status() decides between operate and OnErrHandling.
 */
package com.game.a2048.async.engine;

public interface IAsyncOperation {

	/**
	 * Enum.compareTo ranks these by declaration order, BACKGROUND < USER < EMERGENCY, which
	 * matches their numbers.
	 */
	public static enum OperationPriority {
		BACKGROUND(0), USER(16), EMERGENCY(128);

		private int priority;

		private OperationPriority(int priority) {
			this.priority = priority;
		}

		public int getPriority() {
			return priority;
		}
	}

	/*
	 * 获取运行优先级
	 */
	public OperationPriority getPriority();

	public boolean needAccessNet();

	/*
	 * 获取最后出错信息
	 */
	public String lastErr();

	/*
	 * 获取运行状态
	 */
	public String status();

	/*
	 * 获取运行进度
	 */
	public int getProgress();

	/*
	 * 重置运行状态
	 */
	public void reset();

	/**
	 * 判断是否与给定任务为同一任务
	 * 
	 * @return int 同一任务返回0，否则返回非0
	 */
	public int isSame(IAsyncOperation item);

	/*
	 * 运行操作过程
	 */
	public void run();

	/*
	 * 运行后,进行数据更新和界面更新
	 */
	public void operate();

	/*
	 * 运行过程出现错误的处理
	 */
	public void OnErrHandling();

}
