/*
 * Runs one streaming speech-recognition session over a WebSocket, feeding microphone audio in and
 * passing server events to a TaskListener. start opens the connection and onOpen sends run-task.
 * The server's task-started event starts the AudioRecorder and a sender thread, and onAudioData
 * fills a shared byte buffer that the sender flushes as binary frames every 100 ms. stop ends
 * recording, flushes what remains and sends finish-task; the task-finished event then closes the
 * socket and notifies the listener. The taskStarted and taskFinished flags decide which audio is
 * kept and whether a close counts as a failure.
 */
package cn.synelix.yuedong.oa.audio;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliYunASRTask extends WebSocketListener implements AudioRecorder.AudioDataListener {
    private static final String TAG = "AudioRecorder_Task";
    /**
     * 3200 bytes is 100 ms of 16-bit mono audio at 16000 Hz (16000 × 2 bytes × 0.1 s), matching
     * the sender's 100 ms period. The buffer holds two such chunks, 6400 bytes.
     */
    private static final int AUDIO_CHUNK_SIZE = 3200;
    
    // 任务状态监听器
    public interface TaskListener {
        void onTaskStarted(String taskId);
        void onResultGenerated(JSONObject result);
        void onTaskFinished(String taskId);
        void onTaskFailed(String errorCode, String errorMessage);
    }
    
    private Context context;
    private ReactApplicationContext reactContext;
    private String taskId;
    private String apiKey;
    private int sampleRate; // 音频采样率
    private String language; // 语言提示
    private String model;
    private WebSocketManager wsManager;
    private AudioRecorder audioRecorder;
    private TaskListener taskListener;
    
    // 任务状态
    private volatile boolean taskStarted = false;
    /**
     * Both flags are volatile because socket callbacks write them while the recording thread reads
     * them in onAudioData.
     */
    private volatile boolean taskFinished = false;
    
    // 音频数据缓冲
    private final byte[] audioBuffer = new byte[AUDIO_CHUNK_SIZE * 2];
    /**
     * Counts the bytes of audioBuffer in use. onAudioData, the sender task and stop read and write
     * it only while holding the audioBuffer lock.
     */
    private int audioBufferSize = 0;
    private ScheduledExecutorService audioSendExecutor;
    
    /**
     * A null taskId is replaced by a random UUID. Each instance builds its own socket manager and
     * recorder, and the recorder reports back through this object's onAudioData and onError.
     */
    public AliYunASRTask(Context context, String taskId, String apiKey, int sampleRate, String model, String language, TaskListener listener) {
        this.context = context;
        this.reactContext = null;
        this.taskId = taskId != null ? taskId : generateTaskId();
        this.apiKey = apiKey;
        this.sampleRate = sampleRate;
        this.model = model;
        this.language = language;
        this.taskListener = listener;
        
        this.wsManager = new WebSocketManager(context, apiKey);
        this.audioRecorder = new AudioRecorder(context, this);
    }
    /**
     * Same as the other constructor, but keeps the React context in both context fields.
     */
    public AliYunASRTask(ReactApplicationContext context, String taskId, String apiKey, int sampleRate, String model, String language, TaskListener listener) {
        this.reactContext = context;
        this.context = reactContext;
        this.taskId = taskId != null ? taskId : generateTaskId();
        this.apiKey = apiKey;
        this.sampleRate = sampleRate;
        this.model = model;
        this.language = language;
        this.taskListener = listener;

        this.wsManager = new WebSocketManager(context, apiKey);
        this.audioRecorder = new AudioRecorder(context, this);
    }
    
    /**
     * 启动完整的识别流程
     */
    public void start() {
        // Only opens the socket. run-task follows in onOpen, and audio capture waits for the
        // server's task-started event. Exceptions thrown here are reported as START_ERROR.
        try {
            Log.e(TAG, "启动任务: " + taskId);
            
            // 连接WebSocket
            wsManager.connect(this);
            
        } catch (Exception e) {
            Log.e(TAG, "启动任务失败", e);
            if (taskListener != null) {
                taskListener.onTaskFailed("START_ERROR", e.getMessage());
            }
        }
    }
    
    /**
     * 停止识别并结束任务
     */
    public void stop() {
        // Order matters. The recorder stops first so no more audio arrives, and the sender shuts
        // down so it cannot race the final flush. Only then is finish-task sent, so the server
        // gets all audio before the end marker.
        try {
            Log.e(TAG, "停止任务: " + taskId);
            
            // 停止音频录制
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }
            
            // 停止音频发送
            stopAudioSending();
            // 缓冲区中剩余的音频在finish-task之前发出
            synchronized (audioBuffer) {
                if (audioBufferSize > 0) {
                    // Sends just the filled part: with 1200 bytes buffered, a 1200-byte frame goes
                    // out and the count resets to 0.
                    wsManager.sendBinaryMessage(Arrays.copyOf(audioBuffer, audioBufferSize));
                    audioBufferSize = 0;
                }
            }
            
            // 发送finish-task指令
            if (wsManager.isConnected()) {
                // Completion is then signalled by the server's task-finished event, which
                // handleTaskFinished handles.
                sendFinishTaskCommand();
            } else {
                // 如果WebSocket未连接，直接标记任务完成
                taskFinished = true;
                // Without a connection no task-finished event can arrive, so the listener is told
                // here.
                if (taskListener != null) {
                    taskListener.onTaskFinished(taskId);
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "停止任务失败", e);
        }
    }
    
    /**
     * 取消任务（立即停止，不等待服务器响应）
     */
    public void cancel() {
        try {
            Log.e(TAG, "取消任务: " + taskId);
            
            // 停止音频录制
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }
            
            // 停止音频发送
            stopAudioSending();
            
            // 关闭WebSocket
            if (wsManager != null) {
                wsManager.disconnect();
            }
            
            // Cancel sets the flag but calls no listener method.
            taskFinished = true;
            
        } catch (Exception e) {
            Log.e(TAG, "取消任务失败", e);
        }
    }
    
    /**
     * 生成任务ID（UUID字符串）
     */
    private String generateTaskId() {
        return UUID.randomUUID().toString();
    }
    
    /**
     * 发送run-task指令
     */
    private void sendRunTaskCommand() {
        try {
            // 构建header
            JSONObject header = new JSONObject();
            // run-task and finish-task both carry this task's id and the duplex streaming mode.
            header.put("action", "run-task");
            header.put("task_id", taskId);
            header.put("streaming", "duplex");
            
            // 构建parameters
            JSONObject parameters = new JSONObject();
            parameters.put("format", "pcm");
            parameters.put("sample_rate", sampleRate);
            parameters.put("vocabulary_id", "YOUR_VOCABULARY_ID");
            // 传入语言提示（language_hints），按数组发送
            if (language != null && !language.isEmpty()) {
                // Sent as a one-element array, so a language of "en" becomes ["en"]. A null or
                // empty language leaves the key out, and a failure here is logged without stopping
                // run-task.
                try {
                    JSONArray langArray = new JSONArray();
                    langArray.put(language);
                    parameters.put("language_hints", langArray);
                    Log.d(TAG, "language_hints set to: " + langArray.toString());
                } catch (Exception e) {
                    Log.e(TAG, "构造 language_hints 数组失败", e);
                }
            }
            // 构建payload
            JSONObject payload = new JSONObject();
            payload.put("task_group", "audio");
            payload.put("task", "asr");
            payload.put("function", "recognition");
            payload.put("model", model);
            payload.put("parameters", parameters);
            // run-task carries an empty input object; the audio itself follows later as binary
            // frames.
            payload.put("input", new JSONObject());
            
            // 构建完整消息
            JSONObject message = new JSONObject();
            message.put("header", header);
            message.put("payload", payload);
            
            // 发送消息
            wsManager.sendTextMessage(message.toString());
            Log.e(TAG, "已发送run-task指令");
            
        } catch (JSONException e) {
            Log.e(TAG, "构建run-task指令失败", e);
            // A JSON build failure is reported as COMMAND_ERROR, and nothing is sent.
            if (taskListener != null) {
                taskListener.onTaskFailed("COMMAND_ERROR", e.getMessage());
            }
        }
    }
    
    /**
     * 发送finish-task指令
     */
    private void sendFinishTaskCommand() {
        try {
            // 构建header
            JSONObject header = new JSONObject();
            header.put("action", "finish-task");
            header.put("task_id", taskId);
            header.put("streaming", "duplex");
            
            // 构建payload
            JSONObject payload = new JSONObject();
            payload.put("input", new JSONObject());
            
            // 构建完整消息
            JSONObject message = new JSONObject();
            message.put("header", header);
            message.put("payload", payload);
            
            // 发送消息
            wsManager.sendTextMessage(message.toString());
            Log.e(TAG, "已发送finish-task指令");
            
        } catch (JSONException e) {
            // Only logged; the listener is not told.
            Log.e(TAG, "构建finish-task指令失败", e);
        }
    }
    
    /**
     * 开始发送音频数据
     */
    private void startAudioSending() {
        // Each start gets a new single-thread executor. With a fixed delay, each flush begins 100
        // ms after the previous one ends, so a slow send pushes later flushes back instead of
        // overlapping them.
        audioSendExecutor = Executors.newScheduledThreadPool(1);
        audioSendExecutor.scheduleWithFixedDelay(() -> {
            synchronized (audioBuffer) {
                // The copy, the send and the reset all happen inside the lock, so onAudioData
                // cannot add data between the copy and the reset.
                if (audioBufferSize > 0) {
                    byte[] audioData = new byte[audioBufferSize];
                    System.arraycopy(audioBuffer, 0, audioData, 0, audioBufferSize);
                    wsManager.sendBinaryMessage(audioData);
                    audioBufferSize = 0;
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS); // 每100ms发送一次音频数据
    }
    
    /**
     * 停止发送音频数据
     */
    private void stopAudioSending() {
        if (audioSendExecutor != null) {
            // shutdown lets a flush in progress finish. If it does not finish within 5 seconds, or
            // the wait is interrupted, shutdownNow interrupts it.
            audioSendExecutor.shutdown();
            try {
                if (!audioSendExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    audioSendExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                audioSendExecutor.shutdownNow();
            }
            // Cleared so that a repeat call does nothing and a later startAudioSending makes a
            // fresh executor.
            audioSendExecutor = null;
        }
    }
    
    // ==================== WebSocketListener回调 ====================
    
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // run-task is the first message on a new connection; sendRunTaskCommand is called only
        // here.
        Log.e(TAG, "WebSocket已连接");
        // 连接成功后发送run-task指令
        sendRunTaskCommand();
    }
    
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject header = json.optJSONObject("header");
            
            if (header != null) {
                // A message without a header, or with an event not listed below, is ignored;
                // unparsable text is only logged.
                String event = header.optString("event", "");
                
                switch (event) {
                    case "task-started":
                        handleTaskStarted();
                        break;
                    case "result-generated":
                        handleResultGenerated(json);
                        break;
                    case "task-finished":
                        handleTaskFinished();
                        break;
                    case "task-failed":
                        handleTaskFailed(header);
                        break;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "处理WebSocket消息失败", e);
        }
    }
    
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // 二进制消息暂不处理
    }
    
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.e(TAG, "WebSocket正在关闭");
    }
    
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.e(TAG, "WebSocket已关闭");
        // A close after task-finished, task-failed or onFailure finds the flag set and is not
        // reported. Any other close stops capture and reports CONNECTION_CLOSED.
        if (!taskFinished) {
            // 连接异常关闭，录音和发送随之结束
            stopAudioSending();
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }
            if (taskListener != null) {
                taskListener.onTaskFailed("CONNECTION_CLOSED", "WebSocket连接已关闭");
            }
        }
    }
    
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e(TAG, "WebSocket连接失败", t);
        // Reported whatever taskFinished says. Recording and sending end with the connection.
        taskFinished = true;
        stopAudioSending();
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
        if (taskListener != null) {
            taskListener.onTaskFailed("CONNECTION_FAILED", t.getMessage());
        }
    }
    
    // ==================== 事件处理 ====================
    
    private void handleTaskStarted() {
        Log.e(TAG, "任务已启动");
        // The flag is set before recording starts, so onAudioData keeps the first chunks instead
        // of dropping them.
        taskStarted = true;
        
        // 开始录制音频
        audioRecorder.startRecording();
        
        // 开始发送音频数据
        startAudioSending();
        
        if (taskListener != null) {
            taskListener.onTaskStarted(taskId);
        }
    }
    
    private void handleResultGenerated(JSONObject json) {
        try {
            if (taskListener != null) {
                // Passes the whole server message, header included, not just the recognized text.
                taskListener.onResultGenerated(json);
            }
        } catch (Exception e) {
            Log.e(TAG, "处理识别结果失败", e);
        }
    }
    
    private void handleTaskFinished() {
        Log.e(TAG, "任务已完成");
        // The flag is set before disconnecting so that the resulting onClosed does not report
        // CONNECTION_CLOSED.
        taskFinished = true;
        
        // 停止音频录制和发送
        stopAudioSending();
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
        
        // 关闭WebSocket
        if (wsManager != null) {
            wsManager.disconnect();
        }
        
        if (taskListener != null) {
            taskListener.onTaskFinished(taskId);
        }
    }
    
    private void handleTaskFailed(JSONObject header) {
        // Missing fields fall back to UNKNOWN_ERROR and a default message.
        String errorCode = header.optString("error_code", "UNKNOWN_ERROR");
        String errorMessage = header.optString("error_message", "未知错误");
        
        Log.e(TAG, "任务失败: " + errorCode + " - " + errorMessage);
        taskFinished = true;
        
        // 停止所有操作
        stopAudioSending();
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
        if (wsManager != null) {
            wsManager.disconnect();
        }
        
        if (taskListener != null) {
            taskListener.onTaskFailed(errorCode, errorMessage);
        }
    }
    
    // ==================== AudioDataListener回调 ====================
    
    @Override
    public void onAudioData(byte[] data, int size) {
        // Audio that arrives before task-started or after the task ends is dropped.
        if (!taskStarted || taskFinished) {
            return;
        }
        
        // 将音频数据添加到缓冲区，缓冲区已满时丢弃
        synchronized (audioBuffer) {
            // A chunk that would overflow is dropped whole, not split. With 5000 bytes held and a
            // 1920-byte chunk, 6920 exceeds 6400, so none of it is kept.
            if (audioBufferSize + size <= audioBuffer.length) {
                System.arraycopy(data, 0, audioBuffer, audioBufferSize, size);
                audioBufferSize += size;
            }
        }
    }
    
    @Override
    public void onError(String error) {
        // Recorder errors, including a missing microphone permission, are passed on as AUDIO_ERROR
        // with the recorder's message.
        Log.e(TAG, "音频录制错误: " + error);
        if (taskListener != null) {
            taskListener.onTaskFailed("AUDIO_ERROR", error);
        }
    }
    
    // ==================== 公共方法 ====================
    
    /**
     * 获取任务ID
     */
    public String getTaskId() {
        return taskId;
    }
    
    /**
     * 是否已启动
     */
    public boolean isTaskStarted() {
        return taskStarted;
    }
    
    /**
     * 是否已完成
     */
    public boolean isTaskFinished() {
        return taskFinished;
    }
}
