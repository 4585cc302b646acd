/*
 * Compares last-modified times with the arguments swapped, so the larger time sorts earlier, and
 * equal times tie at zero.
 */
package com.talridex.deletedPhotoRecoverySD;

import java.io.File;
import java.util.Comparator;

/** Orders files by last-modified time, newest first. */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
