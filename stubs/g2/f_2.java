package g2;

import android.content.Context;

/** Stand-in for the mobile-ads SDK (not rebuilt): a banner size in dp. */
public class f_2 {
    final int widthDp;
    final int heightDp;

    f_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored banner for that width: the 320 x 50 ratio, kept between 50 and 90 dp high. */
    public static f_2 a(Context context, int widthDp) {
        return new f_2(widthDp, Math.max(50, Math.min(90, widthDp * 50 / 320)));
    }

    /** The height in pixels on this screen. */
    public int c(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
