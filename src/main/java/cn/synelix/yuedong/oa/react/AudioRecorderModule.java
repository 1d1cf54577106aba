/*
 * Bridges JavaScript to AliYunASRTask speech recognition. startRecognition checks the config and
 * the microphone permission, builds a task with defaults, stores it in the tasks map and starts
 * it. Each task's listener turns its callbacks into device events (ASR_STARTED, ASR_RESULT,
 * ASR_FINISHED, ASR_FAILED) whose payload is a JSON string, and drops the map entry once the task
 * finishes or fails. stopRecognition stops one task by id, and cancelRecognition cancels and
 * forgets all of them. startRecognition, stopRecognition and cancelRecognition return no promise,
 * so their own errors are also reported as ASR_FAILED events.
 */
package cn.synelix.yuedong.oa.react;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.synelix.yuedong.oa.audio.AliYunASRTask;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别+录音 Native Module
 *
 * 功能：
 * 1. 检查录音权限
 * 2. 启动语音识别和录音
 * 3. 停止语音识别和录音
 * 4. 取消语音识别和录音
 * 5. 通过事件回调返回识别结果
 */
public class AudioRecorderModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AudioRecorder_Module";
    /**
     * Used to check permissions and to reach the JS event emitter; the same context is also handed
     * to each task.
     */
    private ReactApplicationContext reactContext;
    /**
     * Keyed by task.getTaskId(), the taskId in config or the one startRecognition made.
     * stopRecognition looks tasks up by this key. An entry leaves the map in onTaskFinished,
     * onTaskFailed or in cancelRecognition.
     */
    private Map<String, AliYunASRTask> tasks = new HashMap<>();

    public AudioRecorderModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "AudioRecorderModule";
    }

    /**
     * 检查录音权限
     */
    @ReactMethod
    public void checkRecordPermission(Promise promise) {
        try {
            // Only reads the current grant state and never shows a prompt, so the promise resolves
            // false until the permission has been granted some other way.
            int permission = ContextCompat.checkSelfPermission(
                    reactContext,
                    android.Manifest.permission.RECORD_AUDIO
            );
            boolean hasPermission = permission == PackageManager.PERMISSION_GRANTED;
            Log.e(TAG, "检查录音权限: " + (hasPermission ? "已授予" : "未授予"));
            promise.resolve(hasPermission);
        } catch (Exception e) {
            Log.e(TAG, "检查权限失败", e);
            promise.reject("CHECK_PERMISSION_ERROR", e.getMessage());
        }
    }

    /**
     * 请求录音权限（这里只是占位，直接返回 true）
     */
    @ReactMethod
    public void requestRecordPermission(Promise promise) {
        try {
            Log.e(TAG, "请求录音权限");
            promise.resolve(true);
        } catch (Exception e) {
            Log.e(TAG, "请求权限失败", e);
            promise.reject("REQUEST_PERMISSION_ERROR", e.getMessage());
        }
    }

    /**
     * 启动语音识别和录音
     */
    @ReactMethod
    public void startRecognition(ReadableMap config) {
        try {
            String apiKey = config.getString("apiKey");

            // A null or empty apiKey ends the call with an INVALID_CONFIG failure event, and no
            // task is created or stored.
            if (apiKey == null || apiKey.isEmpty()) {
                emitError("INVALID_CONFIG", "apiKey不能为空");
                return;
            }

            // 检查录音权限
            int hasPermission = ContextCompat.checkSelfPermission(reactContext, android.Manifest.permission.RECORD_AUDIO);
            // Checked here even if JS already called checkRecordPermission, because the grant can
            // change between the two calls.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                emitError("PERMISSION_DENIED", "没有录音权限，请先申请权限");
                Log.e(TAG, "没有录音权限，无法启动语音识别");
                return;
            }

            // 获取可选参数
            int sampleRate = config.hasKey("sampleRate") ? config.getInt("sampleRate") : 16000;
            String model = config.hasKey("model") ? config.getString("model") : "paraformer-realtime-v2";
            String language = config.hasKey("language") ? config.getString("language") : "zh";
            // Without one in config the task gets its id here, so its events and its map entry
            // carry the id it runs under.
            String taskId = config.hasKey("taskId") ? config.getString("taskId") : UUID.randomUUID().toString();

            Log.e(TAG, "启动语音识别 - sampleRate: " + sampleRate + ", model: " + model + ", language: " + language + ", taskId: " + taskId);

            // 创建并启动任务
            AliYunASRTask task = new AliYunASRTask(
                    reactContext,
                    taskId,
                    apiKey,
                    sampleRate,
                    model,
                    language,
                    new AliYunASRTask.TaskListener() {
                        @Override
                        public void onTaskStarted(String taskId) {
                            try {
                                emitEvent("ASR_STARTED", new JSONObject().put("taskId", taskId));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onResultGenerated(JSONObject result) {
                            try {
                                // This callback gets no id, so it uses the taskId captured in
                                // startRecognition. The recognizer's JSON is nested under result
                                // inside the event string, so JS must parse the string to reach
                                // it.
                                emitEvent("ASR_RESULT", new JSONObject()
                                        .put("taskId", taskId)
                                        .put("result", result));
                            } catch (JSONException e) {
                                Log.e(TAG, "构建结果事件失败", e);
                            }
                        }

                        @Override
                        public void onTaskFinished(String taskId) {
                            try {
                                emitEvent("ASR_FINISHED", new JSONObject().put("taskId", taskId));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // Removal comes after the event and uses the id the callback passes
                            // in. A later stopRecognition with this id only logs that the task is
                            // missing.
                            tasks.remove(taskId);
                        }

                        @Override
                        public void onTaskFailed(String code, String message) {
                            try {
                                // Failure events carry only code and message, the same shape
                                // emitError sends, so the event alone does not tell JS which task
                                // failed.
                                emitEvent("ASR_FAILED", new JSONObject()
                                        .put("code", code)
                                        .put("message", message));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // No id is passed to this callback, so the entry is removed by the
                            // taskId captured in startRecognition.
                            tasks.remove(taskId);
                        }
                    }
            );

            // The task is registered before start, so a finish or failure callback, which removes
            // the entry, cannot run before the entry exists.
            tasks.put(task.getTaskId(), task);
            task.start();

        } catch (Exception e) {
            Log.e(TAG, "启动语音识别失败", e);
            // Any exception while reading the config or while building or starting the task
            // becomes a START_ERROR event.
            emitError("START_ERROR", e.getMessage());
        }
    }

    /**
     * 停止语音识别和录音
     */
    @ReactMethod
    public void stopRecognition(String taskId) {
        try {
            Log.e(TAG, "停止语音识别: " + taskId);
            // Stopping does not remove the entry; it leaves the map only when the listener reports
            // finish or failure. An unknown id is only logged, and no event is sent.
            AliYunASRTask task = tasks.get(taskId);
            if (task != null) {
                task.stop();
            } else {
                Log.e(TAG, "任务不存在: " + taskId);
            }
        } catch (Exception e) {
            Log.e(TAG, "停止语音识别失败", e);
            emitError("STOP_ERROR", e.getMessage());
        }
    }

    /**
     * 取消语音识别和录音
     */
    @ReactMethod
    public void cancelRecognition() {
        try {
            Log.e(TAG, "取消所有语音识别任务");
            // Cancels every stored task whatever its id, then empties the map; the entries are
            // dropped here without waiting for their listeners.
            for (AliYunASRTask task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
        } catch (Exception e) {
            Log.e(TAG, "取消语音识别失败", e);
            emitError("CANCEL_ERROR", e.getMessage());
        }
    }

    /**
     * 发送事件到 React Native
     */
    private void emitEvent(String eventName, JSONObject data) {
        try {
            // The payload goes out as a JSON string, not a map, so JS listeners must parse it.
            // Delivery errors are logged here and do not reach the caller.
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data.toString());
        } catch (Exception e) {
            Log.e(TAG, "发送事件失败: " + eventName, e);
        }
    }

    /**
     * 发送错误事件
     */
    private void emitError(String code, String message) {
        try {
            // Uses the ASR_FAILED name, so configuration, permission, stop and cancel errors reach
            // the same JS handler as task failures.
            emitEvent("ASR_FAILED", new JSONObject()
                    .put("code", code)
                    .put("message", message));
        } catch (Exception e) {
            Log.e(TAG, "发送错误事件失败", e);
        }
    }
}
