/*
 * Runs a background photo scan that fills the shared RestoreSession collections with image files
 * grouped by parent folder name, while posting progress to FirstActivity on the UI thread.
 * onPreExecute clears that shared state and raises scanRunning, doInBackground walks every root
 * path in order, and onPostExecute lowers the flags and reports the final count. On API 30 and
 * later, unless basicSearch is set, scanStorage first copies image documents from
 * RestoreSession.selectedUris into the app's external files folder. That folder is the first root
 * walked, so the copies are then found by the same walk. stopScanning may be called at any time
 * and only sets scanStopRequested, which the loops poll.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storage.ScannedFile;
import streams.StreamCopier;

public class PhotoScanTask extends AsyncTask<Void, Integer, Void> {

    Context context;
    /**
     * Root directories to walk, in order. Index 0 is the app's external files folder with a
     * trailing slash, and the caller's paths follow.
     */
    ArrayList<String> paths;
    FirstActivity activity;

    /**
     * Built in the constructor but shown only by stopScanning, as a wait message until the walk
     * reaches its next stop check. onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    Pattern photoPattern;
    Pattern hiddenPattern;

    /**
     * The activity must be a FirstActivity, or the cast throws ClassCastException. The caller's
     * list is copied into a new list after the app folder, so later changes to it do not alter
     * this scan's roots.
     */
    PhotoScanTask(ArrayList<String> paths, Activity activity, Context context) {
        this.context = context;
        this.paths = new ArrayList<>();

        // Same folder that restoreFile writes into, which puts the restored copies inside the
        // walk.
        this.paths.add(context.getExternalFilesDir(null).toString() + "/");

        this.paths.addAll(paths);

        this.activity = (FirstActivity) activity;
        // Applied after the extension test in scanDirectory. A name ending in .0 passes that test
        // but not this pattern, so such files are kept only when noMedia is true.
        photoPattern = Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE);
        // Matches names starting with a dot. A directory it matches is walked with noMedia forced
        // to true.
        hiddenPattern = Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE);

        progressDialog = new ProgressDialog(
                this.activity);
        progressDialog.setMessage(
                this.activity.getResources().
                        getString(
                                R.string.scan_stop_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.
                setIndeterminate(true);
        progressDialog.setCancelable(
                false);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        RestoreSession.scanRunning = true;
        this.activity.invalidateOptionsMenu();
        // Wipes every result of an earlier scan and clears the stop flag, so this run starts from
        // a count of zero.
        RestoreSession.
                foundFiles.clear();
        RestoreSession.
                filesByFolder.clear();
        RestoreSession.
                folderNames.clear();
        RestoreSession.
                selectedFolder = -1;
        RestoreSession.
                foundCount = 0;
        RestoreSession.scanStopRequested = false;
    }

    @Override
    protected Void doInBackground(Void ... params) {

        Log.d("---TATA---", "DoInBackground");

        if (Build.
                VERSION.SDK_INT >= Build.
                VERSION_CODES.R) {
            // On API 30+ the URIs in RestoreSession.selectedUris are copied into the app folder
            // before the directory walk, unless basicSearch is set.
            if (!RestoreSession.basicSearch
            ) {
                scanStorage();
            }
            // Stops between top-level paths once flagSet is set. An already started path is only
            // cut short by scanStopRequested.
            for (
                    int i = 0;
                    i < paths.size() && !RestoreSession.flagSet; i++) {

                scanDirectory(paths.get(i), false);
            }

        } else {
            // Below API 30 no copy step runs, only the directory walk.
            for (
                    int i = 0;
                    i < paths.size() && !RestoreSession.flagSet; i++) {

                scanDirectory(paths.get(i), false);
            }
        }
        return null;
    }

    /**
     * Returns a copy of the array ordered by FileComparator. If the comparator throws, the
     * exception is printed and the list is returned in whatever order the sort left it, so the
     * walk still goes on.
     */
    File[] sortFiles(File[] files){
        List<File> filesList = new ArrayList<File> ();
        for(int i=0; i < files.length; i++) {
            filesList.add(files[i]);
        }
        try {
            Collections.sort(filesList, new FileComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filesList.toArray(new File[0]);
    }

    /**
     * Turns each non-null URI in selectedUris into a ScannedFile and hands every non-hidden entry
     * from getFiles() to restoreFile. A failed copy is printed and skipped. When scanStopRequested
     * is set it returns at once, leaving any later URIs unprocessed. The status shows Thumbs with
     * 0 first, then with each URI's entry count.
     */
    public void scanStorage() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                activity.refreshFolderGrid();

                activity.showScanStatus("Thumbs", 0);
            }
        });

        for (int i = 0; i < RestoreSession.selectedUris.size(); i++) {

            if (RestoreSession.selectedUris.get(i) != null) {
                // Declared final so the UI runnable below can read its entry count.
                final ScannedFile scannedFile = ScannedFile.fromUri(context, RestoreSession.selectedUris.get(i));

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        activity.refreshFolderGrid();

                        activity.showScanStatus("Thumbs", scannedFile.getFiles().length);
                    }
                });
                for (ScannedFile file : scannedFile.getFiles()) {

                    if(RestoreSession.scanStopRequested) {

                        return;
                    }

                    if (!file.isHidden()) {

                        try {
                            // restoreFile copies only on API 29 and later, and only for jpg, jpeg
                            // or png names. Other entries pass through with no effect.
                            restoreFile(file.getUri(), file.getDisplayName(), file.getMimeType());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {

        ApplicationClass.promptShown = true;
        RestoreSession.scanRunning = false;
        RestoreSession.scanStopRequested = false;

        activity.refreshFolderGrid();

        // Runs on the UI thread, so the activity is called directly, unlike the runOnUiThread
        // posts from the background methods.
        activity.showScanStatus(activity.getResources().getString(R.string.search_done), RestoreSession.foundCount);
        activity.invalidateOptionsMenu();
        progressDialog.
                dismiss();

    }

    @Override
    protected void onProgressUpdate(Integer ... percent){
        super.onProgressUpdate(percent);
    }




    /**
     * Copies the content behind uri into a file with the same display name in the app's external
     * files folder. It does this only when SDK_INT is above P (API 29 and later) and the name ends
     * in .jpg, .jpeg or .png, in any case. createNewFile leaves an existing file in place and
     * FileOutputStream then overwrites it, so two entries with the same display name keep only the
     * last copy.
     */
    public void restoreFile(Uri uri, String name, String mimeType) throws IOException {

        ContentValues contentValues = new ContentValues();
        if (Build.
                VERSION.SDK_INT > Build.
                VERSION_CODES.P) {
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            if (name.toLowerCase().endsWith(".jpg")
                    || name.toLowerCase().
                    endsWith(".jpeg")
                    || name.toLowerCase().
                    endsWith(".png")
            ) {

                File file = new File(context.getExternalFilesDir(null).toString() + "/" + name);
                file.createNewFile();

                StreamCopier.copy(context.getContentResolver().openInputStream(uri),
                        new FileOutputStream(file));

            }
        }
    }

    /**
     * Only raises scanStopRequested, which the scan loops poll, so the walk stops at its next
     * check. The non-cancelable dialog stays up until onPostExecute dismisses it.
     */
    void stopScanning(){

        // scanRunning drops here, before doInBackground returns. onPostExecute lowers it again and
        // also clears the stop flag.
        RestoreSession.scanStopRequested = true;
        RestoreSession.scanRunning = false;

        // Posted to the UI thread because a dialog must be shown there.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                progressDialog.
                        show();
            }
        });
    }
    /**
     * Walks dir depth-first in FileComparator order, descending into each subdirectory before the
     * next sibling, and adds matching files to the shared collections. Once noMedia is true,
     * through the caller, a .nomedia file or a hidden folder, it stays true for this folder and
     * everything below it. Under it every .jpg, .jpeg, .png or .0 file is kept. The call returns
     * at any check that finds scanStopRequested set.
     */
    public void scanDirectory(String dir, boolean noMedia) {

        if(RestoreSession.scanStopRequested) {
            return;
        }

        // Any path containing these folder names is skipped, and so are its subfolders.
        if (dir.contains("WhatsApp Voice Notes")) {
            return;
        }

        if (dir.contains("WhatsApp Video")) {
            return;
        }

        final File file = new File(dir);

        // listFiles gives null for a path that is not a directory or cannot be read. That case and
        // an empty folder both end the call.
        File[] array = file.listFiles();
        if (array == null) {
            return;
        }
        if (array.length == 0) {
            return;
        }

        array = sortFiles(array);
        int listLength = array.length;
        // For the app folder root this path has a double slash, which java.io.File collapses to
        // one.
        if (new File(dir + "/.nomedia").exists()) {
            noMedia = true;
        }
        for (int k = 0; k < listLength; k++) {

            if(RestoreSession.scanStopRequested) {
                return;
            }
            File listFile = array[k];
            if (listFile.isFile()) {

                String name = listFile.getName();
                // jpg, jpeg and png are compared in lower case, but .0 must match exactly.
                if (name.toLowerCase().endsWith(".jpg")
                        || name.toLowerCase().
                        endsWith(".jpeg")
                        || name.toLowerCase().
                        endsWith(".png")
                        || name.endsWith(".0")) {

                    Matcher photoMatcher = photoPattern.matcher(name);
                    if (photoMatcher.matches() || noMedia) {

                        // Skips a file that is already collected, for example when one root lies
                        // inside another, so foundCount counts each file once.
                        if (RestoreSession.foundFiles.contains(listFile)) {
                            continue;
                        }
                        RestoreSession.foundFiles.add(listFile);

                        if(RestoreSession.scanStopRequested) {

                            return;
                        }

                        final String path = listFile.getAbsolutePath();
                        // For /storage/emulated/0/DCIM/Camera/a.jpg the split gives "", storage,
                        // emulated, 0, DCIM, Camera, a.jpg, so index length-2 (5 of 7) is Camera,
                        // the parent folder's bare name.
                        String[] folderArray = path.split("/");

                        String folder = folderArray[folderArray.length - 2];
                        // Files are keyed by bare folder name, so /a/Camera/x.jpg and
                        // /b/Camera/y.jpg share one entry. folderNames receives each name once, in
                        // the order first seen.
                        if (RestoreSession.filesByFolder.containsKey(folder)) {

                            if(RestoreSession.scanStopRequested) {

                                return;
                            }

                            RestoreSession.
                                    filesByFolder.get(folder).
                                    add(listFile);
                            RestoreSession.
                                    foundCount++;

                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    activity.refreshFolderGrid();

                                    activity.showScanStatus( path, RestoreSession.foundCount);
                                }
                            });

                        } else {

                            if(RestoreSession.scanStopRequested) {

                                return;
                            }

                            // The first file of a new folder creates its list and posts no UI
                            // update. The grid catches up at the next file in a known folder or in
                            // onPostExecute.
                            ArrayList<File> files = new ArrayList<>();
                            files.add(listFile);
                            RestoreSession.foundCount++;

                            RestoreSession.
                                    folderNames.add(folder);

                            RestoreSession.
                                    filesByFolder.put(folder, files);
                        }
                    }
                }
            }
            if (listFile.isDirectory()) {

                if(RestoreSession.scanStopRequested) {

                    return;
                }

                // Each directory's path is shown as status before it is walked, hidden ones
                // included.
                final String path = listFile.getAbsolutePath();

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        activity.showScanStatus( path, RestoreSession.foundCount);
                    }
                });

                // A normal folder under a normal parent keeps noMedia false. A hidden folder, or
                // any folder below a noMedia one, is walked with noMedia true, which widens what
                // counts as a photo.
                if (!hiddenPattern.matcher(listFile.getName()).matches() && !noMedia) {


                    if(RestoreSession.scanStopRequested) {

                        return;
                    }

                    this.scanDirectory(listFile.getAbsolutePath(), noMedia);

                } else {


                    if(RestoreSession.scanStopRequested) {

                        return;
                    }

                    this.scanDirectory(listFile.getAbsolutePath(), true);

                }
            }
        }
    }

}
