/*
 * Runs callables in the background for font loading, either posting each result to a handler or
 * blocking the caller up to a timeout. createExecutor builds a single-thread pool whose threads
 * set their own priority when they start. executeWithCallback and submitAndWait both run work on
 * such executors.
 */
package app.fonts;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TypefaceExecutors {
	private static class CallbackRunnable<T> implements Runnable {
		private Callable<T> callable;
		private Consumer<T> callback;
		private Handler handler;

		CallbackRunnable(Handler handler, Callable<T> callable, Consumer<T> callback) {
			this.callable = callable;
			this.callback = callback;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Any exception from the callable is swallowed and null is delivered instead, so
			// callbacks must accept null.
			Object result = null;
			try {
				result = this.callable.call();
			} catch (Exception e) {
			}
			final Consumer<T> callback = this.callback;
			final Object value = result;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.accept((T) value);
				}
			});
		}
	}
	private static class PriorityThreadFactory implements ThreadFactory {
		private String name;
		private int priority;
		PriorityThreadFactory(String name, int priority) {
			this.name = name;
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable runnable) {
			return new PriorityThread(runnable, this.name, this.priority);
		}
		private static class PriorityThread extends Thread {
			private final int priority;

			PriorityThread(Runnable runnable, String name, int priority) {
				super(runnable, name);
				this.priority = priority;
			}

			/**
			 * Process.setThreadPriority(int) applies to the calling thread, so the priority is set
			 * here once the new thread starts running.
			 */
			@Override
			public void run() {
				android.os.Process.setThreadPriority(this.priority);
				super.run();
			}
		}
	}
	static ThreadPoolExecutor createExecutor(String name, int priority, int keepAliveMs) {
		PriorityThreadFactory threadFactory = new PriorityThreadFactory(name, priority);
		// With no core threads, at most one thread and an unbounded queue, tasks run one at a time
		// in submission order, and the thread exits after keepAliveMs of idling.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, (long) keepAliveMs, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
	static <T> void executeWithCallback(Executor executor, Callable<T> callable, Consumer<T> callback) {
		Handler handler = MainThreadHandler.get();
		executor.execute(new CallbackRunnable<>(handler, callable, callback));
	}
	/**
	 * A timeout becomes an InterruptedException with message "timeout", and a failure in the
	 * callable becomes a RuntimeException wrapping the ExecutionException. The outer catch
	 * rethrows all of these unchanged.
	 */
	static <T> T submitAndWait(ExecutorService service, Callable<T> callable, int timeoutMs) throws InterruptedException {
		try {
			Future future = service.submit(callable);
			try {
				return (T) future.get((long) timeoutMs, TimeUnit.MILLISECONDS);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			} catch (InterruptedException e) {
				throw e;
			} catch (TimeoutException e) {
				throw new InterruptedException("timeout");
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// Rethrows any throwable unchanged without wrapping it in a checked exception.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
