/*
 * Wraps every response body in ProgressBody, whose source counts bytes as the consumer reads them
 * and calls the listener after each read. Progress therefore follows the reader's pace and arrives
 * on the reader's thread, and nothing is reported for a body that is never read.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Interceptor that reports the bytes read from each response body to a listener as they stream.
 */
public class DownloadProgressInterceptor implements Interceptor {
    private final ProgressListener listener;

    public DownloadProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    public interface ProgressListener {
        void onProgress(long hasRead, long totalLength, boolean hasDone);
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                // A running count across reads, kept per body, since each ProgressBody makes its
                // own ForwardingSource.
                long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The end-of-stream read returns -1, which adds nothing and sets hasDone. For
                    // example, reads of 8192 and 1808 bytes and then -1 on a 10000-byte body
                    // report (8192, 10000, false), (10000, 10000, false) and (10000, 10000, true).
                    total += read == -1 ? 0 : read;
                    // totalLength is whatever contentLength returns, which OkHttp gives as -1 when
                    // the length is unknown.
                    listener.onProgress(total, body.contentLength(), read == -1);
                    return read;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The same wrapped source is returned on every call, so all readers share one count.
            return source;
        }
    }
}
