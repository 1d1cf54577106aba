/*
 * Builds the single OkHttp client and Retrofit instance that OaService runs on. Each request
 * passes, in order, a status filter, a host swap to the stored server, a signer and a logger, then
 * the download network interceptor. Token and server address are read from SharedPreferencesHelper
 * on every request, so changes apply to the next call without rebuilding. create returns a service
 * proxy, and getClient exposes the client for raw calls.
 */
package cn.synelix.yuedong.oa.sdk.http;

import android.text.TextUtils;

import cn.synelix.yuedong.oa.sdk.App;
import cn.synelix.yuedong.oa.sdk.util.KeyUtil;
import cn.synelix.yuedong.oa.sdk.util.Md5Utils;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private final Retrofit retrofit;
    private OkHttpClient okHttpClient;
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile RetrofitUtil instance = null;
    /**
     * Sent with every signed request and included in the signed string.
     */
    private String apiKey = "mobileoa";
    /**
     * Read once, when the singleton is built, so the App instance must already exist by then.
     */
    private String secretKey = KeyUtil.getSecretKey(App.getInstance().getApplicationContext(), "product");

    private RetrofitUtil() {

        // Added first, so it sees the final response. Any status other than exactly 200, including
        // other 2xx codes, closes the body and throws ServerException; ExceptionHandler then uses
        // that status as the code.
        Interceptor httpsExceptionFilter = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (response.code() != 200) {
                    response.close();
                    throw new ServerException(response.code());
                }
                return response;
            }
        };

        Interceptor redirectInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String header = request.headers().get("isDownloadFile");
                boolean isDownloadFileReq = header != null ? Boolean.parseBoolean(header) : false;  //是否是文件下载的请求
                if (isDownloadFileReq) {
                    return chain.proceed(request);
                }
                String authorization = request.headers().get("Authorization");
                // A missing header counts as true; any text other than "true", in any case, is
                // false.
                boolean needReplace = authorization != null ? Boolean.valueOf(authorization) : true;
                if (needReplace) {
                    // HttpUrl.parse returns null for a missing or malformed address, so a valid
                    // server must be saved before any swapped call, or the next line throws
                    // NullPointerException.
                    String serverUrl = SharedPreferencesHelper.getInstance().getStringValue("server");
                    HttpUrl newHttpUrl = request.url();
                    HttpUrl newServerUrl = HttpUrl.parse(serverUrl);
                    // Only scheme, host and port change; the path and query built by Retrofit stay
                    // as they are.
                    newHttpUrl = newHttpUrl.newBuilder().scheme(newServerUrl.scheme()).host(newServerUrl.host()).port(newServerUrl.port()).build();
                    request = request.newBuilder().url(newHttpUrl).build();
                }
                return chain.proceed(request);
            }
        };

        Interceptor signInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String header = request.headers().get("isDownloadFile");
                boolean isDownloadFileReq = header != null ? Boolean.parseBoolean(header) : false;  //是否是文件下载的请求
                if (isDownloadFileReq) { //如果是文件下载，直接执行发送请求
                    return chain.proceed(request);
                }
                // The path alone, without the query; it leads the signed string.
                String path = request.url().url().getPath();
                // Epoch milliseconds as decimal text; this value is sent and also signed.
                String timestamp = Long.toString(new Date().getTime());
                String token = SharedPreferencesHelper.getInstance().getStringValue("token");
                // GET: appends token, apiKey and timestamp, then signs every query pair as it
                // appears encoded in the URL.
                if (request.method().equals("GET")) {
                    HttpUrl newHttpUrl = request.url().newBuilder()
                            .addEncodedQueryParameter("token", token)
                            .addEncodedQueryParameter("apiKey", apiKey)
                            .addEncodedQueryParameter("timestamp", timestamp)
                            .build();
                    // removeAllQueryParameters drops every token pair, including one the caller
                    // passed as a query param.
                    if (TextUtils.isEmpty(token)) {
                        newHttpUrl = newHttpUrl.newBuilder().removeAllQueryParameters("token").build();
                    }
                    // apiKey and timestamp are always present here, so getQuery is never null even
                    // when the caller passed no params.
                    String[] params = newHttpUrl.url().getQuery().split("&");
                    String sign = getSign(params, path);
                    // sign is appended after it is computed, so it is never part of its own input.
                    newHttpUrl = newHttpUrl.newBuilder().addEncodedQueryParameter("sign", sign).build();
                    request = request.newBuilder().url(newHttpUrl).build();
                } else if (request.method().equals("POST")) {
                    // Assumes a form body; a POST whose body is not a FormBody fails this cast.
                    FormBody formbody = (FormBody) request.body();
                    FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                    // Three spare slots for apiKey, timestamp and token, e.g. a two-field form
                    // gives an array of 5.
                    String[] params = new String[formbody.size() + 3];
                    for (int i = 0; i < formbody.size(); i++) {
                        // The signed pair uses the encoded name with the decoded value, while the
                        // new body copies both name and value in encoded form.
                        params[i] = formbody.encodedName(i) + "=" + formbody.value(i);
                        newFormBodyBuilder.addEncoded(formbody.encodedName(i), formbody.encodedValue(i));
                    }
                    params[formbody.size()] = "apiKey=" + apiKey;
                    params[formbody.size() + 1] = "timestamp=" + timestamp;
                    if (!TextUtils.isEmpty(token)) {
                        params[formbody.size() + 2] = "token=" + token;
                        newFormBodyBuilder.addEncoded("token", token);
                    } else {
                        // With no token the last slot is still null, so it is cut off before
                        // sorting; Arrays.sort would throw on a null element.
                        params = Arrays.copyOf(params, params.length - 1);
                    }
                    newFormBodyBuilder.addEncoded("apiKey", apiKey);
                    newFormBodyBuilder.addEncoded("timestamp", timestamp);
                    // sign goes in through add, so its value is encoded, while the fields above
                    // are copied already encoded.
                    newFormBodyBuilder.add("sign", getSign(params, path));
                    FormBody newRequestBody = newFormBodyBuilder.build();
                    request = request.newBuilder().post(newRequestBody).build();
                }
                return chain.proceed(request);
            }
        };

        // Application interceptors run in the order they are added; DownloadFileInterceptor is a
        // network interceptor, so it handles the response before the three above see it.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpsExceptionFilter)
                .addInterceptor(redirectInterceptor)
                .addInterceptor(signInterceptor)
                .addNetworkInterceptor(new DownloadFileInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // newBuilder keeps the existing setup and appends LoggerInterceptor after the signer, so
        // it receives the request already swapped and signed.
        okHttpClient = okHttpClient.newBuilder().addInterceptor(new LoggerInterceptor("product", true)).build();


        // The system property oa.baseUrl overrides Api.BASE_URL; Gson parses response bodies, and
        // the RxJava2 adapter lets service methods return Observable.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("oa.baseUrl", Api.BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitUtil getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                if (instance == null) {
                    instance = new RetrofitUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a Retrofit proxy for the interface, bound to the shared client and its interceptors.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Sorts the caller's array in place. The input is the path, then the sorted pairs joined with
     * no separator, then the secret key. Example: path /p with pairs apiKey=k and a=1 sorts "a=1"
     * first, since '=' comes before 'p', giving /pa=1apiKey=k followed by the key.
     */
    private String getSign(String[] paramsArray, String path) throws UnsupportedEncodingException {
        Arrays.sort(paramsArray);

        StringBuilder sb = new StringBuilder();
        sb.append(path);
        for (String s : paramsArray) {
            if (s != null) {
                sb.append(s);
            }
        }

        // logged before the secret key is appended
        LogUtils.d(sb.toString());

        sb.append(secretKey);

        // Every %22 turns back into a quote, the whole string is URL-encoded as UTF-8, each + from
        // a space becomes %20, and the MD5 of the result is the sign.
        return Md5Utils.getMD5(URLEncoder.encode(sb.toString().replaceAll("%22", "\""), "UTF-8").replaceAll("\\+", "%20"));
    }

    /**
     * The same client Retrofit uses, so raw calls pass through the same interceptors.
     */
    public OkHttpClient getClient() {
        return okHttpClient;
    }

}
