// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its HttpException, as far as this app uses it.
package com.lidroid.xutils.exception;

/**
 * A failed request: an I/O error, or an answer whose status is 300 or above.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The HTTP status, or 0 when no answer arrived. */
	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
