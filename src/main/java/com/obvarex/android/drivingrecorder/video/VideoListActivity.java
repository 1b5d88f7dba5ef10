/*
 * Lists the recorder's saved videos from the MediaStore, grouped under date headers in an
 * expandable list, and handles playing and deleting them. Each onResume rebuilds the parallel
 * groups and children lists from a query limited to the app's video folder. It then queues
 * ThumbnailLoader tasks on a four-thread pool, using the group and child indexes recorded during
 * that scan. The adapter, the play helper and the delete helpers all address those shared lists by
 * position, so deletions edit them in place and refresh the adapter. A storage-capacity summary
 * and an ad banner are shown alongside.
 */
package com.obvarex.android.drivingrecorder.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.AdEventListener;
import com.obvarex.android.drivingrecorder.routebd.MessageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Folder whose videos are listed. It is matched as a path prefix against the MediaStore _data
     * column in onResume.
     */
    private static final String videoDir;
    /**
     * Set to 99, the request code that onActivityResult checks before recording a payment time.
     */
    private final int payRequestCode;
    /**
     * Runs thumbnail loading off the UI thread. onDestroy stops it with shutdownNow.
     */
    private final ExecutorService threadPool;
    private AdView adView;
    private ContentResolver contentResolver;
    private ExpandableListView listView;
    private LayoutInflater inflater;
    private String[] projection;
    final Handler uiHandler;
    /**
     * Position of the group most recently added during the onResume scan, or -1 before any. It is
     * sent to each ThumbnailLoader as its groupid.
     */
    private int groupIndex;
    /**
     * Position within the current group's child list of the last video added, reset to -1 whenever
     * a new date group starts.
     */
    private int childIndex;
    private float density;
    /**
     * Paths of the videos kept by the last scan, meaning only those longer than 500 ms.
     */
    private List videoPaths;
    Intent playIntent;
    String deleteVideoPrompt;
    String deleteAllVideoPrompt;
    VideoListAdapter adapter;
    Context context;
    Resources resources;
    Bitmap playIcon;
    /**
     * Offset from the thumbnail's top-left corner, on both axes, at which the play icon is drawn.
     * It is computed once from screen density in onCreate.
     */
    float iconOffset;
    /**
     * One map per date header, each holding only the key groupDate.
     */
    List groups;
    /**
     * Parallel to groups: children.get(g) is the list of video maps, with keys videoTime,
     * videoDuration and videoPath, for group g.
     */
    List children;

    public VideoListActivity() {
        this.payRequestCode = 99;
        this.threadPool = Executors.newFixedThreadPool(4);
        this.groupIndex = -1;
        this.childIndex = -1;
        this.videoPaths = null;
        this.uiHandler = new UiHandler(this);
    }

    static {
        videoDir = CameraStorage.externalStorageRoot + "/Android/data/com.obvarex.android.drivingrecorder/video";
    }

    // Draws the play icon over a video thumbnail
    static Bitmap mergePlayIcon(final VideoListActivity activity, final Bitmap bitmap) {
        final long startTime = System.currentTimeMillis();
        // The result is always 90x90. It uses the thumbnail's config, or ARGB_8888 when there is
        // no thumbnail; in that case only the icon lands on an otherwise blank bitmap.
        final Bitmap merged = Bitmap.createBitmap(90, 90, bitmap != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(merged);
        if (bitmap != null) {
            // Drawn at the top-left with an identity matrix, so any part of a source larger than
            // 90x90 falls outside the canvas.
            canvas.drawBitmap(bitmap, new Matrix(), null);
        }
        canvas.drawBitmap(activity.playIcon, activity.iconOffset, activity.iconOffset, null);
        Log.d("DrivingRecorder", "------------merge time=" + (System.currentTimeMillis() - startTime) + "ms.");
        return merged;
    }

    /**
     * Takes kilobytes and divides by 1024 twice. For example, 3,145,728 gives 3.0 GB, shown as
     * "3.0GB"; 524,288 gives 0.5 GB, which is below 1, so it is shown as "512.0MB".
     */
    private static String formatSize(final int size) {
        final DecimalFormat df = new DecimalFormat("##0.0");
        final float fSize = size / 1024.0f;
        final float fSizeG = fSize / 1024.0f;
        return (fSizeG >= 1.0f) ? (df.format(fSizeG) + "GB") : (df.format(fSize) + "MB");
    }

    /**
     * Builds a three-entry map. If two keys are equal, the later value wins.
     */
    private static HashMap newMap(final String key1, final Object value1, final String key2, final Object value2, final String key3, final Object value3) {
        final HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return map;
    }

    /**
     * Deletes each video of one date group from the MediaStore and reports how many rows went. It
     * then drops the group from both lists, so every later group's position shifts down by one.
     * The child paths are read through the adapter before the group is removed, so the loop has to
     * come first.
     */
    static void deleteGroupVideos(final VideoListActivity activity, final int groupPosition) {
        final int childrenCount = activity.adapter.getChildrenCount(groupPosition);
        int deletedCount = 0;
        for (int i = 0; i < childrenCount; i++) {
            // Adds up the row counts from deleteVideoFromMedia; a path with no MediaStore row adds
            // 0.
            deletedCount += activity.deleteVideoFromMedia((String) ((Map) activity.adapter.getChild(groupPosition, i)).get("videoPath"));
        }
        MessageUtils.showMessage(activity.context, activity.getString(R.string.number_of_deleted_videos) + deletedCount);
        // Removing the same index from groups and from children keeps the two lists aligned for
        // the adapter.
        activity.groups.remove(groupPosition);
        activity.children.remove(groupPosition);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Shows a non-cancelable confirmation whose message is the group date, two spaces, then the
     * video time. The actual removal is left to DeleteVideoListener, which receives the path and
     * both positions captured here.
     */
    static void confirmDeleteVideo(final VideoListActivity activity, final int groupPosition, final int childPosition) {
        final String videoPath = (String) ((Map) ((List) activity.children.get(groupPosition)).get(childPosition)).get("videoPath");
        final String message = (String) ((Map) activity.groups.get(groupPosition)).get("groupDate") + "  "
                + ((Map) ((List) activity.children.get(groupPosition)).get(childPosition)).get("videoTime");
        new AlertDialog.Builder(activity.context).setTitle(activity.deleteVideoPrompt).setMessage(message).setCancelable(false)
                .setPositiveButton(activity.getString(R.string.delete), new DeleteVideoListener(activity, videoPath, groupPosition, childPosition))
                .setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(activity)).create().show();
    }

    /**
     * Removes the MediaStore video rows whose _data equals filePath and returns the number
     * removed. Nothing in this method touches the file through java.io.
     */
    final int deleteVideoFromMedia(final String filePath) {
        return this.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, " _data=?", new String[]{filePath});
    }

    static void playVideo(final VideoListActivity activity, final int groupPosition, final int childPosition) {
        // A missing preference reads as 0, which puts the install time at the epoch, so the check
        // below is already true then. The constant is 60 × 24 × 3600 × 1000 ms.
        final long firstInstallTime = RecorderUtils.getPrefLong(activity.context, "PREFS_FIRST_INSTALL_TIME", 0L);
        // Without payment, playback asks for support once 60 days have passed since installation
        if (!RecorderUtils.isPaid(activity.context) && System.currentTimeMillis() >= firstInstallTime + 5184000000L) {
            // With setCancelable(false) and only a confirm button, the dialog leads to
            // AlipayClickListener; the video is not played on this path.
            new AlertDialog.Builder(activity.context).setMessage(R.string.pay_support).setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.confirm), new AlipayClickListener(activity)).create().show();
        } else {
            final String videoPath = (String) ((Map) ((List) activity.children.get(groupPosition)).get(childPosition)).get("videoPath");
            // The same playIntent is reused for every play; this extra replaces the previous
            // video's path.
            activity.playIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_videoFileName", videoPath);
            activity.startActivity(activity.playIntent);
        }
    }

    final void updateStorageInfo() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File path = Environment.getExternalStorageDirectory();
            final StatFs stat = new StatFs(path.getPath());
            // Blocks are divided by 1024 before multiplying, so formatSize gets kilobytes with the
            // remainder truncated. For example, 2,000,000 blocks of 4096 bytes give 1953 × 4096 =
            // 7,999,488 KB, shown as "7.6GB".
            final int blockSize = stat.getBlockSize();
            final int availableBlocks = stat.getAvailableBlocks();
            final int totalBlocks = stat.getBlockCount();
            ((TextView) this.findViewById(R.id.tvSDTotal)).setText(formatSize(totalBlocks / 1024 * blockSize));
            ((TextView) this.findViewById(R.id.tvSDUsed)).setText(formatSize((totalBlocks - availableBlocks) / 1024 * blockSize));
            ((TextView) this.findViewById(R.id.tvSDFree)).setText(formatSize(availableBlocks / 1024 * blockSize));
        } else {
            // When external storage is not mounted, the whole capacity row is hidden instead.
            this.findViewById(R.id.llSDCapacity).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        // Only request code 99 with result code 1 stores the current time as PREFS_PAY_TIME; any
        // other code or result is ignored.
        switch (reqCode) {
            case 99: {
                if (resultCode == 1) {
                    RecorderUtils.setPrefLong(this.context, "PREFS_PAY_TIME", System.currentTimeMillis());
                    break;
                }
                break;
            }
            default: {}
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_list);
        Log.d("DrivingRecorder", "VideoList:onCreate()---");
        this.context = this;
        this.resources = this.getResources();
        this.contentResolver = this.getContentResolver();
        this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Columns read from each row in onResume: duration, date taken and file path.
        this.projection = new String[]{"duration", "datetaken", "_data"};
        this.playIcon = BitmapFactory.decodeResource(this.resources, R.drawable.ic_action_play_over_video);
        this.density = this.resources.getDisplayMetrics().density;
        this.iconOffset = RecorderUtils.inverseScaleByInt(this.density, 33);
        this.listView = (ExpandableListView) this.findViewById(R.id.elvVideoList);
        RecorderUtils.setIndicatorBounds(this, this.listView);
        this.playIntent = new Intent(this, VideoPlayActivity.class);
        this.deleteVideoPrompt = this.getString(R.string.if_confirm_delete_video);
        this.deleteAllVideoPrompt = this.getString(R.string.if_confirm_delete_all_video);
        (this.adView = (AdView) this.findViewById(R.id.ad)).setAdListener(new AdEventListener(this));
        final AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.video_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        this.adView.destroy();
        super.onDestroy();
        // Runs after super.onDestroy; shutdownNow drops queued thumbnail tasks and interrupts any
        // still running.
        this.threadPool.shutdownNow();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Starts as true so both menu items handled here report consumption; any other item takes
        // the superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_info: {
                new AlertDialog.Builder(this.context).setTitle(R.string.delete_video_hint1).setMessage(R.string.delete_video_hint2).setPositiveButton(this.getString(R.string.ok_isee), new DismissOnClickListener(this)).create().show();
                break;
            }
            case android.R.id.home: {
                NavUtils.navigateUpFromSameTask(this);
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    @Override
    public void onPause() {
        this.adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adView.resume();
        Log.d("DrivingRecorder", "VideoList:onResume()---");
        final long startTime = System.currentTimeMillis();
        // All lists and indexes are rebuilt from scratch on each resume, so returning to the
        // screen reflects the current MediaStore contents.
        this.videoPaths = new ArrayList();
        this.groups = new ArrayList();
        this.children = new ArrayList();
        this.groupIndex = -1;
        this.childIndex = -1;
        final List threadParamsList = new ArrayList();
        // An empty lastDate makes the first row always open a group. The empty check below keeps
        // the still-null childList from being added before any group exists.
        String lastDate = "";
        List childList = null;
        HashMap groupMap = null;
        // LIKE with a trailing % matches every path that begins with videoDir, including files in
        // deeper folders.
        final String selection = " _data like '" + VideoListActivity.videoDir + "%' ";
        final Cursor cursor = this.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, selection, null, "datetaken DESC");
        if (cursor.getCount() > 0) {
            String path;
            long datetaken;
            int duration;
            String formatedDate;
            // Videos are grouped by the date they were taken, newest first
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                datetaken = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
                duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                formatedDate = RecorderUtils.formatTimestamp(datetaken, 10);
                // A new formatted date closes the previous group's child list and opens a new
                // group. Because rows arrive sorted by datetaken DESC, each date forms one
                // contiguous run. For example, dates D2, D2, D1 yield groups [D2, D1].
                if (!lastDate.equals(formatedDate)) {
                    if (!lastDate.equals("")) {
                        this.children.add(childList);
                    }
                    groupMap = new HashMap();
                    groupMap.put("groupDate", formatedDate);
                    this.groups.add(groupMap);
                    ++this.groupIndex;
                    this.childIndex = -1;
                    childList = new ArrayList();
                }
                // Videos of 500 ms or less are skipped, but their date group has already been
                // created. A date whose clips are all that short therefore shows an empty group.
                if (duration > 500) {
                    this.videoPaths.add(path);
                    final HashMap childMap = newMap("videoTime", RecorderUtils.formatClockTime(datetaken), "videoDuration", RecorderUtils.formatDuration(duration), "videoPath", path);
                    childList.add(childMap);
                    ++this.childIndex;
                    // Captures the child's group and child positions at this moment, so each
                    // ThumbnailLoader is given the exact slot of its video.
                    final HashMap threadParamsMap = newMap("path", path, "groupid", this.groupIndex, "childid", this.childIndex);
                    threadParamsList.add(threadParamsMap);
                }
                lastDate = formatedDate;
            }
            // The final group's child list is added only here, since inside the loop a list is
            // added only when the next date begins.
            this.children.add(childList);
            if (cursor != null) {
                cursor.close();
            }
            // Loaders are queued only after the scan, so every list in children is already
            // complete when a task is handed it.
            for (int i = 0; i < threadParamsList.size(); ++i) {
                final Map threadParams = (Map) threadParamsList.get(i);
                final Runnable runnable = new ThumbnailLoader(this, (String) threadParams.get("path"), this.children, (Integer) threadParams.get("groupid"), (Integer) threadParams.get("childid"));
                this.threadPool.execute(runnable);
            }
        } else {
            cursor.close();
            RecorderUtils.showToast(this, this.resources.getString(R.string.no_video));
        }
        final long getVideoInfoTime = System.currentTimeMillis();
        Log.d("DrivingRecorder", "---getAllVideoInfo():" + (getVideoInfoTime - startTime) + "ms");
        // Created on the first resume and reused afterwards, with the freshly built lists swapped
        // in.
        if (this.adapter == null) {
            this.adapter = new VideoListAdapter(this, this.inflater, this.groups, this.children);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setData(this.groups, this.children);
            this.adapter.notifyDataSetChanged();
        }
        final long setAdapterTime = System.currentTimeMillis();
        Log.d("DrivingRecorder", "---setAdapter():" + (setAdapterTime - getVideoInfoTime) + "ms");
        // Expands the newest date's group when at least one group exists.
        if (this.groups != null && this.groups.size() > 0) {
            this.listView.expandGroup(0);
        }
        // Refreshes the capacity figures on every resume, after the list is rebuilt.
        this.updateStorageInfo();
    }
}
