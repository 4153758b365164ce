package com.zaldavia.yixin.mergency.center.android.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.NetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Volley POST of a multipart/form-data body: the getParams() map as UTF-8 text parts and each
 * file under its map key. Null files are left out, so a request may carry no file part at all.
 * The reply is handled as NetworkRequest handles it.
 */
public class MultipartRequest extends NetworkRequest {
	private final HashMap<String, File> mFiles;
	private final HashMap<String, String> mParams;
	private final String mBoundary = "----YiXinBoundary" + System.currentTimeMillis();

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, HashMap<String, File> files,
			HashMap<String, String> params) {
		super(Method.POST, url, listener, errorListener);
		mFiles = files;
		mParams = params;
		// An upload is slow and not safe to repeat, so it gets a long timeout and no retry.
		setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setBoundary(mBoundary);
		Map<String, String> params = getParams();
		if (params != null) {
			ContentType text = ContentType.create("text/plain", Consts.UTF_8);
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.addTextBody(param.getKey(), param.getValue(), text);
			}
		}
		if (mFiles != null) {
			for (Map.Entry<String, File> file : mFiles.entrySet()) {
				if (file.getValue() != null) {
					builder.addBinaryBody(file.getKey(), file.getValue());
				}
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			builder.build().writeTo(bos);
		} catch (IOException e) {
			// Volley's dispatcher turns this into a VolleyError for the error listener.
			throw new RuntimeException("multipart body: " + e.getMessage(), e);
		}
		return bos.toByteArray();
	}
}
