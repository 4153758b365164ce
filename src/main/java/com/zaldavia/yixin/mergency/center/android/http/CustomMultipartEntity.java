/*
 * Wraps a multipart request body so its progress can be shown. Each addPart reports the part and
 * the body's new length, and writeTo passes the body through a counting stream that reports the
 * running byte count after every write. The listener is called on whichever thread adds the parts
 * or sends the body.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * MultipartEntity that tells a listener about each part added and about the bytes written while
 * the request body is sent.
 */
public class CustomMultipartEntity extends MultipartEntity {
    /**
     * Called without a null check, so it must not be null.
     */
    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /** addPart(String, ContentBody) comes through here too. */
    @Override
    public void addPart(FormBodyPart bodyPart) {
        super.addPart(bodyPart);
        listener.infor(bodyPart.getName(), bodyPart.getBody().getContentLength(), getContentLength());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The total is read once here, when sending starts; parts added later do not change it.
        super.writeTo(new CountingOutputStream(outstream, getContentLength()));
    }

    public interface ProgressListener {
        /** num bytes of the body written so far, out of total (-1 when unknown). */
        void transferred(long num, long total);

        /** A part named infor of num bytes was added; total is the body length now. */
        void infor(String infor, long num, long total);
    }

    /**
     * An inner class rather than a static one, so it can reach the entity's listener.
     */
    private class CountingOutputStream extends FilterOutputStream {
        private final long total;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, long total) {
            super(out);
            this.total = total;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Passing the whole chunk on avoids FilterOutputStream's default of writing one byte
            // at a time, and reports progress once per chunk.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred, total);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred, total);
        }
    }
}
