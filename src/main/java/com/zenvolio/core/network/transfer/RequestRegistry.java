package com.zenvolio.core.network.transfer;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.log.LogUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static registry that groups HttpHandler and OSSAsyncTask instances by a caller tag. Each map has its own
 * lock; remove and cancelAll take them one after the other, never nested.
 */
public class RequestRegistry {
	
	private static final Map<Object, List<HttpHandler>> httpHandlers = new HashMap<>();
	private static final Map<Object, List<OSSAsyncTask>> asyncTasks = new HashMap<>();
	
	private static final Object httpLock = new Object();
	private static final Object taskLock = new Object();

	/**
	 * Query AsyncTask associate with the specific tag.
	 *
	 * @param tag object for register this AsyncTask.
     */
	public static List<OSSAsyncTask> getTasks(Object tag) {
		// Returns the stored list itself, not a copy, or null when nothing is registered for the
		// tag.
		synchronized (taskLock) {
			return asyncTasks.get(tag);
		}
	}

	/**
	 * Register request task of OSSManager.
	 * @param tag object for register this AsyncTask.
	 * @param asyncTask the AsycnTask for registering.
     */
	public static void putAsyncTask(Object tag, OSSAsyncTask asyncTask) {
		LogUtil.debug("UploadDownloadManager", "putRequestToMap tag=" + tag + ", asyncTask=" + asyncTask);
		// A null tag or task is ignored after logging.
		if (tag == null || asyncTask == null) {
			return;
		}

		synchronized (taskLock) {
			// Repeated registrations under one tag accumulate in one list, duplicates included.
			if (!asyncTasks.isEmpty() && asyncTasks.containsKey(tag)) {
				asyncTasks.get(tag).add(asyncTask);
            } else {
				List<OSSAsyncTask> listAsyncTask = new ArrayList<>();
				listAsyncTask.add(asyncTask);
				asyncTasks.put(tag, listAsyncTask);
			}
		}
	}

	/**
	 * Register request task like file upload or download.
	 * @param tag object for register this HttpHandler.
	 * @param handler the HttpHandler for registering.
     */
	public static void putHttpHandler(Object tag, HttpHandler handler) {
		LogUtil.debug("UploadDownloadManager", "putRequestToMap tag=" + tag + ", httpHandler=" + handler);
		if (tag == null || handler == null) {
			return;
		}

		synchronized (httpLock) {
			if (!httpHandlers.isEmpty() && httpHandlers.containsKey(tag)) {
				httpHandlers.get(tag).add(handler);
            } else {
				List<HttpHandler> listHandler = new ArrayList<>();
				listHandler.add(handler);
				httpHandlers.put(tag, listHandler);
			}
		}
	}

	/**
	 * Remove request task from request map.
	 * @param tag the request task tag to remove
     */
	public static void remove(Object tag) {
		// Only forgets the lists; nothing is called on the registered objects.
		synchronized (httpLock) {
			if (httpHandlers.containsKey(tag)) {
				httpHandlers.remove(tag);
			}
		}

		synchronized (taskLock) {
			if (asyncTasks.containsKey(tag)) {
				asyncTasks.remove(tag);
			}
		}
	}

	/**
	 * Cancel all request task with the specific tag.
	 * @param tag request task tag
     */
	public static void cancelAll(Object tag) {
		// Calls a() on every item under the tag, then forgets the tag. An unknown tag does
		// nothing.
		synchronized (httpLock) {
			if (httpHandlers.containsKey(tag)) {
				List<HttpHandler> listHttpHandler = httpHandlers.get(tag);
				for (HttpHandler httpHandler : listHttpHandler) {
					httpHandler.cancel();
				}
				httpHandlers.remove(tag);
			}
		}

		synchronized (taskLock) {
			if (asyncTasks.containsKey(tag)) {
				List<OSSAsyncTask> listAsyncTask = asyncTasks.get(tag);
				for (OSSAsyncTask asyncTask : listAsyncTask) {
					asyncTask.cancel();
				}
				asyncTasks.remove(tag);
			}
		}
	}
}
