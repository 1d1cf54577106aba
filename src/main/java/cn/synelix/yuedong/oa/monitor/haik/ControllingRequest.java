/*
 * Holds one pan-tilt command for ArtemisPost.controlling, which serialises these fields with Gson
 * as the request body.
 */
package cn.synelix.yuedong.oa.monitor.haik;

/**
 * 云台控制请求: action 0 开始 1 停止; command LEFT, RIGHT, UP, DOWN, GOTO_PRESET, STOP_TRACK
 */
public class ControllingRequest {
    private String cameraIndexCode;
    private int action;
    private String command;
    private int speed;
    /**
     * Boxed so that it can stay null. Gson leaves null fields out of the JSON by default, so
     * commands without a preset send no presetIndex.
     */
    private Integer presetIndex;

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setPresetIndex(Integer presetIndex) {
        this.presetIndex = presetIndex;
    }
}
