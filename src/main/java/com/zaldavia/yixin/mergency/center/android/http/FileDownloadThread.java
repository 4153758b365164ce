/*
 * Downloads a URL into a file on its own thread as a conditional GET. A non-empty ETag is sent as
 * If-None-Match. The body is written to the file only when the response code is 200, so any other
 * status leaves the file as it was. After a 200, the response's ETag replaces the stored one so
 * the caller can save it for the next download. Callers read getResponseCode, isFinished and
 * getETag once the thread is done.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileDownloadThread extends Thread {
    private URL url;
    private File file;
    private boolean finished = false;
    public static final int MSG_RESPONSECODE_OK = 200;
    public static final int MSG_RESPONSECODE_FILE_NOCHANGE = 304;
    private int responseCode = 0;
    private String ETag = "";

    public FileDownloadThread(URL url, File file, String Etag) {
        this.url = url;
        this.file = file;
        this.setETag(Etag);
    }

    @Override
    public void run() {
        OutputStream output = null;
        try {
            // setAllowUserInteraction lets the URL connection show user prompts, such as for
            // authentication, when the platform supports them.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setAllowUserInteraction(true);
            if (!TextUtils.isEmpty(ETag))
                con.setRequestProperty("If-None-Match", ETag);
            
            // The stream is opened before the status is read, so an IOException here ends run with
            // finished still false and responseCode still 0.
            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
            responseCode = con.getResponseCode();
            if (responseCode == MSG_RESPONSECODE_OK) {
                output = new FileOutputStream(file);
                final byte[] buffer = new byte[4096];
                int temp;
                while ((temp = bis.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, temp);
                }
                output.flush();
                // Values of a multi-valued header are joined with no separator before the check
                // below.
                Map<String, List<String>>  Header = con.getHeaderFields();
                Iterator<String> is = Header.keySet().iterator();
                while (is.hasNext()) {
                	String key = is.next();
                	List<String> value = Header.get(key);
                	StringBuilder value_sb = new StringBuilder();
                	for (int i = 0; i < value.size();i++) {
						value_sb.append(value.get(i));
					}
                	// Scanning stops at the first ETag header, so headers after it are not logged.
                	if (key !=null && key.equals("ETag")){
                		this.ETag = value_sb.toString();
                		break;
                	}
                	Print.e("request heads", key+"="+value_sb.toString() +"  ");
                	 
				}
            }
            // Set after any run that did not throw, whatever the response code, so callers must
            // also check getResponseCode.
            this.finished = true;
            bis.close();
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public boolean isFinished() {
        return finished;
    }

    public int getResponseCode() {
        return responseCode;
    }
    public void setETag(String Etag){
    	this.ETag = Etag;
    }
    public String getETag(){
    	return this.ETag;
    }
}
