/*
 * Captures 16-bit mono PCM from the microphone at 16000 Hz on a dedicated thread and hands each
 * block it reads to an AudioDataListener. startRecording checks the RECORD_AUDIO permission,
 * creates and starts an AudioRecord, then launches the reader thread. stopRecording clears the
 * isRecording flag that the thread's loop tests, releases the recorder and waits for the thread.
 * Both methods are synchronized, so a start and a stop never overlap. Start failures go to the
 * listener's onError instead of being thrown.
 */
package cn.synelix.yuedong.oa.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder_Record";
    private static final int SAMPLE_RATE = 16000; // 采样率16000Hz
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 16位PCM
    /**
     * The platform's minimum buffer for this format, computed once when the class loads. It is
     * also the most bytes one read asks for, so each callback carries at most this many.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
    );
    
    private AudioRecord audioRecord;
    private volatile boolean isRecording = false;
    private Thread recordThread;
    private Context context;
    
    // 音频数据回调接口
    public interface AudioDataListener {
        void onAudioData(byte[] data, int size);
        void onError(String error);
    }
    
    private AudioDataListener listener;
    
    public AudioRecorder(Context context, AudioDataListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * 检查麦克风权限
     */
    public boolean hasRecordPermission() {
        if (context == null) {
            Log.e(TAG, "Context为空，无法检查权限");
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) 
                == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 开始录制
     */
    public synchronized void startRecording() {
        // A second start while recording is ignored, which keeps a single AudioRecord and a single
        // reader thread.
        if (isRecording) {
            Log.e(TAG, "音频录制已在进行中");
            return;
        }
        
        // 检查权限
        if (!hasRecordPermission()) {
            Log.e(TAG, "没有录音权限");
            if (listener != null) {
                listener.onError("没有录音权限，请先申请权限");
            }
            return;
        }
        
        // The AudioRecord's internal buffer is twice the minimum size, so it can hold more audio
        // while the reader thread is busy.
        try {
            // 初始化AudioRecord
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    BUFFER_SIZE * 2
            );
            
            // An uninitialized recorder is released first. The thrown exception then lands in the
            // catch below, which reports it through onError.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new RuntimeException("AudioRecord初始化失败");
            }
            
            // 开始录制
            audioRecord.startRecording();
            // The flag must be set before the thread starts, because its loop exits at once while
            // the flag is false.
            isRecording = true;
            
            Log.e(TAG, "音频录制已启动");
            
            // 启动录制线程
            startRecordingThread();
            
        } catch (Exception e) {
            Log.e(TAG, "启动音频录制失败", e);
            if (listener != null) {
                listener.onError("启动音频录制失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 停止录制
     */
    public synchronized void stopRecording() {
        if (!isRecording) {
            Log.e(TAG, "音频录制未启动");
            return;
        }
        
        // Cleared first so the reader loop stops at its next check.
        isRecording = false;
        
        try {
            // 停止录制
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
            
            // 等待录制线程结束
            if (recordThread != null) {
                // Waits up to 5 seconds. If the thread is still running after that, the field is
                // cleared anyway and the method returns.
                recordThread.join(5000);
                recordThread = null;
            }
            
            Log.e(TAG, "音频录制已停止");
            
        } catch (Exception e) {
            Log.e(TAG, "停止音频录制失败", e);
        }
    }
    
    /**
     * 录制线程
     */
    private void startRecordingThread() {
        // The thread keeps its own reference: stopRecording nulls the field while a read may be
        // under way, and a released recorder only returns an error code.
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> {
            // Every read reuses one buffer, which is why each block is copied before it goes to
            // the listener.
            byte[] buffer = new byte[BUFFER_SIZE];
            
            while (isRecording) {
                try {
                    int bytesRead = record.read(buffer, 0, BUFFER_SIZE);
                    
                    // A zero-byte read sends nothing and loops again. A negative result is logged,
                    // and the loop goes on while the flag stays set.
                    if (bytesRead > 0 && listener != null) {
                        // 复制数据并回调
                        byte[] audioData = new byte[bytesRead];
                        System.arraycopy(buffer, 0, audioData, 0, bytesRead);
                        listener.onAudioData(audioData, bytesRead);
                    } else if (bytesRead < 0) {
                        Log.e(TAG, "AudioRecord读取错误: " + bytesRead);
                    }
                    
                } catch (Exception e) {
                    Log.e(TAG, "录制线程异常", e);
                    if (listener != null) {
                        listener.onError("录制线程异常: " + e.getMessage());
                    }
                    // Any exception ends the thread after one onError call. isRecording stays true
                    // until stopRecording is called.
                    break;
                }
            }
            
            Log.e(TAG, "录制线程已退出");
        }, "AudioRecordThread");
        
        recordThread.setPriority(Thread.MAX_PRIORITY);
        recordThread.start();
    }
    
    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return isRecording;
    }
    
    /**
     * 获取缓冲区大小
     */
    public int getBufferSize() {
        // The size of each read, and so the largest block passed to onAudioData.
        return BUFFER_SIZE;
    }
    
    /**
     * 获取采样率
     */
    public int getSampleRate() {
        return SAMPLE_RATE;
    }
}
