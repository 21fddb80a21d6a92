package com.zalnolix.sdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCacheUtil {

    /**
     * Writes the bitmap as a PNG to dir + fileName, making the folder when needed.
     *
     * @return whether the file was written
     */
    public static boolean saveBmpToSd(Bitmap bitmap, String fileName, String dir) {
        File folder = new File(dir);
        // An existing folder is used as it is. A failed mkdirs returns false before anything is
        // written.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            // PNG is lossless, so the quality 100 has no effect.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return written;
        } catch (Exception e) {
            return false;
        }
    }
}
