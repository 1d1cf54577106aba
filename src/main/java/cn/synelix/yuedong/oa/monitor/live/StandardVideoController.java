/*
 * Subclasses the dkplayer-ui standard controller and only forwards the context, giving the app its
 * own type to create and extend.
 */
package cn.synelix.yuedong.oa.monitor.live;

import android.content.Context;

/**
 * 播放器控制器: dkplayer-ui's standard controller (title, live or on-demand control bar,
 * prepare, error, complete and gesture views through addDefaultControlComponent).
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public StandardVideoController(Context context) {
        super(context);
    }
}
