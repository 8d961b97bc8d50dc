/*
 * Response envelope parsed from JSON: status 200 means success, msg carries the server message,
 * and data holds the payload.
 */
package com.uu.sdk.net;

public class JitResult<T> {
	public int status;
	public String msg;
	public T data;

	public JitResult() {
	}

	public JitResult(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}
}
