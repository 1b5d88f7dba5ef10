/*
 * Serves the video tests as a content provider and as the home of a shadow class. install
 * registers a new provider instance; its onCreate builds two tables with the same schema, and
 * query, insert, delete and update pick the table from the second URI path segment. addVideo,
 * count and rows work on the database directly, bypassing URIs. installCamera registers the
 * camera, recording profile and free space that must exist before the recording screen opens.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test fixture: a "media" content provider keeping video and image rows in an in-memory SQLite
 * table (path segment "video" or "images" picks the table), and one back camera with a 720P profile
 * and its JPEG quality levels.
 */
public class VideoTestMedia extends ContentProvider {
    /**
     * Created in onCreate and owned by this instance; every install makes a new one, so rows never
     * carry over.
     */
    private SQLiteDatabase db;

    /** The device's answer to CameraProfile's native query: three JPEG quality levels. */
    @Implements(CameraProfile.class)
    public static class DeviceJpegLevels {
        @Implementation
        protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
            // Three levels, indexed 0 to 2.
            return 3;
        }

        @Implementation
        protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
            // Gives 70, 80 and 90 for indices 0, 1 and 2.
            return 70 + 10 * index;
        }
    }

    public static VideoTestMedia install() {
        // "media" is the platform MediaStore authority, so MediaStore URIs the app uses resolve to
        // this provider.
        return Robolectric.setupContentProvider(VideoTestMedia.class, "media");
    }

    static void installCamera(long freeBytes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        // Block size 4096 over 100000 blocks; free and available counts are freeBytes / 4096
        // truncated, e.g. 200,000,000 gives 48828 blocks (199,999,488 bytes). The int cast keeps
        // freeBytes meaningful only below about 8.8e12.
        ShadowStatFs.registerStats(CameraStorage.videoDirectory, 100000, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lives only as long as this instance.
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"video", "images"}) {
            // Both tables share one schema whose columns carry the MediaStore names the app and
            // tests read.
            db.execSQL("create table " + table + " (_id integer primary key, title text, _display_name text,"
                    + " datetaken integer, mime_type text, _data text, resolution text, width integer, height integer,"
                    + " _size integer, duration integer, orientation integer, latitude real, longitude real)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // Segments are counted after the authority, so for the path external/video/media segment 1
        // is "video"; a URI with fewer than two segments throws IndexOutOfBoundsException.
        return uri.getPathSegments().get(1);
    }

    public long addVideo(String path, long dateTaken, int duration) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("datetaken", dateTaken);
        values.put("duration", duration);
        values.put("resolution", "1280x720");
        values.put("width", 1280);
        values.put("height", 720);
        // Writes straight to the table, with no URI and no change notification; returns the new
        // _id, or -1 if the insert fails.
        return db.insert("video", null, values);
    }

    int count(String table) {
        Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    Cursor rows(String table) {
        // Ordered by _id, so the first row is the earliest insert.
        return db.query(table, null, null, null, null, null, "_id");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // No grouping is applied; projection, selection, arguments and sort order are passed
        // through from the caller unchanged.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the caller's URI; a failed insert yields -1 as that id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
