package com.selbemex.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one shared pool for work that must stay off the UI thread.
 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newFixedThreadPool(8);

	public static void execute(Runnable _task) {
		pool.execute(_task);
	}
}
