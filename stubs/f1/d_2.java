/*
 * Builder f_2 writes each setting straight into one dialog instance, and a() returns that same
 * instance, so later builder calls still change it. onCreateView builds the whole layout in code
 * from those fields when the fragment is shown. The cross and both rating branches all end in
 * report, which calls the listener before dismissing, so a listener must be set before the user
 * taps or rates.
 */
package f1;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Small working replacement for the rating-dialog library: the app's icon and name, a rating bar
 * and a close cross. Four stars or more report HIGH_RATING_WENT_TO_GOOGLE_PLAY (the listener opens
 * the store); fewer open an e-mail to the feedback address and report LOW_RATING_GAVE_FEEDBACK;
 * the cross reports DISMISSED_WITH_CROSS. Each then dismisses the dialog.
 */
public class d_2 extends DialogFragment {
    String appName;
    String feedbackEmail;
    int headerColor;
    int backgroundColor;
    int textColor;
    int starColor;
    int crossColor;
    int iconRes;
    boolean showIcon;
    c_2 listener;

    /** Builder; a() gives the dialog. */
    public static class f_2 {
        private final d_2 dialog = new d_2();

        public f_2(String packageName, String appName) {
            dialog.appName = appName;
        }

        public f_2 e(int headerColor) {
            dialog.headerColor = headerColor;
            return this;
        }

        public f_2 c(int backgroundColor) {
            dialog.backgroundColor = backgroundColor;
            return this;
        }

        public f_2 d(int textColor) {
            dialog.textColor = textColor;
            return this;
        }

        public f_2 b(String feedbackEmail) {
            dialog.feedbackEmail = feedbackEmail;
            return this;
        }

        public f_2 j(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public f_2 i(boolean showIcon) {
            dialog.showIcon = showIcon;
            return this;
        }

        public f_2 g(int starColor) {
            dialog.starColor = starColor;
            return this;
        }

        public f_2 h(int crossColor) {
            dialog.crossColor = crossColor;
            return this;
        }

        public f_2 f(c_2 listener) {
            dialog.listener = listener;
            return this;
        }

        public d_2 a() {
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(backgroundColor);

        TextView cross = new TextView(context);
        cross.setText("\u2715");
        cross.setTextSize(22);
        cross.setTextColor(crossColor);
        cross.setTag("cross");
        cross.setOnClickListener(v -> report(c_2.a_2.DISMISSED_WITH_CROSS, 0));
        root.addView(cross);

        if (showIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            root.addView(icon);
        }

        TextView name = new TextView(context);
        name.setText(appName);
        name.setTextColor(textColor);
        name.setBackgroundColor(headerColor);
        root.addView(name);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(starColor));
        ratingBar.setTag("rating");
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= 4) {
                report(c_2.a_2.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
                return;
            }
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail))
                        .putExtra(Intent.EXTRA_SUBJECT, appName));
            } catch (ActivityNotFoundException noMailApp) {
                // Without an e-mail app the feedback can't be written; the rating still counts.
            }
            report(c_2.a_2.LOW_RATING_GAVE_FEEDBACK, rating);
        });
        root.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void report(c_2.a_2 action, float rating) {
        listener.c(action, rating);
        dismiss();
    }
}
