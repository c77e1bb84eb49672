/*
 * Hands out notification ids from one counter shared by all threads.
 */
package in.co.cc.nsdk.fcm.payload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out notification ids, a new one per call.
 */
public class NotificationId {
    /**
     * The seed is clock seconds mod 100000, times 100: 1234567 s gives 34567, then 3456700, so the
     * first id is 3456701.
     */
    private static final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);

    public static int getID() {
        return lastId.incrementAndGet();
    }
}
