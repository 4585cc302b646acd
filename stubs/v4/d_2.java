package v4;

import android.content.Context;

/** Stand-in for the push-notification SDK (not rebuilt): it registers with no server. */
public class d_2 {
    private static Context appContext;

    /** Initialises the SDK for this app. */
    public static void d(Context context, String appId) {
        // appId is ignored here; the SDK initialises itself under that id.
        appContext = context.getApplicationContext();
    }

    /** The notifications part; the SDK must be initialised first. */
    public static c_2 a() {
        if (appContext == null) {
            throw new IllegalStateException("d(context, appId) must be called first");
        }
        return new c_2(appContext);
    }
}
