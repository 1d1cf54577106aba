/*
 * Walks one phone number through config lookup, login-check, login and a menu fetch. It then logs
 * the same account in again, so the first token is turned away with the stale-login error.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.sdk.parser.ConfigParser;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.parser.MenuParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's API calls against the stand-in backend, as the login and main screens chain them. */
public class OaServiceTest extends BackendTest {

    private LoginParser login(OaService api, String username) {
        // Fixed password and device "device-1"; ApiResponseFunc makes a reply with a non-zero
        // error fail, so a rejected login ends the test here.
        return api.login(username, "123456", "", "device-1", "1").map(new ApiResponseFunc<LoginParser>()).blockingFirst();
    }

    @Test
    public void loginThenMenusAndAStaleTokenAfterASecondLogin() {
        OaService api = RetrofitUtil.getInstance().create(OaService.class);
        SharedPreferencesHelper store = SharedPreferencesHelper.getInstance();

        ConfigParser config = api.getUserName("13800138000").blockingFirst();
        // The backend builds serverAddr from its own URL plus the account's path. It is stored as
        // "server" because menu calls are sent to that address.
        assertEquals(backend.url(), config.getServerAddr());
        store.save("server", config.getServerAddr()).apply();
        // An unseen device must verify by code ("1"); once "device-1" has logged in, the same
        // check answers "0".
        assertEquals("1", api.loginCheck("13800138000", "", "device-1").blockingFirst().getCheckVerifyCodeTag());
        LoginParser first = login(api, config.getUsername());
        assertEquals("王芳(教练)", first.getStaff().getStaffName());
        assertEquals("0", api.loginCheck("13800138000", "", "device-1").blockingFirst().getCheckVerifyCodeTag());

        // The token must be stored before getMenus, which sends it and is answered from the
        // session it names.
        store.save("token", first.getStaff().getToken()).apply();
        MenuParser menus = api.getMenus("1", "10001", 1).map(new ApiResponseFunc<MenuParser>()).blockingFirst();
        assertEquals(5, menus.getMenus().size());

        // A newer login for the same phone; its token is not stored, so the saved first one is now
        // stale.
        login(api, "wangfang");
        try {
            api.getMenus("1", "10001", 1).map(new ApiResponseFunc<MenuParser>())
                    .onErrorResumeNext(new ExceptionHandlerFunc<MenuParser>()).blockingFirst();
            throw new AssertionError("stale token accepted");
        } catch (ResponseThrowable e) {
            // A 403 reply carries the newer login's time, and the handler's message starts with
            // "时间" followed by it.
            assertEquals(403, e.getCode());
            assertNotNull(e.getMessage());
            assertTrue(e.getMessage().startsWith("时间"));
        }
    }
}
