/*
 * Tests the React Native speech recognition module on a real React page. speak() feeds the
 * shadowed microphone a square-wave tone, the module streams it to the recognition service, and
 * events reach JavaScript as ASR_STARTED, then ASR_RESULT, then ASR_FINISHED, or as ASR_FAILED.
 * The tests read events from the context's recorded JS calls: element 1 is the event name and
 * element 2 its JSON payload. The module keeps running tasks by taskId in its tasks map. A dropped
 * connection must stop the recorder, clear the sender and remove the task.
 */
package cn.synelix.yuedong.oa.react;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.activity.ReactModuleActivityTest;
import cn.synelix.yuedong.oa.audio.AliYunASRTask;
import cn.synelix.yuedong.oa.audio.AudioRecorder;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioRecorderModuleTest extends BackendTest {

    /** Grants the microphone and has it hear a loud tone, 20 ms per read, at its real pace. */
    public static void speak() {
        // Until this permission is granted, recording fails with PERMISSION_DENIED, as the last
        // test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Each read returns 640 bytes, or 320 16-bit samples, after a 20 ms wait. This
                    // keeps the data at the pace a live microphone would have.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Returning 0 bytes lets a read that is interrupted by a stopping recorder end
                    // without data.
                    return 0;
                }
                // Writes little-endian samples that switch between +8000 and -8000 every 8 samples
                // (16 bytes), a square wave with a 16-sample period.
                for (int i = 0; i < 640; i += 2) {
                    short sample = (short) (i % 32 < 16 ? 8000 : -8000);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return 640;
            }
        });
    }

    @After
    public void quiet() {
        // The source is static, so it is cleared to keep a later test's microphone from hearing
        // this tone.
        ShadowAudioRecord.clearSource();
    }

    private static List<String> events(ReactApplicationContext context) {
        // Takes the event name from each recorded call.
        return context.getJSCalls().stream().map(call -> (String) call.get(1)).collect(Collectors.toList());
    }

    private static JSONObject data(ReactApplicationContext context, int index) throws Exception {
        return new JSONObject((String) context.getJSCalls().get(index).get(2));
    }

    private static ReactApplicationContext page() {
        return ReactModuleActivityTest.open(new Intent("cn.synelix.yuedong.oa", Uri.parse("react://Voice"))).getReactContext();
    }

    @Test
    public void recognitionStartsGivesResultsAndFinishes() throws Exception {
        speak();
        ReactApplicationContext context = page();
        AudioRecorderModule module = context.getNativeModule(AudioRecorderModule.class);

        // The test supplies its own taskId, waits for at least one result, then stops that task
        // and waits for the finish event.
        module.startRecognition(JavaOnlyMap.of("apiKey", "sk-test", "taskId", "t1"));
        await(() -> events(context).contains("ASR_RESULT"));
        module.stopRecognition("t1");
        await(() -> events(context).contains("ASR_FINISHED"));

        List<String> events = events(context);
        assertEquals("ASR_STARTED", events.get(0));
        assertEquals("ASR_FINISHED", events.get(events.size() - 1));
        // Everything between the first and last event must be ASR_RESULT, repeated any number of
        // times.
        assertEquals(List.of("ASR_RESULT"), events.subList(1, events.size() - 1).stream().distinct().collect(Collectors.toList()));
        assertEquals("t1", data(context, 0).getString("taskId"));
        JSONObject sentence = data(context, 1).getJSONObject("result").getJSONObject("payload")
                .getJSONObject("output").getJSONObject("sentence");
        // The text itself is the assertion message, so a failure shows what was recognised.
        assertTrue(sentence.getString("text"), sentence.getString("text").endsWith("毫秒，有声"));
    }

    @Test
    public void aTaskWithoutAnIdReportsUnderItsOwnAndADroppedConnectionEndsIt() throws Exception {
        speak();
        ReactApplicationContext context = page();
        AudioRecorderModule module = context.getNativeModule(AudioRecorderModule.class);

        // Without a taskId the module picks one. The test reads it from the ASR_STARTED payload
        // and expects ASR_RESULT to carry the same id.
        module.startRecognition(JavaOnlyMap.of("apiKey", "sk-test"));
        await(() -> events(context).contains("ASR_RESULT"));
        String taskId = data(context, 0).getString("taskId");
        assertEquals(taskId, data(context, 1).getString("taskId"));

        // The network drops, as OkHttp reports it: the microphone and the sender stop too.
        Map<String, AliYunASRTask> tasks = ReflectionHelpers.getField(module, "tasks");
        AliYunASRTask task = tasks.get(taskId);
        task.onFailure(null, new EOFException(), null);
        assertFalse(ReflectionHelpers.<AudioRecorder>getField(task, "audioRecorder").isRecording());
        assertNull(ReflectionHelpers.getField(task, "audioSendExecutor"));
        assertTrue(tasks.isEmpty());
        // Cancelling a task that has already been torn down must not throw.
        task.cancel();
    }

    @Test
    public void permissionAndServiceFailuresReachJavaScript() throws Exception {
        ReactApplicationContext context = page();
        AudioRecorderModule module = context.getNativeModule(AudioRecorderModule.class);
        List<Object> answers = new ArrayList<>();
        // Collects resolved values and rejection codes in call order.
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add(value);
            }

            @Override
            public void reject(String code, String message) {
                answers.add(code);
            }
        };

        // Before speak() grants the permission, the check resolves false and start fails with
        // PERMISSION_DENIED. Afterwards the check resolves true, and the unknown model makes the
        // service fail with ModelNotFound.
        module.checkRecordPermission(promise);
        module.startRecognition(JavaOnlyMap.of("apiKey", "sk-test"));
        speak();
        module.checkRecordPermission(promise);
        module.startRecognition(JavaOnlyMap.of("apiKey", "sk-test", "model", "no-such-model"));
        // Two events are expected, one ASR_FAILED for each start.
        await(() -> events(context).size() == 2);

        assertEquals(List.of(false, true), answers);
        assertEquals(List.of("ASR_FAILED", "ASR_FAILED"), events(context));
        assertEquals("PERMISSION_DENIED", data(context, 0).getString("code"));
        assertEquals("ModelNotFound", data(context, 1).getString("code"));
    }
}
