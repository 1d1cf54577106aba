/*
 * Checks the requests RetrofitUtil builds. Menu and code calls go to the stored "server" address
 * with apiKey, a trailing timestamp and an MD5 sign over the path and sorted parameters. A form
 * post sends a token only when one is stored. getUserName still goes to the base URL, and an HTTP
 * error status ends as a ResponseThrowable carrying it.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.sdk.parser.ConfigParser;
import cn.synelix.yuedong.oa.sdk.parser.MenuParser;
import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.util.Md5Utils;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RetrofitUtilTest extends BackendTest {
    /**
     * Plays the account's own server, whose address setUp stores as "server"; each test queues
     * just the reply it needs.
     */
    private final MockWebServer accountServer = new MockWebServer();
    private OaService api;

    @Before
    public void setUp() throws Exception {
        accountServer.start(InetAddress.getByName("127.0.0.1"), 0);
        // Stored before the service is created and before any call, so the account calls below are
        // sent here.
        SharedPreferencesHelper.getInstance().save("server", accountServer.url("/").toString()).apply();
        api = RetrofitUtil.getInstance().create(OaService.class);
    }

    @After
    public void tearDown() throws Exception {
        accountServer.shutdown();
    }

    /** The sign RetrofitUtil documents: MD5 of path + sorted parameters + the shipped secret. */
    private static String expectedSign(String path, List<String> params) throws Exception {
        // Plain String order on whole "name=value" pairs: apiKey=…, timestamp=…, token=… sort in
        // that order, since 'a' < 't' and 'i' < 'o'.
        String[] sorted = params.toArray(new String[0]);
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder(path);
        for (String p : sorted) {
            sb.append(p);
        }
        sb.append("YOUR_SECRET_KEY");
        // The joined text is form-encoded and '+' becomes %20 before hashing. GET pairs arrive
        // still encoded from the query, so their % signs are encoded again, while the form tests
        // pass decoded fields.
        return Md5Utils.getMD5(URLEncoder.encode(sb.toString(), "UTF-8").replaceAll("\\+", "%20"));
    }

    @Test
    public void getCarriesKeyTimestampTokenAndSignToTheAccountServer() throws Exception {
        SharedPreferencesHelper.getInstance().save("token", "tok1").apply();
        accountServer.enqueue(new MockResponse().setBody("{\"error\":0,\"menus\":[]}"));

        MenuParser parser = api.getMenus("1", "10001", 1).blockingFirst();

        assertEquals(0, parser.getError());
        RecordedRequest request = accountServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("tok1", request.getRequestUrl().queryParameter("token"));
        assertEquals("mobileoa", request.getRequestUrl().queryParameter("apiKey"));
        List<String> params = new ArrayList<>();
        // The query is split as sent, keeping order and encoding; only sign is left out of the
        // signed pairs.
        for (String pair : request.getRequestUrl().encodedQuery().split("&")) {
            if (!pair.startsWith("sign=")) params.add(pair);
        }
        // timestamp must be the last parameter ahead of sign.
        assertTrue(params.get(params.size() - 1).startsWith("timestamp="));
        assertEquals(expectedSign(Api.GET_MENU, params), request.getRequestUrl().queryParameter("sign"));
    }

    /** Sends the code request, adds its decoded form fields to params and returns its sign. */
    private String postForm(List<String> params) throws Exception {
        accountServer.enqueue(new MockResponse().setBody("{\"error\":0}"));
        api.sendCode("13800138000", "3", "78", "1").blockingFirst();
        RecordedRequest request = accountServer.takeRequest(5, TimeUnit.SECONDS);
        String sign = null;
        for (String pair : request.getBody().readUtf8().split("&")) {
            // Limit 2 keeps any '=' inside a value as part of that value.
            String[] kv = pair.split("=", 2);
            // Form fields are decoded before being collected, since the sign covers the decoded
            // name=value text.
            String value = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            if (kv[0].equals("sign")) sign = value; else params.add(kv[0] + "=" + value);
        }
        return sign;
    }

    @Test
    public void formPostWithoutTokenSignsItsFields() throws Exception {
        List<String> params = new ArrayList<>();
        String sign = postForm(params);

        // With no token stored the field is left out entirely, not sent empty.
        assertFalse(params.toString().contains("token="));
        assertTrue(params.contains("apiKey=mobileoa"));
        assertEquals(expectedSign(Api.SEND_CODE, params), sign);
    }

    @Test
    public void formPostWithTokenCarriesTheTokenItSigns() throws Exception {
        SharedPreferencesHelper.getInstance().save("token", "tok1").apply();
        List<String> params = new ArrayList<>();
        String sign = postForm(params);

        assertTrue(params.contains("token=tok1"));
        assertEquals(expectedSign(Api.SEND_CODE, params), sign);
    }

    @Test
    public void unauthorisedCallsGoToTheBaseUrl() throws Exception {
        // Needs no token and goes to the base URL even though a "server" is stored; the answer
        // comes from the shared test backend.
        ConfigParser config = api.getUserName("13800138000").blockingFirst();

        assertEquals("wangfang", config.getUsername());
        // Nothing may reach the account server within 100 ms.
        assertNull(accountServer.takeRequest(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void anHttpErrorEndsAsResponseThrowableWithItsStatus() {
        // A bare 500 with no JSON body; the HTTP status itself becomes the code.
        accountServer.enqueue(new MockResponse().setResponseCode(500));
        try {
            api.changeStaffPassword("10001", "t", "a", "b")
                    .map(new ApiResponseFunc<Response>())
                    .onErrorResumeNext(new ExceptionHandlerFunc<Response>())
                    .blockingFirst();
            fail();
        } catch (ResponseThrowable e) {
            assertEquals(500, e.getCode());
        }
    }
}
