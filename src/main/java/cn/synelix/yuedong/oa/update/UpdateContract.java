/*
 * Groups the three MVP interfaces of the update check. The Model fetches version data as an
 * Observable, the Presenter decides between the update prompt and login routing, and the View
 * shows the dialogs and navigates.
 */
package cn.synelix.yuedong.oa.update;

import cn.synelix.yuedong.oa.sdk.base.BaseModel;
import cn.synelix.yuedong.oa.sdk.base.BasePresenter;
import cn.synelix.yuedong.oa.sdk.base.BaseView;
import cn.synelix.yuedong.oa.sdk.parser.AppVersionParser;

import io.reactivex.Observable;

public class UpdateContract {

    public interface Model extends BaseModel {
        Observable<AppVersionParser> checkUpdate(String packageName);
    }

    public interface View extends BaseView {
        void showUpdateDialog(String url, String updateMessage);
        void gotoLogin();
        void gotoMainPage(String staffName, String staffPosition);
        void isNoNeedUpdateDialog(String msg);
    }

    public interface Presenter extends BasePresenter {
        /**
         * The implementation compares page to "About" to show a message instead of navigating when
         * no update is found.
         */
        void checkUpdate(String page);
        void checkLogin();
    }
}
