package org.e.http;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * access web in queued thread
 * 
 */
public class HttpQueue {
	/** waiting tasks*/
	private Queue<Runnable> queue = new LinkedList<Runnable>();
	
	/**
	 * put get request task to task queue
	 * @param url url
	 * @param params parameter
	 * @param resp response handler
	 */
	public synchronized void putGetTask(final String url, final Map<String, String> params, final HttpResponse resp) {
		Runnable newTask = new Runnable() {
			@Override
			public void run() {
				String resultMsg = "";
				int resultCode = HttpResponse.RESP_FAILED;
				String getParams = "";		// parameter in url
				try {
					if (params != null) {
						Set<String> keySet = params.keySet();
						char connector = '?';
						for (String key : keySet) {
							// Values are URL-encoded (UTF-8) and appended in the map's iteration
							// order; {a=1, b=x y} gives "?a=1&b=x+y".
							getParams += connector + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
							connector = '&';
						}
					}
					resultMsg = HttpUtils.sendGetRequest(url + getParams);
					// Only reached if the request returns without throwing; RESP_FAILED is never
					// reported, since one of the two assignments always runs.
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					if (resp != null) {
						// The handler runs on the worker thread, not the UI thread.
						resp.respond(resultCode, resultMsg);
					}
				}
			}
		};
		queue.add(newTask);
	}
	
	/**
	 * put post request task to task queue
	 * @param url url
	 * @param params parameter
	 * @param resp response handler
	 */
	public synchronized void putPostTask(final String url, final Map<String, String> params, final HttpResponse resp) {
		Runnable newTask = new Runnable() {
			@Override
			public void run() {
				String resultMsg = null;
				int resultCode = HttpResponse.RESP_FAILED;
				try {
					resultMsg = HttpUtils.sendPostRequest(url, params);
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					if (resp != null) {
						resp.respond(resultCode, resultMsg);
					}
				}
			}
		};
		queue.add(newTask);
	}
	
	/**
	 * put post multipart request task to task queue
	 * @param url url
	 * @param params parameter
	 * @param files files to upload
	 * @param resp response handler
	 */
	public synchronized void putMultipartTask(final String url, final Map<String, String> params, final Map<String, String> files, final HttpResponse resp) {
		Runnable newTask = new Runnable() {
			@Override
			public void run() {
				String resultMsg = null;
				int resultCode = HttpResponse.RESP_FAILED;
				try {
					resultMsg = HttpUtils.sendMultipartRequest(url, params, files);
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					if (resp != null) {
						resp.respond(resultCode, resultMsg);
					}
				}
			}
		};
		queue.add(newTask);
	}

	/**
	 * execute the task on top of the queue
	 */
	public synchronized void executeNext() {
		// Peek leaves the task at the head, so removeCurrent must be called after it finishes or
		// the same task runs again on the next call.
		Runnable task = queue.peek();
		if (task != null) {
			// Each call starts a new thread, so calling executeNext twice before removeCurrent
			// runs the head task twice.
			new Thread(task).start();
		}
	}
	
	/**
	 * remove the task currently executing
	 */
	public synchronized void removeCurrent() {
		// Throws NoSuchElementException on an empty queue, and NullPointerException after clear.
		queue.remove();
	}
	
	/**
	 * clear the queue to release all tasks
	 */
	public synchronized void clear() {
		queue.clear();
		// Any later put, executeNext or removeCurrent call throws NullPointerException, so the
		// queue can't be reused after clear.
		queue = null;
	}
}
