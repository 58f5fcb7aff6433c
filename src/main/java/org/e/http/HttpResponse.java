package org.e.http;

/**
 * HTTP response handler
 * 
 */
public interface HttpResponse {
	/**
	 * RESP_FAILED is only the starting value in HttpRequest and HttpQueue; on any exception they
	 * report RESP_ERROR.
	 */
	public static final int RESP_SUCCESS = 1;
	public static final int RESP_ERROR = 2;
	public static final int RESP_FAILED = 3;
	
	/**
	 * response after HTTP request completed
	 * @param code result code, RESP_SUCCESS, RESP_ERROR or RESP_FAILED
	 * @param msg return message
	 */
	public void respond(int code, String msg);
}
