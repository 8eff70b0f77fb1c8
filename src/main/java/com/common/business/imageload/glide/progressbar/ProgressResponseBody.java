/*
 * A ResponseBody that wraps another and reports read progress to a ProgressListener. The source is
 * wrapped once, and each read adds the bytes read to a running total and reports a new percentage
 * only when it changes. At end of stream it reports 100 as finished.
 */
package com.common.business.imageload.glide.progressbar;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 读取时按已读字节数 / 总长度报告百分比（百分比变化时才回调），读完时回调 isFinish = true
 */
class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    /**
     * Built lazily on the first source() call and reused afterwards, so repeated calls share one
     * stream and one set of counters.
     */
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0;
                // Starting at -1 means the first chunk always reports, even when its percentage is
                // 0.
                int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = contentLength();
                    // End of stream reports 100 and finished whatever the length, including when
                    // the length is unknown.
                    if (bytesRead == -1) {
                        listener.onProgress(100, true);
                        return bytesRead;
                    }
                    totalBytesRead += bytesRead;
                    // When the length is unknown (-1) or zero, there are no intermediate reports,
                    // only the final one.
                    if (fullLength > 0) {
                        // Multiplying before dividing keeps small fractions, in long arithmetic;
                        // for example, 2048 of 8192 bytes gives 25.
                        int progress = (int) (100 * totalBytesRead / fullLength);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress, false);
                        }
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
