package i2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import g2.e_2;
import g2.k_2;
import g2.l_2;

/**
 * Stand-in for the mobile-ads SDK's app-open ad (not rebuilt): it fetches and shows nothing. A
 * load with a unit id and a request hands over an ad on the main thread; showing it reports shown
 * and, as nothing stays on screen, dismissed at once.
 */
public class a_2 {
    private k_2 callback;

    /** The load callback. */
    public abstract static class a_3 {
        public abstract void b(a_2 ad);

        public abstract void a(l_2 error);
    }

    public static void b(Context context, String adUnitId, e_2 request, int orientation, a_3 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request == null || adUnitId == null || adUnitId.isEmpty()) {
                callback.a(new l_2(1, "Invalid request: unit id and request are needed"));
            } else {
                callback.b(new a_2());
            }
        });
    }

    /** Sets the full-screen callback. */
    public void c(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        // Without a callback this stub shows nothing; the SDK's app-open ad shows itself anyway,
        // and the callback only hears of it.
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
