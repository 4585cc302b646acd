/*
 * Starts the photo scan over every storage root and shows its progress in a folder grid. Tapping a
 * folder records its position in RestoreSession and opens ImagesActivity. PhotoScanTask receives
 * this activity and drives the display through refreshFolderGrid and showScanStatus. The menu's
 * stop item follows RestoreSession.scanRunning and stops that same task.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/** The scan screen: searches the storage roots for photos and shows the folders found. */
public class FirstActivity extends AppCompatActivity {

    /** Read by SquareImageView when its class loads, so it is set before the grid is inflated. */
    public static int screenWidth;

    PhotoScanTask scanTask;
    GridView folderGrid;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationClass.currentActivityName = "FirstActivity";
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_first);
        statusText = findViewById(R.id.scan_status);
        folderGrid = findViewById(R.id.folder_grid);
        folderGrid.setAdapter(new FolderGridAdapter(this));
        folderGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The grid position is also the folder index that ImagesActivity and its adapter read
            // back.
            RestoreSession.selectedFolder = position;
            startActivity(new Intent(this, ImagesActivity.class));
        });

        // The primary external storage, then the root of each removable volume.
        ArrayList<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getPath());
        // Entry 0 is the primary storage's app folder, which the root above already covers. Later
        // entries belong to other volumes and can be null while a volume is unavailable.
        File[] appDirs = getExternalFilesDirs(null);
        for (int i = 1; i < appDirs.length; i++) {
            if (appDirs[i] != null) {
                // Cutting at /Android/ keeps the volume root, so
                // /storage/ABCD-1234/Android/data/pkg/files becomes /storage/ABCD-1234.
                roots.add(appDirs[i].getPath().split("/Android/")[0]);
            }
        }
        scanTask = new PhotoScanTask(roots, this, this);
        scanTask.execute();
    }

    /** Refreshes the folder grid. */
    public void refreshFolderGrid() {
        ((BaseAdapter) folderGrid.getAdapter()).notifyDataSetChanged();
    }

    /** Shows the scan status: the text and the count of photos found. */
    public void showScanStatus(String text, int count) {
        statusText.setText(getString(R.string.scan_status, text, count));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.first_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so the stop item shows only while a scan runs.
        menu.findItem(R.id.stop_scan).setVisible(RestoreSession.scanRunning);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.stop_scan) {
            scanTask.stopScanning();
        } else if (id == R.id.help) {
            new HelpDialog(this).show();
        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else {
            // Items not handled above go to the superclass, which returns its own result; handled
            // ones return true to mark the event consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
