/*
 * Robolectric tests for AccessGrantingActivity, each starting from a freshly set-up activity with
 * RestoreSession.selectedUris emptied. They cover the banner ad, the storage permission flow of
 * basic search, the folder pickers of advanced search, the help and cancel buttons, and the promo
 * button, which loads its list and image from a local HTTP server. Started screens are read from
 * Robolectric's queue of started intents, skipping implicit ones. Background work is awaited by
 * polling the main looper.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The access screen. */
@RunWith(RobolectricTestRunner.class)
public class AccessGrantingActivityTest {
    /**
     * The permission array handed to onRequestPermissionsResult; it matches what the activity
     * requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AccessGrantingActivity activity;

    @Before
    public void open() {
        // selectedUris is static, so grants from an earlier test would otherwise leak into the
        // advanced search checks.
        RestoreSession.selectedUris.clear();
        activity = Robolectric.buildActivity(AccessGrantingActivity.class).setup().get();
    }

    /** The next screen of this app that was started (the permission prompt is not one). */
    private String startedScreen() {
        // Each call consumes queued intents. Implicit ones without a component, such as the
        // permission prompt or a browser view, are skipped. It returns the class name of the first
        // explicit one, or null once the queue is empty.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart (about five seconds), running queued main-thread
        // work on each pass. On timeout it returns quietly and leaves the failure to the caller's
        // assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void packageCheckClosesTheScreenAndGivesTheBannerTheTestUnit() {
        // The finishing state comes from setup alone, before any click.
        assertTrue(activity.isFinishing());
        assertEquals("ca-app-pub-3940256099942544/6300978111", activity.adView.getAdUnitId());
    }

    @Test
    public void bannerIsSizedShownOnLoadAndHiddenOnFailure() {
        LinearLayout container = activity.findViewById(R.id.adscontainer);
        assertSame(activity.adView, container.getChildAt(0));
        assertEquals(activity.adSize.c(activity), container.getLayoutParams().height);
        assertEquals(View.GONE, activity.adView.getVisibility());

        // Calling b with the request and then with null is expected to make the banner visible
        // once the looper runs, and then GONE again.
        activity.adView.b(activity.adRequest);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        activity.adView.b(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void basicSearchAsksForStorageAndOpensTheScanOnceGranted() {
        activity.findViewById(R.id.basic_search).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AccessGrantingActivity.storagePermissionRequestCode, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing may open before the permission result arrives.
        assertNull(startedScreen());

        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(FirstActivity.class.getName(), startedScreen());
        // The grant is also remembered in the default preferences under ALREADY_GRANTED_PERM.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ALREADY_GRANTED_PERM", false));
    }

    @Test
    public void basicSearchOpensTheScanAtOnceWhenHeldAndToastsWhenDenied() {
        activity.onRequestPermissionsResult(AccessGrantingActivity.storagePermissionRequestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial only shows a toast; no screen opens.
        assertEquals(activity.getString(R.string.cannot_grant_permession_label), ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.basic_search).performClick();
        // With the permission already held, no request is made and the scan opens at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(FirstActivity.class.getName(), startedScreen());
    }

    @Test
    public void advancedSearchOpensAPickerPerVolumeAndFolderAndKeepsEachGrant() {
        StorageManager storage = activity.getSystemService(StorageManager.class);
        // Replaces the shadow's volumes with a single emulated primary one, so exactly two pickers
        // are expected.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File("/storage/emulated/0"),
                "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.advanced_search).performClick();

        // The first picker targets Pictures/.thumbnails and the second DCIM/.thumbnails. The
        // initial URIs carry these as percent-encoded document ids on the external storage
        // provider.
        Intent pictures = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent dcim = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pictures.getAction());
        assertEquals(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2F.thumbnails"),
                dcim.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        assertEquals(Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures%2F.thumbnails"),
                pictures.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        assertNull("a held permission waits for the pickers", startedScreen());
        activity.onRequestPermissionsResult(AccessGrantingActivity.storagePermissionRequestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull("so does one granted now", startedScreen());

        Uri granted = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM%2F.thumbnails");
        // Results arrive in the reverse order of the pickers, which shows that the wait does not
        // depend on which picker answers first.
        shadowOf(activity).receiveResult(dcim, Activity.RESULT_OK,
                new Intent().setData(granted).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // An OK result must take a persistable grant and add the tree to selectedUris.
        assertEquals(granted, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(granted, RestoreSession.selectedUris.get(0));
        assertNull(startedScreen());

        // A cancelled picker shows a toast and adds nothing. Because it is the last outstanding
        // result, the scan screen now opens with the one granted tree.
        shadowOf(activity).receiveResult(pictures, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.no_permission_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RestoreSession.selectedUris.size());
        assertEquals(FirstActivity.class.getName(), startedScreen());
    }

    @Test
    public void cancelClosesAndVideoHelpFallsBackToTheWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=lBQ5Qpewtek"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent resolves, and checkActivities makes a start with no matching
        // activity throw. The video help therefore passes only by falling back to the browser
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.video_help).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // The activity is already finishing from the package check in setup, so the flag is
        // cleared before cancel is tested.
        shadowOf(activity).resetIsFinishing();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoButtonShowsForAListOpensItsFirstLineAndHidesWhenEmpty() throws Exception {
        // Port 0 binds a free port. /list.txt returns two lines, and every other path, including
        // the image, returns an empty body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/list.txt")
                    ? "https://play.google.com/store/apps/details?id=com.example.app\nhttps://other.example\n".getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            // A length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Starting visible proves that an empty list hides the button.
            activity.promoImageButton.setVisibility(View.VISIBLE);
            activity.loadPromoButton(base + "/empty.txt", base + "/promo.png");
            idleUntil(() -> activity.promoImageButton.getVisibility() == View.GONE);
            assertEquals(View.GONE, activity.promoImageButton.getVisibility());

            // With a list, the button appears, and a click is expected to open the first line's
            // app id under the market scheme.
            activity.loadPromoButton(base + "/list.txt", base + "/promo.png");
            idleUntil(() -> activity.promoImageButton.getVisibility() == View.VISIBLE);
            activity.promoImageButton.performClick();
            assertEquals(Uri.parse("market://details?id=com.example.app"),
                    shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the port bound.
            server.stop(0);
        }
    }
}
