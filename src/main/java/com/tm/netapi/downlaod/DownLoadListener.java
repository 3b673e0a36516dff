package com.tm.netapi.downlaod;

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
 * Hears how far a download's body has been read: read and total count the bytes of this response
 * (a resumed download's response holds only the rest of the file).
 */
public interface DownLoadListener {
    /**
     * done is true on the last call, when the body is exhausted. read does not grow on that call.
     */
    void update(long read, long total, boolean done);

    /**
     * OkHttp interceptor that reports the reading of each response body to a listener.
     */
    final class ProgressInterceptor implements Interceptor {
        private final DownLoadListener listener;

        public ProgressInterceptor(DownLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request goes out unchanged; only the response body is wrapped.
            final Response response = chain.proceed(chain.request());
            final ResponseBody body = response.body();
            ResponseBody counted = new ResponseBody() {
                private BufferedSource source;

                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // OkHttp gives -1 when the length is unknown. DownSubscriber then keeps its
                    // previous countLength.
                    return body.contentLength();
                }

                @Override
                public BufferedSource source() {
                    // Wrapped once per body, so a second source() call does not restart the count.
                    if (source == null) {
                        source = Okio.buffer(new ForwardingSource(body.source()) {
                            long read;

                            @Override
                            public long read(Buffer sink, long byteCount) throws IOException {
                                long n = super.read(sink, byteCount);
                                // -1 marks the end of the stream; adding 0 keeps read at the total
                                // so far.
                                read += n == -1 ? 0 : n;
                                // Runs on the thread reading the body, once per read, including
                                // the final call.
                                listener.update(read, body.contentLength(), n == -1);
                                return n;
                            }
                        });
                    }
                    return source;
                }
            };
            return response.newBuilder().body(counted).build();
        }
    }
}
