/*
 * Wraps a DocumentFile so that folder trees granted through the document picker can be listed and
 * read by URI, name and MIME type. fromUri gives the root of the tree, and getFiles wraps each
 * child in turn.
 */
package storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/** A document in a folder tree the user granted, read through DocumentFile. */
public class ScannedFile {
    private final DocumentFile document;

    private ScannedFile(DocumentFile document) {
        this.document = document;
    }

    public static ScannedFile fromUri(Context context, Uri treeUri) {
        return new ScannedFile(DocumentFile.fromTreeUri(context, treeUri));
    }

    /** The documents directly inside this folder. */
    public ScannedFile[] getFiles() {
        DocumentFile[] children = document.listFiles();
        // An empty folder yields an empty array; children keep the order listFiles returns.
        ScannedFile[] files = new ScannedFile[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new ScannedFile(children[i]);
        }
        return files;
    }

    public boolean isHidden() {
        String name = getDisplayName();
        // A missing name counts as not hidden.
        return name != null && name.startsWith(".");
    }

    public Uri getUri() {
        return document.getUri();
    }

    public String getDisplayName() {
        return document.getName();
    }

    public String getMimeType() {
        return document.getType();
    }
}
