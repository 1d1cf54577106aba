/*
 * Wraps one OkHttp WebSocket for the audio recognizer. connect opens the socket with a bearer API
 * key and registers this object as OkHttp's listener. Each OkHttp callback updates the shared
 * isConnected flag and is then handed on to the caller's listener. Sends go out only after onOpen
 * has set that flag, and stop once disconnect, onClosed or onFailure clears it. When built with a
 * ReactApplicationContext, connection failures and public emitEvent calls reach JavaScript as
 * device events; with a plain Context they are dropped.
 */
package cn.synelix.yuedong.oa.audio;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager extends WebSocketListener {
    private static final String TAG = "AudioRecorder_WS";
    private static final String WSS_URL = "wss://dashscope.aliyuncs.com/api-ws/v1/inference";

    /**
     * Null until connect, and null again after disconnect; every send checks it together with
     * isConnected.
     */
    private WebSocket webSocket;
    private OkHttpClient httpClient;
    private Context context;
    /**
     * Set only by the React constructor; both emitEvent overloads do nothing while it is null.
     */
    private ReactApplicationContext reactContext;
    private String apiKey;
    /**
     * The caller's listener, set by connect, that receives every forwarded callback; each forward
     * is skipped while it is null.
     */
    private WebSocketListener listener;
    /**
     * True only from onOpen until the next disconnect, onClosed or onFailure.
     */
    private boolean isConnected = false;

    public WebSocketManager(Context context, String apiKey) {
        this.context = context;
        this.reactContext = null;
        this.apiKey = apiKey;
        this.httpClient = new OkHttpClient();
    }

    public WebSocketManager(ReactApplicationContext context, String apiKey) {
        this.reactContext = context;
        this.context = context;
        this.apiKey = apiKey;
        this.httpClient = new OkHttpClient();
    }

    public void connect(WebSocketListener listener) {
        try {
            this.listener = listener;

            // The oa.asrUrl system property can override the endpoint; otherwise WSS_URL is used.
            Request request = new Request.Builder()
                    .url(System.getProperty("oa.asrUrl", WSS_URL))
                    .addHeader("Authorization", "Bearer " + apiKey)
                    .addHeader("user-agent","mobile-oa-rn")
                    .build();

            // newWebSocket returns at once and the handshake runs in the background, so
            // isConnected stays false until onOpen fires.
            webSocket = httpClient.newWebSocket(request, this);
            Log.e(TAG, "WebSocket连接中...");

        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here; handshake
            // errors arrive later through onFailure instead.
            Log.e(TAG, "WebSocket连接失败", e);
            try {
                // Reports the failure to JavaScript as ASR_FAILED with a code and message; nothing
                // is emitted without a React context.
                emitEvent("ASR_FAILED", new JSONObject()
                        .put("code", "CONNECTION_ERROR")
                        .put("message", "WebSocket连接失败: " + e.getMessage()));
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public void disconnect() {
        try {
            if (webSocket != null) {
                // Code 1000 starts a normal close handshake. The fields are reset at once, so
                // later sends are refused even before onClosed arrives.
                webSocket.close(1000, "Normal closure");
                webSocket = null;
                isConnected = false;
                Log.e(TAG, "WebSocket已断开");
            }
        } catch (Exception e) {
            Log.e(TAG, "断开WebSocket连接失败", e);
        }
    }

    public void sendTextMessage(String message) {
        try {
            // A message sent before onOpen or after a close is only logged, never queued.
            if (webSocket != null && isConnected) {
                webSocket.send(message);
                Log.e(TAG, "发送指令: " + message);
            } else {
                Log.e(TAG, "WebSocket未连接，无法发送消息");
            }
        } catch (Exception e) {
            Log.e(TAG, "发送文本消息失败", e);
        }
    }

    public void sendBinaryMessage(byte[] data) {
        try {
            // Binary audio frames are dropped silently when not connected, with no log per frame.
            if (webSocket != null && isConnected) {
                webSocket.send(ByteString.of(data));
            }
        } catch (Exception e) {
            Log.e(TAG, "发送二进制消息失败", e);
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The flag is set before forwarding, so the caller's onOpen can send right away.
        isConnected = true;
        Log.e(TAG, "WebSocket已连接");

        if (listener != null) {
            listener.onOpen(webSocket, response);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.e(TAG, "收到文本消息: " + text);

        try {
            JSONObject jsonObj = new JSONObject(text);
            String event = jsonObj.optString("header.event", "");

            // 尝试从不同位置获取event
            if (jsonObj.has("header")) {
                JSONObject header = jsonObj.getJSONObject("header");
                event = header.optString("event", "");
            }
            // Text is forwarded unchanged, but only after it parses as a JSON object; text that
            // fails to parse is logged and not forwarded.
            if (listener != null) {
                listener.onMessage(webSocket, text);
            }
        } catch (Exception e) {
            Log.e(TAG, "处理文本消息失败", e);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.e(TAG, "收到二进制消息，大小: " + bytes.size() + " bytes");
        if (listener != null) {
            listener.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.e(TAG, "WebSocket正在关闭: " + code + " " + reason);
        if (listener != null) {
            listener.onClosing(webSocket, code, reason);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Cleared before forwarding, so the listener already sees the disconnected state.
        isConnected = false;
        Log.e(TAG, "WebSocket已关闭: " + code + " " + reason);

        if (listener != null) {
            listener.onClosed(webSocket, code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        isConnected = false;
        Log.e(TAG, "WebSocket连接失败", t);
        if (listener != null) {
            listener.onFailure(webSocket, t, response);
        }
    }

    /**
     * Serialises the JSONObject to a string, so JavaScript gets the same string form as from the
     * public overload.
     */
    private void emitEvent(String eventName, JSONObject data) {
        try {
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, data.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "发送事件失败: " + eventName, e);
        }
    }

    // 公共发送方法
    public void emitEvent(String eventName, String data) {
        try {
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "发送事件失败: " + eventName, e);
        }
    }
}
