/*
 * Static helpers for three tasks: decoding strings that are stored shifted and reversed, checking
 * the app's package name against such a string, and building a document URI for a storage volume
 * from its tree-picker intent.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageVolume;

public class StorageUriHelper {
    /**
     * Moves each char code down by 2, then reverses the array in place. For example, "dc" shifts
     * to "ba" and reverses to "ab". Empty input returns an empty string.
     */
    public static String decodeString(String a_enc) {
        char[] ca_base = a_enc.toCharArray();
        char[] ca_rebuild = new char[ca_base.length];

        int byteBlocks = ca_base.length - 1;

        for (int i = 0; i < ca_base.length; i++) {
            ca_rebuild[i] = (char) (ca_base[i] - 2);
        }

        for (int i = 0; i < byteBlocks; i++, byteBlocks--) {
            char cSwap1 = ca_rebuild[i];
            ca_rebuild[i] = ca_rebuild[byteBlocks];
            ca_rebuild[byteBlocks] = cSwap1;
        }

        return String.copyValueOf(ca_rebuild);
    }

    /**
     * Reads the INITIAL_URI extra from the volume's open-tree intent (API 29 and later), turns
     * /root/ into /document/, and appends %3A, an encoded colon, followed by volumeCode.
     */
    public static Uri buildTreeUri(String volumeCode, StorageVolume storageVolume, Context context) {
        Intent intent = storageVolume.createOpenDocumentTreeIntent();
        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");

        String uriText = uri.toString();

        uriText = uriText.replace("/root/", "/document/");


        uriText += "%3A" + volumeCode;

        return Uri.parse(uriText);
    }

    /**
     * True only when the decoded string equals this app's package name exactly.
     */
    public static boolean matchesPackage(String encodedString, Context context) {
        String actualPackageName = context.getPackageName();
        if (decodeString(encodedString).equals(actualPackageName)) {
            return true;
        } else {
            return false;
        }
    }
}
