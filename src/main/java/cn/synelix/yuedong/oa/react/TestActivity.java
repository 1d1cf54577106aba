/*
 * A screen that drives one AliYunASRTask at a time from a start button and a stop button, and
 * shows the recognized text in a TextView. Starting builds a task with a fresh UUID and fixed
 * settings. Its listener enables and disables the buttons and writes results, posting every view
 * change through runOnUiThread so views are touched only on the UI thread. Stopping, or destroying
 * the activity, ends the current task only while it has not finished.
 */
package cn.synelix.yuedong.oa.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.audio.AliYunASRTask;

import java.util.UUID;

import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    private static final String TAG = "TestActivity";

    private Button btnStart;
    private Button btnStop;
    private TextView tvContent;

    /**
     * Holds only the latest task; each start replaces it, so earlier tasks can no longer be
     * reached from here.
     */
    private AliYunASRTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        initView();
    }

    private void initView() {
        btnStart = findViewById(R.id.btnStart);
        btnStop = findViewById(R.id.btnStop);
        tvContent = findViewById(R.id.tvContent);

        btnStart.setOnClickListener(v -> startVoiceRecognition());
        btnStop.setOnClickListener(v -> stopVoiceRecognition());
    }

    /**
     * 启动语音识别
     */
    private void startVoiceRecognition() {
        Log.d(TAG, "启动语音识别");

        // An unfinished previous task is stopped before it is replaced, so it is not left running
        // next to the new one.
        if (currentTask != null && !currentTask.isTaskFinished()) {
            currentTask.stop();
        }

        // 创建ASR任务
        currentTask = new AliYunASRTask(
            this,
            UUID.randomUUID().toString(),
            "YOUR_API_KEY", // API Key (an HTTP header carries ASCII only)
            16000, // 采样率 16kHz
            "paraformer-realtime-v2", // 模型
            "zh", // 语言
            new AliYunASRTask.TaskListener() {
                @Override
                public void onTaskStarted(String taskId) {
                    Log.d(TAG, "任务已启动: " + taskId);
                    runOnUiThread(() -> {
                        tvContent.setText("识别中...");
                        // Only stop can be clicked while the task runs.
                        btnStart.setEnabled(false);
                        btnStop.setEnabled(true);
                    });
                }

                @Override
                public void onResultGenerated(JSONObject result) {
                    Log.d(TAG, "收到识别结果: " + result.toString());
                    try {
                        // 解析结果
                        String text = result.optString("text", "");
                        if (text.isEmpty()) {
                            // 尝试从 payload 中获取
                            JSONObject payload = result.optJSONObject("payload");
                            if (payload != null) {
                                JSONObject output = payload.optJSONObject("output");
                                if (output != null) {
                                    JSONObject sentence = output.optJSONObject("sentence");
                                    if (sentence != null) {
                                        text = sentence.optString("text", "");
                                    }
                                }
                            }
                        }
                        if (!text.isEmpty()) {
                            // Copied into an effectively final variable so the lambda can capture
                            // it.
                            String finalText = text;
                            runOnUiThread(() -> {
                                // The first result replaces the 识别中... placeholder set in
                                // onTaskStarted; later results are appended, one per line.
                                if (tvContent.getText().toString().equals("识别中...")) {
                                    tvContent.setText(finalText);
                                } else {
                                    tvContent.append("\n" + finalText);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析识别结果失败", e);
                    }
                }

                @Override
                public void onTaskFinished(String taskId) {
                    Log.d(TAG, "任务已完成: " + taskId);
                    runOnUiThread(() -> {
                        btnStart.setEnabled(true);
                        btnStop.setEnabled(false);
                        Toast.makeText(TestActivity.this, "识别完成", Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onTaskFailed(String code, String message) {
                    Log.e(TAG, "任务失败: " + code + " - " + message);
                    runOnUiThread(() -> {
                        // The error message replaces any text shown so far.
                        tvContent.setText("错误: " + message);
                        btnStart.setEnabled(true);
                        btnStop.setEnabled(false);
                        Toast.makeText(TestActivity.this, "识别失败: " + message, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        );

        currentTask.start();
    }

    /**
     * 停止语音识别
     */
    private void stopVoiceRecognition() {
        Log.d(TAG, "停止语音识别");

        if (currentTask != null && !currentTask.isTaskFinished()) {
            currentTask.stop();
            // The buttons are reset at once instead of waiting for onTaskFinished; clicking stop
            // after the task has finished does nothing.
            btnStart.setEnabled(true);
            btnStop.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel is used here rather than stop when the activity goes away; a task that has
        // already finished is left alone.
        if (currentTask != null && !currentTask.isTaskFinished()) {
            currentTask.cancel();
        }
    }
}
