/*
 * Shows the images of the folder chosen on the scan screen as a grid, where each tap toggles a
 * position in selectedPositions. Pressing restore hands that folder and list to RestoreTask.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** The images of the folder chosen in FirstActivity; the selected ones can be restored. */
public class ImagesActivity extends AppCompatActivity {

    /** Positions within the shown folder. */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationClass.currentActivityName = "ImagesActivity";
        // The list is static, so clearing it drops a selection left over from a folder opened
        // earlier.
        selectedPositions.clear();
        setContentView(R.layout.activity_images);

        GridView imageGrid = findViewById(R.id.image_grid);
        ImageGridAdapter adapter = new ImageGridAdapter(this, RestoreSession.selectedFolder);
        imageGrid.setAdapter(adapter);
        imageGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Integer.valueOf makes this remove by value, not by index: a position already present
            // is removed, otherwise it is added.
            if (!selectedPositions.remove(Integer.valueOf(position))) {
                selectedPositions.add(position);
            }
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.restore_button).setOnClickListener(view ->
                new RestoreTask(this, RestoreSession.selectedFolder, selectedPositions, this).execute());
    }
}
