/*
 * Holds one shared HttpClient and turns its replies into flat string maps. parseToValue,
 * parseToMessage and parseToFile's error path all go through putJson, which copies each top-level
 * JSON key into the caller's map. On success, parseToFile instead streams the body to disk and
 * reports progress to the UI through BackgroundRunner. Every parser fills the map the caller
 * passes in and reports a non-JSON body as IOException, so callers handle bad replies and network
 * errors on one path.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client and reply parsing for the HttpClient stack (BackgroundRunner, SynRequest). Replies are
 * JSON envelopes such as {"code":1,"msg":"","data":{...}}; file downloads answer raw bytes, or a
 * text/* JSON envelope when the server has no file.
 */
public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * Created lazily by getHttpClient and kept for the life of the process.
     */
    private static DefaultHttpClient mClient = null;

    /**
     * One client for the whole app. Its pool lets the SynRequest and BackgroundRunner threads run
     * requests at the same time.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        // The class lock keeps two threads that ask at the same moment from building two clients.
        if (mClient == null) {
            PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
            // Allows up to 10 open connections to the same host at once; the pool's overall limit
            // is left at its default.
            cm.setDefaultMaxPerRoute(10);
            mClient = new DefaultHttpClient(cm);
            // Same timeouts as CommonHttpParams, so GET requests (which set no params) get them too.
            HttpParams params = mClient.getParams();
            // 10 s to connect, and 120 s without data on the socket before a read fails.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 120000);
        }
        return mClient;
    }

    public static boolean isHttpResponseOk(HttpResponse response) {
        // Any other status, 204 included, reads as not OK.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * Puts every top-level key of the JSON reply into values as a string. Nested objects and
     * arrays (such as "data") are kept as their JSON text, numbers as their decimal text.
     */
    public static void parseToValue(HttpResponse response, HashMap<String, String> values)
            throws IOException {
        putJson(EntityUtils.toString(response.getEntity(), HTTP.UTF_8), values);
    }

    /**
     * Reply of get_message.php: {"code":1,"oper_result":1,"msg":"","messages":["<serial>,{json}",
     * ...]}. values gets the top-level keys, with "oper_result" copied from "code" when the reply
     * has none; messages gets the lines of "messages" (absent on errors such as 1011).
     */
    public static void parseToMessage(HttpResponse response, HashMap<String, String> values,
            List<String> messages) throws IOException {
        parseToValue(response, values);
        if (!values.containsKey("oper_result")) {
            // Lets callers read oper_result on every reply: {"code":1011,...} gives oper_result
            // "1011". If code is also absent, the key is stored with a null value.
            values.put("oper_result", values.get("code"));
        }
        // Removed so that values keeps only the scalar keys and the array text is not held twice.
        String lines = values.remove("messages");
        if (lines != null) {
            try {
                JSONArray array = new JSONArray(lines);
                for (int i = 0; i < array.length(); i++) {
                    // getString coerces non-string elements into their text form.
                    messages.add(array.getString(i));
                }
            } catch (JSONException e) {
                // Rethrown as IOException to match the method's signature, so callers treat a bad
                // list like a failed read.
                throw new IOException("parseToMessage -- bad messages: " + e.getMessage());
            }
        }
    }

    public static void parseToFile(HttpResponse response, String requesterId, File file,
            int fileSize, HashMap<String, String> values) throws IOException {
        parseToFile(response, requesterId, file, fileSize, values, false);
    }

    /**
     * Writes the body to file and sets "code" to "0", the success code the download listeners
     * (thumbnails, attachments) check. A text/* reply is the server's JSON error (e.g. code 2006,
     * no such file) and is parsed into values instead. With showProgress the percentage goes to
     * the UI handler as message 10001 with a Progress named by requesterId; 100 is sent once the
     * file is complete.
     */
    public static void parseToFile(HttpResponse response, String requesterId, File file,
            int fileSize, HashMap<String, String> values, boolean showProgress) throws IOException {
        HttpEntity entity = response.getEntity();
        Header type = entity.getContentType();
        // Checked before any file is opened, so an error reply never creates or truncates the
        // file.
        if (type != null && type.getValue().startsWith("text")) {
            putJson(EntityUtils.toString(entity, HTTP.UTF_8), values);
            return;
        }

        // A positive expected size wins; otherwise the Content-Length is used, which is -1 when
        // unknown and then turns progress off.
        long total = fileSize > 0 ? fileSize : entity.getContentLength();
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            long done = 0;
            int last = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (showProgress && total > 0) {
                    // Multiplied as a long so large files do not overflow; for example, 2048 of
                    // 8192 bytes gives 2048 * 100 / 8192 = 25.
                    int percent = (int) (done * 100 / total);
                    // Sent only when the whole percentage changes, and never as 100 inside the
                    // loop, so the UI gets at most one message per percent and 100 exactly once,
                    // after the loop.
                    if (percent != last && percent < 100) {
                        last = percent;
                        BackgroundRunner.sendUiMessage(HttpUiMessage.TYPE_UPDATE_DOWNLOAD_PROGRESS, 0, new Progress(requesterId, percent));
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (showProgress) {
            BackgroundRunner.sendUiMessage(HttpUiMessage.TYPE_UPDATE_DOWNLOAD_PROGRESS, 0, new Progress(requesterId, 100));
        }
        // Set only after the whole body is on disk; any IOException above leaves code unset.
        values.put("code", "0");
    }

    /** The whole body, as text, under the key "text". */
    public static void parseToText(HttpResponse response, HashMap<String, String> values)
            throws IOException {
        // No code key is set, so callers judge success by the status or by the text itself.
        values.put("text", EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
    }

    /** Consumes what is left of the entity so its connection goes back to the pool. */
    public static void closeHttpEntity(HttpEntity entity) {
        try {
            EntityUtils.consume(entity);
        } catch (IOException e) {
            Print.w(TAG, "closeHttpEntity -- info=" + e.getMessage());
        }
    }

    private static void putJson(String body, HashMap<String, String> values) throws IOException {
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null comes out as the text "null", not as a missing key. A key already in
                // values is overwritten, so a caller reusing one map sees the latest reply.
                values.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            throw new IOException("not a JSON reply: " + e.getMessage());
        }
    }
}
