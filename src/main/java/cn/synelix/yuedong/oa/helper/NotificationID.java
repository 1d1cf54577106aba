/*
 * Hands out notification ids from one shared atomic counter, so concurrent callers never get the
 * same id. The first call returns 101, the next 102, and so on.
 */
package cn.synelix.yuedong.oa.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of the push-message notifications, a new one each time, apart from the ids the badge
 * notification of BadgeIntentService uses.
 */
public class NotificationID {
    private static final AtomicInteger LAST = new AtomicInteger(100);

    public static int getID() {
        return LAST.incrementAndGet();
    }
}
