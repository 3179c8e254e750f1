/*
 * Shared background pool for fire-and-forget work such as the TriggerUtils logging: two threads
 * named "QAttemper #n" take tasks from one unbounded queue.
 */
package com.lantalio.upgrader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);
		
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "QAttemper #" + counter.getAndIncrement());
		}
	};
	/**
	 * With an unbounded queue the pool never grows past its two core threads, and execute does not
	 * reject tasks while the pool is running. allowCoreThreadTimeOut lets both threads end after
	 * 30 idle seconds, so an idle pool holds no threads.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, workQueue, threadFactory);
	
	static {
		executor.allowCoreThreadTimeOut(true);
	}
	
	public static void execute(Runnable r) {
		executor.execute(r);
	}
	
	public static ThreadPoolExecutor getExecutor() {
		return executor;
	}
}
