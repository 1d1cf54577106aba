/*
 * Wraps an OkHttp download body so that progress can be shown. contentType and contentLength come
 * from the wrapped body, and source returns a buffered counting source that is built once. Each
 * read that yields bytes adds them to a running total and posts a DownloadProgressEvent to RxBus.
 * The post goes through a Handler on the main looper, so subscribers run on the UI thread.
 */
package cn.synelix.yuedong.oa.sdk.http;

import android.os.Handler;
import android.os.Looper;

import cn.synelix.yuedong.oa.sdk.event.DownloadProgressEvent;
import cn.synelix.yuedong.oa.sdk.util.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Passes a download's body on and, while it is read, posts DownloadProgressEvent(total, read so
 * far) on RxBus from the main thread.
 */
public class FileResponseBody extends ResponseBody {
    /**
     * One static Handler is shared by all downloads, and its posts queue in order on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ResponseBody body;
    private BufferedSource bufferedSource;

    public FileResponseBody(Response originalResponse) {
        this.body = originalResponse.body();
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
        // Built lazily and cached, so repeated source() calls share one counter instead of
        // restarting at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(body.source()) {
                private long totalBytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream and posts no event. Three reads of
                    // 8192 bytes post totals of 8192, 16384 and 24576.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        // contentLength() is -1 when the server sent no length, and subscribers
                        // then get -1 as the total.
                        final DownloadProgressEvent event = new DownloadProgressEvent(contentLength(), totalBytesRead);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.get().post(event);
                            }
                        });
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
