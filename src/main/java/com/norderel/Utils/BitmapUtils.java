/*
 * Prepares photos for upload. It decodes a file and turns the image upright from its EXIF
 * orientation, then scales it so its longer side is at most MAX_IMAGE_SIZE. The result is written
 * into a folder on external storage, whose path getTempFolderPath builds. rotateImage and
 * saveOutput are the steps shared by these paths, and getOutputMediaFile only names a file in the
 * app's cache folder.
 */
package com.norderel.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files and bitmaps for the photos that the user takes or picks before they are cropped and uploaded. */
public class BitmapUtils {

    /**
     * Upper bound in pixels for the longer side of an uploaded image.
     */
    public static final int MAX_IMAGE_SIZE = 1024;

    public static String getTempFolderPath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Norderel");
        // Creates the folder and any missing parents on first use; later calls find it already
        // there and mkdirs changes nothing.
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    public static Bitmap loadOrientationAdjustedBitmap(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing tag reads as ORIENTATION_NORMAL, and any value other than the three rotations,
        // mirrored ones included, returns the bitmap as decoded.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return rotateImage(bitmap, 90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return rotateImage(bitmap, 180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return rotateImage(bitmap, 270);
        }
        return bitmap;
    }

    // Saves the bitmap, no larger than MAX_IMAGE_SIZE on its longer side, in the temp folder.
    public static String getUploadImageFilePath(Bitmap bitmap, String filename) throws IOException {
        // The scale is capped at 1, so small images are never enlarged: 4000x3000 gives 1024/4000
        // = 0.256 and becomes 1024x768, while 800x600 gives min(1, 1.28) = 1 and keeps its size.
        float scale = Math.min(1f, (float) MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap limited = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        File file = new File(getTempFolderPath() + filename);
        saveOutput(file, limited);
        return file.getAbsolutePath();
    }

    public static File getOutputMediaFile(Context context, String filename) {
        return new File(context.getCacheDir(), filename);
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The matrix rotates the whole source, so for 90 or 270 degrees the result's width and
        // height are swapped; true asks for filtering so the pixels are smoothed.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void saveOutput(File file, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The format follows the file name: a name ending in ".png" gives PNG, any other gives
            // JPEG at quality 90. The finally block closes the stream even when compress throws.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
