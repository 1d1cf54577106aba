/*
 * Exercises the reply pipeline without a server. ApiResponseFunc passes an error-0 reply on
 * untouched and fails any other. ExceptionHandlerFunc turns every failure into a
 * ResponseThrowable. ProcessObserver hands each one to its subclass, but puts a message on the
 * RxBus only for code 403.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.util.RxBus;

import com.google.gson.Gson;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlingTest {

    /**
     * Subscribes with an error consumer and returns the first error, rather than letting a
     * blocking call throw it; the cast fails the test if anything but a ResponseThrowable arrives.
     */
    private static ResponseThrowable failure(Observable<Response> replies) {
        List<Throwable> errors = new ArrayList<>();
        replies.map(new ApiResponseFunc<Response>())
                .onErrorResumeNext(new ExceptionHandlerFunc<Response>())
                .subscribe(r -> { }, errors::add);
        return (ResponseThrowable) errors.get(0);
    }

    private static Response reply(String json) {
        return new Gson().fromJson(json, Response.class);
    }

    @Test
    public void successPassesTheReplyOn() {
        Response ok = reply("{\"error\":0}");
        // assertSame: the very reply object must come through, not a parsed or rebuilt copy.
        assertSame(ok, Observable.just(ok).map(new ApiResponseFunc<Response>()).blockingFirst());
    }

    @Test
    public void errorsBecomeResponseThrowables() throws Exception {
        ResponseThrowable other = failure(Observable.just(reply("{\"error\":201,\"message\":\"旧密码错误\"}")));
        assertEquals(201, other.getCode());
        assertEquals("旧密码错误", other.getMessage());

        // The reply's tokenTime carries this instant with a zone offset; the message must show it
        // as HH:mm in the default locale and zone, so the check holds wherever it runs.
        Date when = new Date(1_700_000_000_000L);
        String iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(when);
        ResponseThrowable stale = failure(Observable.just(reply("{\"error\":403,\"message\":\"x\",\"tokenTime\":\"" + iso + "\"}")));
        assertEquals(403, stale.getCode());
        assertEquals("时间" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(when), stale.getMessage());

        // Parse failures, JSON or number format alike, both map to code 1001.
        assertEquals(1001, failure(Observable.error(new JSONException("bad"))).getCode());
        assertEquals(1001, failure(Observable.error(new NumberFormatException("x"))).getCode());
    }

    @Test
    public void processObserverPostsTheStaleLoginOnlyFor403() {
        List<String> posted = new ArrayList<>();
        Disposable d = RxBus.get().toFlowable(String.class).subscribe(posted::add);
        List<ResponseThrowable> seen = new ArrayList<>();
        ProcessObserver<Response> observer = new ProcessObserver<Response>("t") {
            @Override
            protected void onError(ResponseThrowable ex) {
                seen.add(ex);
            }
        };
        // Without the cast the call would bind to the more specific onError(ResponseThrowable) and
        // skip the Throwable handler that posts to the bus.
        observer.onError((Throwable) new ResponseThrowable(null, 500, "服务器错误"));
        observer.onError((Throwable) new ResponseThrowable(null, 403, "时间10:30"));
        d.dispose();

        assertEquals(2, seen.size());
        assertEquals(1, posted.size());
        // The bus carries "403ERROR:" plus the exception's message; the 500 posted nothing.
        assertEquals("403ERROR:时间10:30", posted.get(0));
    }
}
