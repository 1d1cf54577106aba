/*
 * Declares an empty subclass of JCommonService, inheriting all its behaviour.
 */
package cn.synelix.yuedong.oa.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
