/*
 * Base class for the monitor-screen tests. On top of BackendTest it adds a login that stores the
 * server address, token and staff id under the keys the screens read, and a one-finger tap on a
 * view.
 */
package cn.synelix.yuedong.oa.monitor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

/** Signs a staff member in as the login screen does, so the monitor screens' requests carry a session. */
public abstract class MonitorTest extends BackendTest {

    protected static String login(String mobileNum, String username, String password) {
        OaService api = RetrofitUtil.getInstance().create(OaService.class);
        SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();
        // The server address is looked up from the mobile number and stored before the login
        // request, which is the same order the login screen uses.
        store.save("server", api.getUserName(mobileNum).blockingFirst().getServerAddr()).apply();
        // blockingFirst makes both calls synchronous, so the stored values are in place by the
        // time login returns.
        LoginParser login = api.login(username, password, "", "device-1", "1").map(new ApiResponseFunc<LoginParser>()).blockingFirst();
        // Each call issues a new token. Tests rely on this: logging in twice leaves the earlier
        // token stale.
        store.save("token", login.getStaff().getToken()).save("staffId", login.getStaff().getStaffId()).apply();
        return login.getStaff().getToken();
    }

    /** A finger put down (and lifted) at x, y of the view. */
    protected static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the same down time and arrives 50 ms later, which makes one complete
        // gesture at a single point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
