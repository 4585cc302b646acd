/*
 * Restores the user's selected files from one scanned folder on a background thread, behind a
 * modal spinner. onPreExecute shows the non-cancelable progress dialog, doInBackground walks the
 * selected positions through restoreFiles, and onPostExecute opens RestoreMainDialog, shows a
 * toast and dismisses the spinner. On Android Q and later each image is decoded and re-encoded as
 * a PNG into a MediaStore entry under Pictures. Below Q the file bytes are copied into
 * RestoredPictures at the storage root, and a MediaStore row is inserted for the copy. A failure
 * on one file is printed, and the loop continues with the next.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class RestoreTask extends AsyncTask<Void, Integer, Void> {
    Context context;
    int folderIndex;
    /**
     * Indexes into this folder's list in filesByFolder, not into foundFiles; files are restored in
     * the order of this list.
     */
    ArrayList<Integer> positions;
    Activity activity;
    private ProgressDialog progressDialog;

    RestoreTask(Context context, int folderIndex, ArrayList<Integer> positions, Activity activity){
        this.context = context;
        this.folderIndex = folderIndex;
        this.positions = positions;
        this.activity = activity;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.wait_restore_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Back presses cannot close the spinner; only onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }


    /**
     * Writes the bitmap as a PNG and returns its Uri. On Q and later it inserts a MediaStore row
     * with a name, a MIME type and a relative path of Pictures plus albumName, then streams into
     * that row. Older versions write fileName.png into Pictures/albumName and ask the media
     * scanner to index it, returning a file Uri. Any IOException deletes an inserted row before
     * being rethrown, and the stream is closed on every path.
     */
    private Uri saveBitmapToGallery(Context context, Bitmap bitmap, String albumName, String fileName) throws IOException {
        OutputStream fos = null;
        Uri imageUri = null;
        File imageFile = null;
        // decodeFile returns null for a file that is not a readable image.
        if (bitmap == null)
            throw new IOException("Failed to decode image.");
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + albumName);
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri == null)
                    throw new IOException("Failed to create new MediaStore record.");
                fos = resolver.openOutputStream(imageUri); // Save bitmap to Picture folder
            } else {
                //these for devices running on android < q
                File imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + albumName); // getting path
                // mkdir creates only the last directory level, under the public Pictures
                // directory.
                if (!imagesDir.exists())
                    imagesDir.mkdir();
                imageFile = new File(imagesDir, fileName + ".png");
                fos = new FileOutputStream(imageFile);
                // Stays null on this path, so the catch has no row to delete; imageFile marks the
                // file case for scanning below.
                imageUri = null;
            }
            // The quality value has no effect on lossless PNG; a false return means no usable
            // image was written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                throw new IOException("Failed to save bitmap.");
            fos.flush();
        } catch (IOException e) {
            // A MediaStore row that received no image is removed, so no empty entry is left.
            if (imageUri != null) context.getContentResolver().delete(imageUri, null, null);
            throw e;
        } finally {
            if (fos != null) fos.close();
        }

        // Only the pre-Q path sets imageFile; the scan adds the file to the gallery index, which
        // the MediaStore insert already does on Q.
        if (imageFile != null) {
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
            imageUri = Uri.fromFile(imageFile);
        }

        return imageUri;
    }



    @Override
    protected Void doInBackground(Void... params) {
        restoreFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after every selected file was tried, so the dialog and toast
        // appear even when some files failed.
        RestoreMainDialog dialog = new RestoreMainDialog(activity);
        dialog.show();
        Toast.makeText(activity, "Restoring Completed Please Check your gallery !", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
    }
    public void restoreFiles(){

        // The folder name is resolved once, and its list is read again for each position.
        String folderName = RestoreSession.folderNames.get(folderIndex);
        String FullFilePath =Environment.getExternalStorageDirectory().getPath()+"/RestoredPictures/";
        File fileDir = new File(Environment.getExternalStorageDirectory().getPath()+"/RestoredPictures/");
        if (!fileDir.exists()) {
            // Create RestoredPictures in the external storage root directory
            fileDir.mkdir();
        }
        for(int i=0; i<positions.size(); i++) {
            File imgFrom = RestoreSession.filesByFolder.get(folderName).get(positions.get(i));

            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {

                // decodeFile returns null for an unreadable image, which saveBitmapToGallery turns
                // into an IOException; the full file name, extension included, becomes the display
                // name.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFrom.getAbsolutePath());
                try{
                    saveBitmapToGallery(context,bitmap,"/RestoredPictures/",imgFrom.getName());
                }catch (IOException iox){
                    iox.printStackTrace();
                }

            } else {
                // Below Build.VERSION_CODES.Q the file is copied directly
                // and registered in the media store
                String fname = imgFrom.getName();
                // Splits at the last dot: photo.JPG gives the base photo and the extension .jpg,
                // so the copy is named photo.jpg.
                int ext= fname.lastIndexOf(".");
                String extension = fname.substring(ext).toLowerCase();
                fname = fname.substring(0, ext);
                File imgTo = new File(FullFilePath, fname + extension);
                try {
                    copyFile(imgFrom, imgTo);
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();

                    // Only .jpg and .png receive a MIME type; rows for other extensions are
                    // inserted without one.
                    if (extension.equals(".jpg")) {
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    }
                    if (extension.equals(".png")) {
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    }
                    values.put(MediaStore.Images.Media.TITLE, fname);
                    // DATA holds the absolute path of the copy written above, which ties the row
                    // to that file.
                    values.put(MediaStore.Images.Media.DATA, FullFilePath + fname + extension);
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

                } catch (IOException iox) {
                    iox.printStackTrace();
                }
            }


        }
    }

    public void copyFile(File src, File dst)  throws IOException{

            // try-with-resources closes both streams even when the transfer fails; transferTo
            // copies the source from offset 0 for its full size.
            try (FileInputStream inStream = new FileInputStream(src);
                 FileOutputStream outStream = new FileOutputStream(dst)) {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Called on the UI thread before doInBackground starts.
        progressDialog.show();
    }
}
