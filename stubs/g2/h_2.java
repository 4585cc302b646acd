package g2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the mobile-ads SDK's banner view (not rebuilt): it shows nothing and fetches
 * nothing. A load with a unit id, a size and a request reports a loaded ad; without them, a failure.
 */
public class h_2 extends View {
    private String adUnitId;
    private f_2 adSize;
    private b_2 listener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad; the listener hears of it on the main thread, as from a network load. */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            // A missing size or unit id becomes a load failure here; the mobile-ads SDK's banner
            // throws IllegalStateException instead.
            if (request == null || adSize == null || adUnitId == null || adUnitId.isEmpty()) {
                listener.e(new l_2(1, "Invalid request: unit id, size and request are needed"));
            } else {
                listener.g();
            }
        });
    }
}
