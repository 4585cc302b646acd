package com.talridex.deletedPhotoRecoverySD;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds data shared across the application.
 */
public class RestoreSession {


    // Selected image files
    public static ArrayList<File> selectedFiles = new ArrayList<>();

    // Found files grouped by folder name
    public static HashMap<String, ArrayList<File>> filesByFolder = new HashMap<>();

    /**
     * Keys of filesByFolder in display order. Adapters index it by grid position, so it must stay
     * in step with filesByFolder.
     */
    public static ArrayList<String> folderNames = new ArrayList<>();

    // Index of the currently shown folder
    public static int selectedFolder = -1;

    // Count of selected files
    public static int selectedCount = 0;

    public static boolean scanFinished = false;

    // True when restoring process is in progress
    public static boolean restoreStarted = false;

    // Uris related to the selected files
    public static ArrayList<Uri> selectedUris = new ArrayList<>();

    // True when at least one file is selected
    public static boolean hasSelection = false;


    public static boolean flagSet = false;
}
