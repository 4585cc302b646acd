package com.talridex.deletedPhotoRecoverySD;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds data shared across the application.
 */
public class RestoreSession {


    // Image files found by the scan
    public static ArrayList<File> foundFiles = new ArrayList<>();

    // Found files grouped by folder name
    public static HashMap<String, ArrayList<File>> filesByFolder = new HashMap<>();

    /**
     * Keys of filesByFolder in display order. Adapters index it by grid position, so it must stay
     * in step with filesByFolder.
     */
    public static ArrayList<String> folderNames = new ArrayList<>();

    // Index of the currently shown folder
    public static int selectedFolder = -1;

    // Count of found files
    public static int foundCount = 0;

    public static boolean scanRunning = false;

    // True once the user asked to stop the running scan
    public static boolean scanStopRequested = false;

    // Folder trees granted in the advanced search
    public static ArrayList<Uri> selectedUris = new ArrayList<>();

    // True for the basic search, false for the advanced search
    public static boolean basicSearch = false;


    public static boolean flagSet = false;
}
