/*
 * Robolectric tests for the scan screen. They lay out photo files under a redirected storage root,
 * or serve them through a small documents provider. They run FirstActivity until its PhotoScanTask
 * ends, then check RestoreSession's folder map, count and status text, the folder grid cells and
 * the options menu. The scan helper is also used by ImagesActivityTest.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The scan screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private File root;

    @Before
    public void basicSearch() {
        // As on a device, the app's files folder lies under the storage root.
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Cutting at /Android/ makes the app's files folder lie under the storage root, so that
        // folder is reached both directly and through the root walk.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.getPath().split("/Android/")[0]));
        root = Environment.getExternalStorageDirectory();
        // RestoreSession is static; these resets keep an earlier test's mode and grants away from
        // the scan.
        RestoreSession.basicSearch = true;
        RestoreSession.selectedUris.clear();
    }

    static File photo(File dir, String name, long modified) throws IOException {
        // Each file holds its own name as content, so copies can be compared byte for byte. The
        // time is set after writing because the write itself updates it.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    static FirstActivity scan() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Blocks up to 20 s for the background work, then idles the main looper so that results
        // posted back to the UI, such as the status text and grid refresh, are applied.
        activity.scanTask.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Menu menuOf(FirstActivity activity) {
        // Runs create and then prepare as the framework would, so item visibility reflects
        // RestoreSession.scanRunning at this moment.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void scanGroupsPhotosByFolderNewestFirstCountsEachOnceAndShowsTheFolders() throws Exception {
        photo(new File(root, "DCIM/Camera"), "a.jpg", 1);
        // The upper-case extension is expected to count as a photo too.
        photo(new File(root, "DCIM/Camera"), "b.PNG", 1);
        // The folder lists the older photo first, so only sorting puts the newer one first.
        File[] listed = new File(root, "DCIM/Camera").listFiles();
        File older = listed[0];
        File newer = listed[1];
        older.setLastModified(1_000_000);
        newer.setLastModified(3_000_000);
        // notes.txt, voice.jpg and plain.0 are not expected in any folder, while thumb.0 in the
        // hidden .cache folder is.
        photo(new File(root, "DCIM/Camera"), "notes.txt", 2_000_000);
        photo(new File(root, "WhatsApp/Media/WhatsApp Voice Notes"), "voice.jpg", 1);
        photo(new File(root, "Visible"), "plain.0", 1);
        File cached = photo(new File(root, ".cache"), "thumb.0", 1);
        File own = photo(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "copy.jpeg", 1);

        FirstActivity activity = scan();

        assertEquals(Arrays.asList(newer, older), RestoreSession.filesByFolder.get("Camera"));
        assertEquals(Arrays.asList(cached), RestoreSession.filesByFolder.get(".cache"));
        assertEquals("found in the files folder and again under the storage root, listed once",
                Arrays.asList(own), RestoreSession.filesByFolder.get(own.getParentFile().getName()));
        // Three folders, Camera, .cache and the files folder, hold four photos: two, one and one.
        // The copy that is seen twice counts once.
        assertEquals(3, RestoreSession.folderNames.size());
        assertEquals(4, RestoreSession.foundCount);
        assertEquals(activity.getString(R.string.scan_status, activity.getString(R.string.search_done), 4),
                activity.statusText.getText().toString());

        assertEquals(3, activity.folderGrid.getAdapter().getCount());
        View camera = activity.folderGrid.getAdapter().getView(RestoreSession.folderNames.indexOf("Camera"), null, activity.folderGrid);
        // Measuring with unspecified specs still has to give the cell its square size.
        camera.measure(0, 0);
        assertEquals(SquareImageView.squareSize, camera.getMeasuredHeight());
        // Camera has only two photos, so its third and fourth preview slots show the no_more
        // placeholder.
        assertEquals(R.drawable.no_more, shadowOf(((ImageView) camera.findViewById(R.id.grid_item_image3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.no_more, shadowOf(((ImageView) camera.findViewById(R.id.grid_item_image4)).getDrawable()).getCreatedFromResId());
        assertFalse("the stop item goes once the scan ends", menuOf(activity).findItem(R.id.stop_scan).isVisible());
    }

    /** Serves the thumbnail folder the user granted as a documents tree. */
    public static class ThumbnailsProvider extends ContentProvider {
        /**
         * Set by the test before the scan; every document id is a file name inside it.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI ending in /children lists the folder's files as documents; any other URI
            // describes the single document its id names.
            String[] ids = uri.getPath().endsWith("/children") ? folder.list() : new String[] {DocumentsContract.getDocumentId(uri)};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String id : ids) {
                // MatrixCursor's row builder skips columns absent from the projection, so one row
                // shape serves every query, and every entry reports image/jpeg.
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, id)
                        .add(Document.COLUMN_MIME_TYPE, "image/jpeg");
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the content read-only from the file named by the document id.
            return ParcelFileDescriptor.open(new File(folder, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining operations are not used by the scan and do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void advancedSearchFirstCopiesTheGrantedThumbnailsIntoTheFilesFolder() throws Exception {
        ThumbnailsProvider.folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "granted");
        photo(ThumbnailsProvider.folder, "t1.jpg", 1);
        photo(ThumbnailsProvider.folder, ".hidden.jpg", 1);
        // Registers the provider under the authority used by the tree URI below, whose root
        // document id is thumbs.
        Robolectric.setupContentProvider(ThumbnailsProvider.class, "test.thumbnails");
        RestoreSession.basicSearch = false;
        RestoreSession.selectedUris.add(DocumentsContract.buildTreeDocumentUri("test.thumbnails", "thumbs"));

        scan();

        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Only the visible file is copied, unchanged, into the otherwise empty files folder, and
        // the scan then lists the copy there.
        assertArrayEquals(new String[] {"t1.jpg"}, files.list());
        assertArrayEquals("t1.jpg".getBytes(), Files.readAllBytes(new File(files, "t1.jpg").toPath()));
        assertEquals(Arrays.asList(new File(files, "t1.jpg")), RestoreSession.filesByFolder.get(files.getName()));
    }

    @Test
    public void stopInTheMenuEndsTheWalkAndItsDialogStaysUntilTheTaskEnds() throws Exception {
        photo(new File(root, "DCIM/Camera"), "a.jpg", 1);
        CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask.execute runs on the serial executor, so this blocker keeps the scan task
        // queued and the scan still counts as running.
        AsyncTask.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Menu menu = menuOf(activity);
        assertTrue(menu.findItem(R.id.stop_scan).isVisible());

        // Stopping before the walk has begun shows a dialog, which the test expects to stay open
        // until the task ends.
        activity.onOptionsItemSelected(menu.findItem(R.id.stop_scan));
        Dialog stopping = ShadowDialog.getLatestDialog();
        assertTrue(stopping.isShowing());
        // Releasing the blocker lets the stopped task run and finish.
        hold.countDown();
        activity.scanTask.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        // The stopped walk finds nothing, the dialog is closed, and the stop request is cleared
        // for the next scan.
        assertTrue(RestoreSession.folderNames.isEmpty());
        assertEquals(0, RestoreSession.foundCount);
        assertFalse(stopping.isShowing());
        assertFalse(RestoreSession.scanStopRequested);
    }

    @Test
    public void helpOpensAndCloses() throws Exception {
        FirstActivity activity = scan();
        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertTrue(help.isShowing());
        help.findViewById(R.id.closebutton).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        FirstActivity activity = scan();
        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.privacy_policy));
        // The intent that the menu started is used to launch the policy screen itself.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // The policy screen's content view holds a WebView that loads the bundled asset.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/Privacy_Policy_DeletedPhotoRecovery.html", shadowOf(page).getLastLoadedUrl());
        String html = new String(policy.getAssets().open("Privacy_Policy_DeletedPhotoRecovery.html").readAllBytes());
        // The page text names RestoredPictures, the folder that restores are saved under in
        // ImagesActivityTest.
        assertTrue(html.contains("RestoredPictures"));
    }
}
