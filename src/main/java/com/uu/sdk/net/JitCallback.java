/*
 * Adapts Retrofit's callback to the JitResult envelope. A successful HTTP response whose body has
 * status 200 goes to onSuccess with data and msg. Every other outcome goes through dispatchError
 * into the overridable onError, which does nothing by default.
 */
package com.uu.sdk.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public abstract class JitCallback<T> implements Callback<JitResult<T>> {

	private static final int SUCCESS_CODE = 200;
	private static final int INNER_ERROR = -1;

	public abstract void onSuccess(T data, String msg);

	protected void onError(int code, String msg) {
	}

	private void dispatchError(int code, String msg) {
		this.onError(code, msg);
	}

	@Override
	public void onFailure(Call<JitResult<T>> call, Throwable t) {
		t.printStackTrace();
		// An IOException, such as a connection or timeout problem, gets the network message. Any
		// other throwable gets the server-busy message. Both use code -1.
		if (t instanceof IOException) {
			dispatchError(INNER_ERROR, "网络不给力哦，请检查网络");
		} else {
			dispatchError(INNER_ERROR, "服务器忙，请稍后重试");
		}
	}

	@Override
	public void onResponse(Call<JitResult<T>> call, Response<JitResult<T>> response) {
		if (response.isSuccessful()) {
			// An exception thrown from onSuccess itself is also caught here and reported as a
			// parse error.
			try {
				JitResult<T> body = response.body();
				if (body != null) {
					if (body.status == SUCCESS_CODE) {
						onSuccess(body.data, body.msg);
					} else {
						dispatchError(body.status, body.msg);
					}
					// Returns once a non-null body is handled. A non-2xx response or a null body
					// falls through to the final parse-error dispatch.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				dispatchError(INNER_ERROR, "格式解析出错，请稍后重试");
				return;
			}
		}
		dispatchError(INNER_ERROR, "格式解析出错，请稍后重试");
	}
}
