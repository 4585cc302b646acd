/*
 * Robolectric tests of RestoreMainDialog, shown over a PrivacyPolicyActivity that has been set up
 * through create, start and resume. The tests click the dialog's buttons and then check three
 * things: the intents the activity was asked to start, the values RatePrefs holds, and the rating
 * DialogFragment that the yes button adds under the tag "custom-dialog". RatePrefs values persist
 * across showings within a test, and both the suggestion cycle and the rated flag depend on that.
 * Started intents are read one at a time, and each is taken off the queue as it is read.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dialog shown after a restore. */
@RunWith(RobolectricTestRunner.class)
public class RestoreMainDialogTest {
    /**
     * Host for every dialog a test shows, and the activity whose started intents are read; open()
     * builds a new one before each test.
     */
    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    private RestoreMainDialog show() {
        RestoreMainDialog dialog = new RestoreMainDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Takes the next intent the host was asked to start, removing it from the queue, and returns
     * its data URI; it returns null when no intent is waiting, which the cross-dismiss check
     * relies on.
     */
    private Uri nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getData();
    }

    @Test
    public void showsTheFolderOpensItThroughTheProviderAndCloses() {
        RestoreMainDialog dialog = show();
        // The folder is shown relative to storage, with a slash at both ends.
        assertEquals("/RestoredPictures/", dialog.folderText.getText().toString());

        dialog.checkButton.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        // The check button asks for GET_CONTENT on a content URI under the app's own provider
        // authority: the "external" root, then the folder without its trailing slash.
        assertEquals(Uri.parse("content://com.talridex.deletedPhotoRecoverySD.provider/external/RestoredPictures"), open.getData());

        dialog = show();
        dialog.noButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachShowingSuggestsTheNextOfFourAppsAndTryItOpensItsStorePage() {
        // Five showings over four suggestions: the fifth label equals the first, which proves the
        // cycle wraps from the contacts label back to the start.
        int[] labels = {R.string.app_suggestion_contacts_recovery_label, R.string.app_suggestion_photo_recovery_sd_label,
                R.string.app_suggestion_photo_restore_two_label, R.string.app_suggestion_contacts_label,
                R.string.app_suggestion_contacts_recovery_label};
        for (int label : labels) {
            RestoreMainDialog dialog = show();
            assertEquals(activity.getString(label), ((TextView) dialog.findViewById(R.id.app_suggestion_label)).getText().toString());
            // Try-it is clicked on every showing, so five store intents pile up in the queue.
            dialog.findViewById(R.id.app_suggestion_tryit_button).performClick();
        }
        // Only one of the queued intents is read; the first and fifth suggestions are the same
        // app, and its store page is what comes back.
        assertEquals(Uri.parse("market://details?id=com.example.deleted_contacts_recovery"), nextStarted());

        // 7 is beyond the four suggestions; one showing must leave 0 stored, while the default -1
        // in the read makes a missing key fail rather than pass.
        RatePrefs.putInt(activity, "RESTOR_COUNTER", 7);
        show();
        assertEquals("an unknown counter starts the cycle again", 0, RatePrefs.getInt(activity, "RESTOR_COUNTER", -1));
    }

    /**
     * Clicks yes on a new dialog, then runs the main looper so the fragment transaction adding the
     * rating dialog commits; if yes added nothing, the lookup by tag gives null and the callers
     * fail on it.
     */
    private DialogFragment rate() {
        show().yesButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    @Test
    public void yesOpensTheRatingDialogWhoseOutcomeIsRemembered() {
        // The cross reports a dismissal: the dismissed flag is stored, the rated flag is not, and
        // neither a store nor a mail intent is started.
        rate().getView().findViewWithTag("cross").performClick();
        assertTrue(RatePrefs.getBoolean(activity, "APP_RATE_DISSMISED", false));
        assertFalse(RatePrefs.getBoolean(activity, "APP_RATED", false));
        assertNull(nextStarted());

        ((RatingBar) rate().getView().findViewWithTag("rating")).setRating(2);
        // Two stars is below the four-star threshold, so the rating dialog itself starts a mailto
        // intent to the feedback address, and the app still counts itself rated.
        assertEquals(Uri.parse("mailto:feedback@mail.example"), nextStarted());
        assertTrue(RatePrefs.getBoolean(activity, "APP_RATED", false));

        // With APP_RATED already set, yes gives a toast instead of a rating dialog.
        show().yesButton.performClick();
        assertEquals(activity.getString(R.string.already_rated), ShadowToast.getTextOfLatestToast());

        // Clearing the flag lets yes open the rating dialog again.
        RatePrefs.putBoolean(activity, "APP_RATED", false);
        DialogFragment rating = rate();
        ((RatingBar) rating.getView().findViewWithTag("rating")).setRating(5);
        // Five stars reach the threshold, and the store page opened is the one for this package's
        // own id.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted());
        assertTrue(RatePrefs.getBoolean(activity, "APP_RATED", false));
        // The dismiss that follows a rating is a fragment transaction, committed only when the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rating.isAdded());
    }
}
