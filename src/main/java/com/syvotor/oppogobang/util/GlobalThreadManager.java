/*
 * Runs background work on one shared worker thread and sends UI work to the main thread through a
 * shared main-looper Handler, and passes observer registration on to the MyEventHandler singleton.
 * init must run before dispatchTask, because the executor is created only there.
 */
package com.syvotor.oppogobang.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GlobalThreadManager {
	private static ExecutorService sGlobalTaskExecutor;
	private static Handler sMainHandler;

	public static void init(Context context) {
		// A single worker thread runs submitted tasks one at a time, in submission order.
		sGlobalTaskExecutor = Executors.newFixedThreadPool(1);
		sMainHandler = new Handler(Looper.getMainLooper());
	}

	public static void delayUITask(Runnable task, long delay) {
		if (null == sMainHandler) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		sMainHandler.postDelayed(task, delay);
	}

	public static Future<?> dispatchTask(Runnable task) {
		return sGlobalTaskExecutor.submit(task);
	}

	public static void dispatchUITask(Runnable task) {
		Looper looper = Looper.myLooper();
		// On the main thread the task runs at once, before this returns; from any other thread it
		// is queued to run later.
		if (looper != Looper.getMainLooper()) {
			if (null == sMainHandler) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
			sMainHandler.post(task);
		} else {
			task.run();
		}
	}

	public static void removeTask(Runnable task) {
		sMainHandler.removeCallbacks(task);
	}

	/**
	 * 
	 * 注册事件监听
	 * 
	 * 
	 */
	public static void registerEventObserver(MyEventHandler.IEventObserver observer) {
		MyEventHandler.getInstance().registerObserver(observer);
	}

	/**
	 * 
	 * 解绑事件监听
	 * 
	 * 
	 */
	public static void unRegisterEventObserver(MyEventHandler.IEventObserver observer) {
		MyEventHandler.getInstance().unRegisterObserver(observer);
	}

	public static void shutdown() {
		if (sGlobalTaskExecutor != null && !sGlobalTaskExecutor.isShutdown()) {
			sGlobalTaskExecutor.shutdown();
		}
	}
}
