/*
 * Interface constant: an OaService proxy created once, when the interface initializes, and shared
 * by every model.
 */
package cn.synelix.yuedong.oa.sdk.base;

import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;

public interface BaseModel {
  OaService api = RetrofitUtil.getInstance().create(OaService.class);
}
