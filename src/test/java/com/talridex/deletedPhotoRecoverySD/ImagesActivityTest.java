/*
 * Builds a Camera folder holding two decodable image copies and runs a real scan with
 * FirstActivityTest.scan. It then taps that folder on the scan screen and opens ImagesActivity
 * from the intent it started. Tests tap grid positions and press restore, waiting for the restore
 * work to finish before checking the highlight drawables, the toast and dialog, and the MediaStore
 * rows inserted.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A folder opened from the scan screen, and the restore of its selected images. */
@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {
    private File camera;
    private ImagesActivity activity;
    private GridView grid;

    @Before
    public void openTheCameraFolder() throws Exception {
        RestoreSession.basicSearch = true;
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"old.jpg", "new.png"}) {
            // Both files copy the app's own grid drawable, so they decode as real PNG data.
            Files.copy(Paths.get("src/main/res/drawable/gridviewitem.png"), new File(camera, name).toPath());
        }
        // new.png is a minute newer, so newest-first ordering puts it at position 0 and old.jpg at
        // position 1.
        new File(camera, "new.png").setLastModified(new File(camera, "old.jpg").lastModified() + 60_000);
        FirstActivity first = FirstActivityTest.scan();

        GridView folders = first.folderGrid;
        int position = RestoreSession.folderNames.indexOf("Camera");
        // Clicking the real cell runs the scan screen's listener, which must record the folder
        // position and start ImagesActivity.
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, 0);
        assertEquals(position, RestoreSession.selectedFolder);
        activity = Robolectric.buildActivity(ImagesActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        grid = activity.findViewById(R.id.image_grid);
    }

    private int highlight(int position) {
        // Returns the resource id of the drawable behind the item, which tells selected from
        // unselected.
        return shadowOf(grid.getAdapter().getView(position, null, grid).findViewById(R.id.imgitembackground)
                .getBackground()).getCreatedFromResId();
    }

    @Test
    public void aTapTogglesTheImageAndItsHighlight() {
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is old.jpg; a second tap on it must clear both the selection and the
        // highlight.
        grid.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList(1), ImagesActivity.selectedPositions);
        assertEquals(R.drawable.gridviewitemselected, highlight(1));
        assertEquals(R.drawable.gridviewitem, highlight(0));

        grid.performItemClick(null, 1, 0);
        assertTrue(ImagesActivity.selectedPositions.isEmpty());
        assertEquals(R.drawable.gridviewitem, highlight(1));
    }

    private void restore() throws Exception {
        activity.findViewById(R.id.restore_button).performClick();
        // A no-op task queued behind the restore on AsyncTask's serial executor finishes only
        // after the work ahead of it. Waiting on it therefore waits for the restore's background
        // part, and idling then runs its completion on the main thread.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestoreMainDialog);
        assertEquals("Restoring Completed Please Check your gallery !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageThatDoesNotDecodeIsSkippedAndTheRestoreStillEnds() throws Exception {
        // As on a device, a file that is not an image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // old.jpg, at position 1, is overwritten with three bytes so it cannot decode. The restore
        // still shows its dialog and toast but inserts no row.
        Files.write(new File(camera, "old.jpg").toPath(), new byte[] {1, 2, 3});
        grid.performItemClick(null, 1, 0);
        restore();
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void restoreSavesTheSelectedImagesAsPngUnderPicturesRestoredPictures() throws Exception {
        grid.performItemClick(null, 1, 0);
        restore();

        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Exactly one row, for old.jpg, goes into the external images collection, re-encoded as
        // PNG whatever its original extension.
        assertEquals(1, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        ContentValues values = rows.get(0).getContentValues();
        assertEquals("old.jpg", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures//RestoredPictures/", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }
}
