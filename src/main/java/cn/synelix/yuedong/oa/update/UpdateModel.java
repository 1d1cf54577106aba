/*
 * Forwards the package name to api.getAppVersion and returns that Observable unchanged.
 */
package cn.synelix.yuedong.oa.update;

import cn.synelix.yuedong.oa.sdk.parser.AppVersionParser;

import io.reactivex.Observable;

public class UpdateModel implements UpdateContract.Model {

    @Override
    public Observable<AppVersionParser> checkUpdate(String packageName) {
        return api.getAppVersion(packageName);
    }

}
