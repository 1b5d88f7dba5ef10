/*
 * Handles external storage for the recorder: fixed directory paths, a free-space check and saving
 * JPEG data with a MediaStore entry. getAvailableStorage reports free bytes or a negative status
 * code and creates the video directory as a side effect. saveImage writes the bytes to that
 * directory under the given title, then registers the file in the external images table with its
 * date, orientation, size, dimensions and optional location. It returns the new content Uri, or
 * null when the file write or the insert fails.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class CameraStorage {

    public static final String picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
    /**
     * Saved images go here too, not under the DCIM path above.
     */
    public static final String videoDirectory = externalStorageRoot + "/Android/data/com.obvarex.android.drivingrecorder/video";
    /**
     * Decimal string of the lowercased path's String.hashCode, so equal paths in any letter case
     * give the same value.
     */
    public static final String videoDirectoryHash = String.valueOf(videoDirectory.toLowerCase().hashCode());

    // Returns the free bytes, -1 if unavailable, -2 while checking, -3 on access failure
    public static long getAvailableStorage() {
        long result = -1;
        String state = Environment.getExternalStorageState();
        Log.d("CameraStorage", "External storage state=" + state);
        // While media is being checked the result is -2 and the directory is not touched.
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(videoDirectory);
            // Creates the video directory if needed; when it still is not a writable directory the
            // result stays -1.
            dir.mkdirs();
            if (dir.isDirectory() && dir.canWrite()) {
                try {
                    StatFs stat = new StatFs(videoDirectory);
                    // Both factors are widened to long first; 1,000,000 blocks of 4096 bytes is
                    // 4,096,000,000, which would overflow an int.
                    result = ((long)stat.getAvailableBlocks()) * ((long)stat.getBlockSize());
                } catch (Exception exception) {
                    Log.i("CameraStorage", "Fail to access external storage", exception);
                    result = -3;
                }
            }
        }
        return result;
    }

    public static Uri saveImage(ContentResolver resolver, String title, long date, Location location, int orientation, byte[] data, int width, int height) {
        Uri uri = null;
        FileOutputStream out = null;
        // A title "clip1" gives videoDirectory + "/clip1.jpg"; an existing file there is
        // overwritten.
        String path = videoDirectory + '/' + title + ".jpg";
        try {
            out = new FileOutputStream(path);
            out.write(data);
            // The stream is closed before the MediaStore row is built, so the file is complete
            // when registered.
            try { out.close(); } catch (Exception ignored) {}
            ContentValues values = new ContentValues(9);
            values.put(MediaStore.Images.ImageColumns.TITLE, title);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, Long.valueOf(date));
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, Integer.valueOf(orientation));
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            values.put(MediaStore.Images.ImageColumns.SIZE, data.length);
            values.put("width", width);
            values.put("height", height);
            // Latitude and longitude are only stored when a location is given.
            if (location != null) {
                values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
                values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
            }
            try {
                // An insert failure is only logged, leaving uri null while the JPEG stays on disk.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable e) {
                Log.e("CameraStorage", "Failed to write MediaStore" + e);
            }
        } catch (Exception e) {
            Log.e("CameraStorage", "Failed to write image", e);
        } finally {
            // Close errors here are swallowed so they never replace the returned value.
            try { out.close(); } catch (Exception ignored) {}
        }
        return uri;
    }

}
