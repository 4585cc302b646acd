package f1;

import android.os.Parcelable;

/** Replacement for the rating-dialog library: the listener that hears what the user did. */
public interface c_2 extends Parcelable {
    /** What the user did in the rating dialog. */
    enum a_2 {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_GAVE_FEEDBACK,
        DISMISSED_WITH_CROSS
    }

    void c(a_2 action, float rating);
}
