/*
 * Turns a Volley HTTP response into an Entry, either as text decoded with the response's charset
 * or as raw bytes, depending on the Content-Type header. parseNetworkResponse builds the Entry
 * while holding a lock that every FileRequest shares, so parsing runs for only one request at a
 * time. deliverResponse then passes that Entry to the listener given to the constructor.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley.result;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class FileRequest extends Request<Entry> {
    private static final Object sDecodeLock = new Object();
    private Response.Listener<Entry> mListener;

    public FileRequest(String url, Response.Listener<Entry> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public FileRequest(int method, String url, Response.Listener<Entry> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<Entry> parseNetworkResponse(NetworkResponse response) {
        synchronized (sDecodeLock) {
            Entry entry = new Entry();
            String contentType = response.headers.get("Content-Type");
            if (contentType != null) {
                // The header is split on ";" and only parts shaped like "type/subtype" are used.
                // For example, "text/html; charset=utf-8" yields "text/html", which is two parts
                // with "text", so the body is decoded; "charset=utf-8" has no slash and is
                // skipped. With no header, an empty Entry is still returned as a success.
                String[] param = contentType.split(";");
                for (int i = 0; i < param.length; i++) {
                    String[] p = param[i].trim().split("/");
                    if (p.length == 2) {
                        if (p[0].equals("text")) {
                            try {
                                entry.setParsed(new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers)));
                            } catch (UnsupportedEncodingException e) {
                                // If the charset named in the headers is unsupported, the body is
                                // decoded with the platform default charset.
                                entry.setParsed(new String(response.data));
                            }
                        } else {
                            entry.setBytes(response.data);
                        }
                    }
                }
            }
            // The cache metadata comes from the response headers, so Volley can cache the result
            // like any other request.
            return Response.success(entry,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(Entry response) {
        mListener.onResponse(response);
    }
}
