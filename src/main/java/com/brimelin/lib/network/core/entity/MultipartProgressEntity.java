package com.brimelin.lib.network.core.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * HttpEntity proxy for multipart requests, providing an {@link OutputStream}
 * decorator capable of reporting on the output progress.
 * <br><br>
 * Relies on another HttpEntity implementation
 * to handle the real stuff at {@link #writeTo(OutputStream)} implementation.
 * <br><br>
 * The {@link #writeTo(OutputStream)} is decorated with a {@link java.io.FilterOutputStream}
 * implementation that intercepts the writes for progress reporting.
 *
 */
public class MultipartProgressEntity implements HttpEntity {

    private final String TAG = MultipartProgressEntity.class.getSimpleName();

    private HttpEntity mEntityRef;
    private ProgressListener mListener;

    /**
     * Sets the embedded {@link HttpEntity}.
     *
     * @param entity the HttpEntity to proxy
     */
    public void setEntityReference(HttpEntity entity) {
        this.mEntityRef = entity;
    }

    /**
     * Sets the embedded {@link ProgressListener} in order to receive status of progress.
     *
     * @param listener the listener
     */
    public void setProgressListener(ProgressListener listener) {
        mListener = listener;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#consumeContent()
     */
    @Override
    public void consumeContent() throws IOException {
        mEntityRef.consumeContent();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContent()
     */
    @Override
    public InputStream getContent() throws IOException, IllegalStateException {

        return mEntityRef.getContent();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentEncoding()
     */
    @Override
    public Header getContentEncoding() {

        return mEntityRef.getContentEncoding();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentLength()
     */
    @Override
    public long getContentLength() {

        return mEntityRef.getContentLength();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentType()
     */
    @Override
    public Header getContentType() {

        return mEntityRef.getContentType();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isChunked()
     */
    @Override
    public boolean isChunked() {

        return mEntityRef.isChunked();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isRepeatable()
     */
    @Override
    public boolean isRepeatable() {

        return mEntityRef.isRepeatable();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isStreaming()
     */
    @Override
    public boolean isStreaming() {

        return mEntityRef.isStreaming();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#writeTo(OutputStream)
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new ProxyOutputStream is made for every writeTo call, so each write of the entity
        // counts progress from zero. mEntityRef must be set before this or any other HttpEntity
        // method is called.
        mEntityRef.writeTo(new ProxyOutputStream(outstream));
    }

    /**
     * Implementation of {@link java.io.FilterOutputStream} intercepting {@link OutputStream#write(int)},
     * {@link OutputStream#write(byte[])}, {@link OutputStream#write(byte[], int, int)} methods.
     *
     */
    private class ProxyOutputStream extends FilterOutputStream {

        /**
         * Running total of bytes passed through this stream. It is reported to the listener only
         * from the three-argument write.
         */
        private long progress = 0;

        public ProxyOutputStream(OutputStream proxy) {
            super(proxy);
        }

        /* (non-Javadoc)
         * @see java.io.FilterOutputStream#write(int)
         */
        @Override
        public void write(int idx) throws IOException {
            // Counted but not reported; the listener sees it at the next three-argument write.
            progress++;
            out.write(idx);
        }

        /* (non-Javadoc)
         * @see java.io.FilterOutputStream#write(byte[])
         */
        @Override
        public void write(byte[] bts) throws IOException {
            progress += bts.length;
            out.write(bts);
        }

        /* (non-Javadoc)
         * @see java.io.FilterOutputStream#write(byte[], int, int)
         */
        @Override
        public void write(byte[] bts, int st, int end) throws IOException {
            // Progress is added and reported before the write. If out.write throws, the reported
            // total already includes these bytes.
            progress += end;

            // The listener is optional. Without one, bytes are still counted.
            if (mListener != null) {
                mListener.onMultipartProgress(MultipartProgressEntity.this, progress);
            }

            out.write(bts, st, end);
        }

        /* (non-Javadoc)
         * @see java.io.FilterOutputStream#flush()
         */
        @Override
        public void flush() throws IOException {
            out.flush();
        }

        /* (non-Javadoc)
         * @see java.io.FilterOutputStream#close()
         */
        @Override
        public void close() throws IOException {
            out.close();
        }
    }

    /**
     * Progress callback interface to be implemented for {@link MultipartProgressEntity} subscribers.
     *
     */
    public interface ProgressListener {

        /**
         * @param multipartEntity the HttpEntity implementation
         * @param progress   progress of output written in bytes
         */
        void onMultipartProgress(MultipartProgressEntity multipartEntity, long progress);
    }
}
