/*
 * Adds nothing to FileProvider; it only gives the app its own provider class.
 */
package com.talridex.deletedPhotoRecoverySD;

import androidx.core.content.FileProvider;

public class MyGenericFileProvider extends FileProvider {
}
