/*
 * Plain stand-in for the JPush client's cn.jpush.android.service.JCommonService, the service the
 * push core binds to; here a plain Service with nothing to bind.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
