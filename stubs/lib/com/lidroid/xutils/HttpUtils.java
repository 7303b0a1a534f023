// Stand-in for xUtils 2's HttpUtils: real HTTP (HttpURLConnection) on a background thread,
// form-encoded UTF-8 body; onStart, onSuccess and onFailure are posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final int timeoutMs;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> cb) {
		send(method, url, null, cb);
	}

	/**
	 * Returns nothing in this stub, whereas xUtils 2's send returns an HttpHandler that the caller
	 * can use to cancel the request.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				String error = null;
				try {
					String target = url;
					String form = params == null ? "" : params.toFormBody();
					if (method == HttpMethod.GET && form.length() > 0) {
						target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(timeoutMs);
					conn.setReadTimeout(timeoutMs);
					conn.setRequestMethod(method.name());
					if (method == HttpMethod.POST && form.length() > 0) {
						byte[] bytes = form.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(bytes.length);
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();
					}
					status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : readAll(in);
					if (status < 200 || status > 299) {
						error = status + " " + conn.getResponseMessage();
					}
					conn.disconnect();
				} catch (IOException e) {
					status = 0;
					error = String.valueOf(e);
				} catch (RuntimeException e) {
					status = 0;
					error = String.valueOf(e);
				}
				final int code = status;
				final String result = body;
				final String msg = error;
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (cb == null) {
							return;
						}
						if (msg == null) {
							cb.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							cb.onFailure(new HttpException(code, msg), msg);
						}
					}
				});
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
