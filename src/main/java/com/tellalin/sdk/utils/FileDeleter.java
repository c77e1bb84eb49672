/*
 * Returns false both when nothing exists at the path and when deletion fails, such as for a
 * non-empty directory; a null path throws.
 */
package com.tellalin.sdk.utils;

import java.io.File;

/**
 * Deletes a downloaded creative by its file path.
 */
public class FileDeleter {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
