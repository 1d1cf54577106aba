/*
 * Returns the application context reached through CheckApp's context, for code that has no
 * Activity at hand.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;

import cn.synelix.yuedong.oa.helper.CheckApp;

/**
 * @describe get global context
 */
public class UIUtil  {

    public static Context getContext(){
        return CheckApp.getContext().getApplicationContext();
    }

}
