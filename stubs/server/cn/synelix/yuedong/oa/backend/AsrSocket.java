/*
 * Stand-in for the speech-recognition service's duplex WebSocket (the app's WebSocketManager),
 * which can't be had here. One instance serves one connection and answers from what it receives:
 * task-started after a run-task it can serve, task-failed for one it can't (no Authorization key, a
 * format other than pcm, a model not in the data file's "asrModels"), a result-generated for each
 * audio frame whose text names the frame's length in milliseconds and whether it was silent, and
 * task-finished after finish-task.
 */
package cn.synelix.yuedong.oa.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

class AsrSocket extends WebSocketListener {
    static final String PATH = "/api-ws/v1/inference";
    /** A frame whose peak stays under 1 % of full scale is silent. */
    private static final int SILENT_PEAK = 328;

    private final String authorization;
    private final JsonArray models;
    private String taskId;
    private int sampleRate;
    private long receivedMs;

    AsrSocket(String authorization, JsonArray models) {
        this.authorization = authorization;
        this.models = models;
    }

    @Override
    public synchronized void onMessage(WebSocket socket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonObject header = message.getAsJsonObject("header");
        String action = header.get("action").getAsString();
        String id = header.get("task_id").getAsString();
        if (action.equals("run-task")) {
            JsonObject payload = message.getAsJsonObject("payload");
            JsonObject parameters = payload.getAsJsonObject("parameters");
            String format = parameters.has("format") ? parameters.get("format").getAsString() : "";
            // Any non-blank Bearer value passes here; the real recognition service checks that the
            // key is valid, not only that one is present.
            if (authorization == null || authorization.replaceFirst("^Bearer", "").trim().isEmpty()) {
                fail(socket, id, "InvalidApiKey", "请求头 Authorization 中没有 API key");
            } else if (!format.equals("pcm")) {
                fail(socket, id, "InvalidParameter", "不支持的音频格式: " + format);
            } else if (!models.contains(payload.get("model"))) {
                fail(socket, id, "ModelNotFound", "未知模型: " + payload.get("model"));
            } else {
                taskId = id;
                sampleRate = parameters.has("sample_rate") ? parameters.get("sample_rate").getAsInt() : 16000;
                receivedMs = 0;
                socket.send(event("task-started", id, new JsonObject()).toString());
            }
        } else if (action.equals("finish-task") && id.equals(taskId)) {
            taskId = null;
            JsonObject usage = new JsonObject();
            usage.addProperty("duration", (receivedMs + 999) / 1000);
            JsonObject payload = new JsonObject();
            payload.add("output", new JsonObject());
            payload.add("usage", usage);
            socket.send(event("task-finished", id, payload).toString());
        }
    }

    @Override
    public synchronized void onMessage(WebSocket socket, ByteString bytes) {
        if (taskId == null) {
            return;
        }
        long ms = bytes.size() * 1000L / (sampleRate * 2L);
        int peak = 0;
        for (int i = 0; i + 1 < bytes.size(); i += 2) {
            peak = Math.max(peak, Math.abs((short) ((bytes.getByte(i) & 0xff) | (bytes.getByte(i + 1) << 8))));
        }
        JsonObject sentence = new JsonObject();
        sentence.addProperty("begin_time", receivedMs);
        receivedMs += ms;
        sentence.addProperty("end_time", receivedMs);
        sentence.addProperty("text", ms + "毫秒，" + (peak < SILENT_PEAK ? "静音" : "有声"));
        sentence.addProperty("sentence_end", true);
        JsonObject output = new JsonObject();
        output.add("sentence", sentence);
        JsonObject payload = new JsonObject();
        payload.add("output", output);
        socket.send(event("result-generated", taskId, payload).toString());
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        socket.close(code, reason);
    }

    private static void fail(WebSocket socket, String id, String code, String message) {
        JsonObject failed = event("task-failed", id, new JsonObject());
        failed.getAsJsonObject("header").addProperty("error_code", code);
        failed.getAsJsonObject("header").addProperty("error_message", message);
        socket.send(failed.toString());
    }

    private static JsonObject event(String event, String id, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("task_id", id);
        header.addProperty("event", event);
        header.add("attributes", new JsonObject());
        JsonObject message = new JsonObject();
        message.add("header", header);
        message.add("payload", payload);
        return message;
    }
}
