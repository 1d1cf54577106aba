/*
 * Maps a parsed Response envelope to the caller's type inside an RxJava chain. An error value of 0
 * passes the envelope on; any other value throws BusinessException with that code, so the chain's
 * observer receives it.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.sdk.parser.Response;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.functions.Function;

import java.util.Date;

public class ApiResponseFunc<T> implements Function<Response, T> {

    @Override
    public T apply(Response response) throws Exception {
        if (response.getError() == 0) {
            // T is erased, so this cast cannot fail here; a T that does not match the actual
            // parser class fails later, where the value is used.
            return (T) response;
        }
        // For 403 with a token time, the message becomes that time as hours and minutes, e.g.
        // 14:05 gives "时间14:05". Without a token time, it falls through to the server message.
        if (response.getError() == 403) {
            LogUtils.d(GsonUtils.toJson(response));
            if (response.getTokenTime() != null) {
                String date = TimeUtils.date2String(new Date(response.getTokenTime().getTime()), "HH:mm");
                throw new BusinessException(response.getError(), "时间" + date);
            }
        }
        throw new BusinessException(response.getError(), response.getMessage());
    }
}
