package v4;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Stand-in for the push-notification SDK's notifications part (not rebuilt): it prompts nobody. */
public class c_2 {
    private final Context context;

    c_2(Context context) {
        this.context = context;
    }

    /** Reports, as a successful result, whether this app holds the notification permission. */
    public void requestPermission(boolean fallbackToSettings, a_2 continuation) {
        // fallbackToSettings is ignored here; the SDK would direct the user to settings when
        // permission is denied.
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
        continuation.consumer.accept(new b_2(true, granted));
    }
}
