/*
 * Sends JSON POST requests to the video platform. Each public method builds a body, either a map
 * or a ControllingRequest. post then adds the host, the /artemis prefix and the API path,
 * serialises the body with Gson, and runs the call synchronously on a shared OkHttp client with
 * 10-second connect and read timeouts. Callers get the raw reply text to parse themselves, for
 * example into PreviewUrlRsp or SearchRsp.
 */
package cn.synelix.yuedong.oa.monitor.haik;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 视频平台(artemis)接口: blocking JSON POSTs, so call them off the main thread. Each returns the
 * reply text, or null when the platform can't be reached.
 */
public class ArtemisPost {
    /**
     * 平台地址; the system property oa.artemisHost replaces it.
     */
    private static final String HOST = "https://camera-platform.example";
    private static final String ARTEMIS_PATH = "/artemis";
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * One client serves every call, so its connection pool is reused across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * 查询监控点的预置点
     */
    public static String searches(String cameraIndexCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("cameraIndexCode", cameraIndexCode);
        return post("/api/video/v1/presets/searches", body);
    }

    /**
     * 获取监控点预览取流URL
     */
    public static String previewURLs(String cameraIndexCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("cameraIndexCode", cameraIndexCode);
        // Asks for the stream address in the rtsp protocol.
        body.put("protocol", "rtsp");
        return post("/api/video/v1/cameras/previewURLs", body);
    }

    /**
     * 云台控制
     */
    public static String controlling(ControllingRequest request) {
        return post("/api/video/v1/ptzs/controlling", request);
    }

    private static String post(String path, Object body) {
        // The host property is read on every call, so setting it affects the next request. For
        // example, the path /api/video/v1/ptzs/controlling becomes host +
        // /artemis/api/video/v1/ptzs/controlling.
        String url = System.getProperty("oa.artemisHost", HOST) + ARTEMIS_PATH + path;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, GsonUtils.toJson(body))).build();
        // execute blocks the calling thread, and try-with-resources closes the response. A reply
        // with an HTTP error status still returns its body text; only an IOException, such as no
        // connection or a timeout, gives null.
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            LogUtils.e("artemis " + path + ": " + e);
            return null;
        }
    }
}
