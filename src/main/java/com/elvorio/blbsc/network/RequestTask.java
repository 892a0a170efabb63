/*
 * Runs one HTTP call off the main thread. doInBackground reads url and httpmethod from the first
 * TaskParams, builds the body from the form pairs or the multipart entity supplied beforehand,
 * executes the call synchronously on the shared OkHttpClient and parses the text body. The post
 * params must be set, or the entity passed, before execute, because doInBackground reads them only
 * when it runs.
 */
package com.elvorio.blbsc.network;

import android.content.Context;

import com.elvorio.blbsc.parser.IParser;
import com.elvorio.blbsc.utils.LogUtil;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Sends one request (params "url" and "httpmethod": GET, POST or POST_FILE) through the app's
 * OkHttpClient and puts the body, read by the parser, in retObj. A network error or a non-2xx
 * answer leaves retObj null.
 */
public class RequestTask extends GenericTask {
	private static final String TAG = "RequestTask";

	private IParser mParser;
	/**
	 * Read only for POST_FILE, where it must not be null.
	 */
	private MultipartEntity mMultipartEntity;
	/**
	 * Read only for POST; when null, an empty form is sent.
	 */
	private List<NameValuePair> mPostParams;
	private String mType;

	public RequestTask(Context context, IParser parser, ITaskFinishListener listener) {
		this(context, parser, null, listener);
	}

	public RequestTask(Context context, IParser parser,
			MultipartEntity multipartEntity, ITaskFinishListener listener) {
		mParser = parser;
		mMultipartEntity = multipartEntity;
		setTaskFinishListener(listener);
	}

	/**
	 * Only kept; it does not change the request.
	 */
	public void setType(String type) {
		mType = type;
	}

	public void setPostParams(List<NameValuePair> postParams) {
		mPostParams = postParams;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		// Only params[0] is read, so any further TaskParams are ignored.
		String url = params[0].getString("url");
		String method = params[0].getString("httpmethod");
		try {
			Request.Builder builder = new Request.Builder().url(url);
			// Any other method, null included, leaves the builder's default GET with no body.
			if ("POST".equals(method)) {
				builder.post(formBody());
			} else if ("POST_FILE".equals(method)) {
				builder.post(multipartBody());
			}
			// execute blocks this background thread until the answer arrives or an IOException is
			// thrown.
			Response response = OkHttpUtils.getInstance().getOkHttpClient()
					.newCall(builder.build()).execute();
			try {
				if (response.isSuccessful()) {
					// The body is read whole into a String before parsing. A parser that returns
					// null also leaves retObj null.
					mResult.retObj = mParser.parse(response.body().string());
				} else {
					LogUtil.e(TAG, url + " answered " + response.code());
				}
			} finally {
				// Closed in finally so the connection is released even when reading or parsing
				// throws.
				response.close();
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		// The result is returned on every path, and the listener recognises failure only by retObj
		// being null.
		return mResult;
	}

	/**
	 * The name/value pairs as a form; a null value is sent empty.
	 */
	private RequestBody formBody() {
		FormBody.Builder form = new FormBody.Builder();
		if (mPostParams != null) {
			for (NameValuePair pair : mPostParams) {
				// Example: the pair ("amount", null) is sent as amount= with an empty value.
				form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
		}
		return form.build();
	}

	/**
	 * The multipart entity written out as the body, with its own content type (and boundary).
	 */
	private RequestBody multipartBody() throws IOException {
		// The whole entity is buffered in memory first, so the request body has a known length and
		// carries the entity's own content type.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mMultipartEntity.writeTo(out);
		return RequestBody.create(
				MediaType.parse(mMultipartEntity.getContentType().getValue()),
				out.toByteArray());
	}
}
