package com.alvebex.kypt.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The project's own AsyncTask: the same life cycle as the framework one (onPreExecute on the caller's
 * thread, doInBackground on a worker, onPostExecute or onCancelled on the main thread), plus named
 * executors and a default executor that can be changed with setDefaultExecutor.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final String LOG_TAG = "AsyncTask";

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, LOG_TAG + " #" + mCount.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * Runs many tasks side by side (address and focus look-ups of list rows).
	 */
	public static final Executor MULTI_THREAD_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	/**
	 * Runs at most two tasks at a time.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

	/**
	 * Runs one task at a time, in the order they were started.
	 */
	private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int MESSAGE_POST_RESULT = 0x1;

	private static InternalHandler sHandler;

	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	private final Callable<Result> mWorker;
	private final FutureTask<Result> mFuture;

	private volatile boolean mStarted = false;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	private Params[] mParams;

	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				MULTI_THREAD_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * Sets the executor that execute(Params...) uses from now on.
	 */
	public static void setDefaultExecutor(Executor exec) {
		sDefaultExecutor = exec;
	}

	private static Handler getHandler() {
		synchronized (AsyncTask.class) {
			if (sHandler == null) {
				sHandler = new InternalHandler();
			}
			return sHandler;
		}
	}

	public AsyncTask() {
		mWorker = new Callable<Result>() {
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				return postResult(doInBackground(mParams));
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				try {
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					android.util.Log.w(LOG_TAG, e);
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result)).sendToTarget();
		return result;
	}

	/**
	 * Runs on a worker thread with the parameters given to execute.
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the calling thread before doInBackground.
	 */
	protected void onPreExecute() {
	}

	/**
	 * Runs on the main thread with the result of doInBackground, unless the task was cancelled.
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the main thread instead of onPostExecute once the task was cancelled.
	 */
	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * Marks the task cancelled; with mayInterruptIfRunning the worker thread is interrupted too.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * Starts the task on the default executor.
	 */
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	/**
	 * Starts the task on the given executor. A task runs only once.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (mStarted) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed "
					+ "(a task can be executed only once)");
		}
		mStarted = true;

		onPreExecute();

		mParams = params;
		exec.execute(mFuture);

		return this;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}

	private static class InternalHandler extends Handler {
		public InternalHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.mTask.finish(result.mData);
				break;
			}
		}
	}

	private static class AsyncTaskResult<Data> {
		@SuppressWarnings("rawtypes")
		final AsyncTask mTask;
		final Data mData;

		@SuppressWarnings("rawtypes")
		AsyncTaskResult(AsyncTask task, Data data) {
			mTask = task;
			mData = data;
		}
	}
}
