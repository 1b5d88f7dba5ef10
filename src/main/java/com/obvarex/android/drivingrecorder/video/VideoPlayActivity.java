/*
 * Plays recorded videos from the app's video directory one after another, showing the route
 * recorded with each on a Baidu map beside the player. onStart opens the database and loads,
 * through MediaStore, every video whose path starts with VIDEO_DIRECTORY, newest first, marking
 * the one named in the intent. onResume plays it and seeks back to any position saved by onPause.
 * Each playVideo restarts the message-7 tick chain on positionHandler, while positionIndex is the
 * shared cursor through positions that findPosition advances and onSeekComplete rewinds via
 * calcIndexSpan. When a video ends the next newer one plays, and the menu offers sharing and
 * deleting the current video.
 */
package com.obvarex.android.drivingrecorder.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.drivingrecorder.AdEventListener;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.routebd.RouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {
    /**
     * Path prefix for the MediaStore LIKE query in loadVideoList, built on the external storage
     * root from CameraStorage.
     */
    static final String VIDEO_DIRECTORY = CameraStorage.externalStorageRoot
            + "/Android/data/com.obvarex.android.drivingrecorder/video";
    ContentResolver contentResolver;
    VideoView videoView;
    TextView videoTimeView;
    TextView elapsedTimeView;
    TextView locationSpeedView;
    /**
     * Playback position in ms saved by onPause; -1 means nothing to restore, and onResume sets it
     * back to -1 after seeking.
     */
    private int positionWhenPaused = -1;
    private String[] projection;
    Context context;
    private Uri videoUri;
    /**
     * One HashMap per video with videoPath, datetaken, resolution, width and height, ordered
     * newest first as queried.
     */
    private ArrayList videoList;
    /**
     * Index into videoList of the playing video; -1 until loadVideoList finds the intent's path,
     * and again after the newest video finishes.
     */
    int currentIndex = -1;
    private int videoCount = 0;
    private MediaController mediaController;
    private String deleteConfirmMessage;
    int playbackOffset = 0;
    /**
     * Playback position that calcIndexSpan treats as where drawing had reached before a seek.
     */
    int lastSeekPosition = 0;
    long lastTimestamp = 0;
    private int width = 0;
    private int height = 0;
    DatabaseAdapter recorderHelper = null;
    /**
     * Track points as maps whose "positionTime" is a millisecond timestamp, compared with
     * videoDateTaken plus a playback offset.
     */
    List positions;
    /**
     * Set per row in loadVideoList and again by playVideo, where it becomes the time that playback
     * position 0 maps to.
     */
    long videoDateTaken;
    /**
     * SystemClock.uptimeMillis at the last playVideo call; uptime does not advance during deep
     * sleep.
     */
    long playStartTime;
    private String resolution;
    private ShareActionProvider mShareActionProvider;
    boolean mapLoaded = false;
    private MapView mapView;
    BaiduMap baiduMap;
    int positionUpdateCount = 0;
    /**
     * Cursor into positions for the next point to match; findPosition advances it, drawRoute
     * resets it and onSeekComplete rewinds it.
     */
    int positionIndex = 0;
    String title;
    String videoPath;
    RouteOverlay routeOverlay;
    Handler positionHandler;
    private AdView adView;

    // Index span between the track point matching the playback position and the one matching lastPosition.
    @SuppressWarnings("unchecked")
    private int calcIndexSpan(int position, int lastPosition) {
        // Example: videoDateTaken 1000, points at 1000, 2000, 3000 and 4000, position 1500,
        // lastPosition 3500. nTime becomes 1 at i 2, i runs off the end and is set to 3, giving 3
        // - 1 = 2 points past the new position.
        long posTime;
        // -10 marks that no point at or after the new position has been seen yet.
        int nTime = -10;
        int i = 0;
        while (true) {
            if (i >= positions.size()) {
                // Every point is at or before lastPosition, so the last one matches it.
                i = positions.size() - 1;
            } else {
                posTime = (Long) ((Map<String, Object>) positions.get(i)).get("positionTime");
                // nTime becomes the index just before the first point at or after the new
                // position, or 0 when that is the first point.
                if (nTime == -10 && posTime >= videoDateTaken + position) {
                    if (i == 0) {
                        nTime = 0;
                    } else {
                        nTime = i - 1;
                    }
                }
                // The scan stops on a point exactly at lastPosition or steps back one from the
                // first point past it, so i ends on the last point at or before lastPosition.
                if (posTime != videoDateTaken + lastPosition) {
                    if (posTime <= videoDateTaken + lastPosition) {
                        i++;
                        continue;
                    }
                    i--;
                }
            }
            // With no point at or after the new position, none drawn lies past it.
            return nTime == -10 ? 0 : i - nTime;
        }
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    private void playVideo(int index) {
        // An index outside 0..videoCount-1, such as -1 from onCompletion after the newest video,
        // plays nothing.
        if ((videoList.size() > 0) && (index < videoCount) && (index >= 0)) {
            currentIndex = index;
            Log.d("DrivingRecorder", "start to play video----");
            // Pending ticks for the previous video are dropped so they do not overlap the new
            // chain posted below after 100 ms.
            positionHandler.removeMessages(7);
            videoPath = (String) ((Map<String, Object>) videoList.get(currentIndex)).get("videoPath");
            videoDateTaken = (Long) ((Map<String, Object>) videoList.get(currentIndex)).get("datetaken");
            resolution = (String) ((Map<String, Object>) videoList.get(currentIndex)).get("resolution");
            width = (Integer) ((Map<String, Object>) videoList.get(currentIndex)).get("width");
            height = (Integer) ((Map<String, Object>) videoList.get(currentIndex)).get("height");
            String[] resolutions;
            // A zero width from MediaStore falls back to parsing resolution, e.g. "1280x720" gives
            // width 1280 and height 720; without an x both stay as read.
            if (width == 0) {
                if ((resolution != null) && (resolution.indexOf("x") >= 0)) {
                    resolutions = resolution.split("x");
                    width = Integer.valueOf(resolutions[0]);
                    height = Integer.valueOf(resolutions[1]);
                }
            }
            // The panels are sized before the new URI is set, using the width and height just
            // read.
            resizeVideoPanels();
            videoUri = Uri.parse(videoPath);
            videoView.setVideoURI(videoUri);
            // Once the menu exists, the share action is pointed at the new video.
            if (mShareActionProvider != null)
                mShareActionProvider.setShareIntent(createShareIntent());
            playStartTime = SystemClock.uptimeMillis();
            playbackOffset = 0;
            videoView.start();
            Log.d("DrivingRecorder", "video started----");
            positionHandler.sendEmptyMessageDelayed(7, 100);
        }
    }

    /**
     * Deletes the MediaStore row whose _data column equals path and returns the number of rows
     * removed, 0 when none matched.
     */
    static int deleteVideoFromMedia(VideoPlayActivity activity, String path) {
        return activity.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, " _data=?",
                new String[] { String.valueOf(path) });
    }

    // Returns the recorded position in the same second as time, skipping older positions.
    static Map findPosition(VideoPlayActivity activity, long time) {
        // Points are checked in stored order from positionIndex. For time 5300, a point at 4200 is
        // older and skipped, and one at 5900 shares second 5 and is returned; one at 7100 is
        // later, so null comes back without advancing.
        while (activity.positionIndex < activity.positions.size()) {
            Map position = (Map) activity.positions.get(activity.positionIndex);
            long posTime = (Long) position.get("positionTime");
            if (time / 1000L == posTime / 1000L) {
                activity.positionIndex++;
                return position;
            }
            if (time < posTime) {
                return null;
            }
            if (time > posTime) {
                activity.positionIndex++;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    final void loadVideoList(String directory) {
        // LIKE with directory plus % matches every path starting with the directory, newest
        // DATE_TAKEN first.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, " _data like ? ",
                new String[] { directory + "%" }, "datetaken DESC");
        // videoCount is the row count and bounds the indexes playVideo accepts.
        videoCount = cursor.getCount();
        videoList = new ArrayList();
        int cursorPos = 0;
        while (cursor.moveToNext()) {
            String mVideoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // These fields serve as scratch per row, so after the loop they hold the oldest
            // video's values until playVideo sets them again.
            videoDateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
            resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
            try {
                width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
                height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
            } catch (Exception e) {
                // getColumnIndexOrThrow throws when a column is absent; zero size then makes
                // playVideo parse the resolution string instead.
                width = 0;
                height = 0;
            }
            HashMap<String, Object> sData = new HashMap<String, Object>();
            sData.put("videoPath", mVideoPath);
            sData.put("datetaken", videoDateTaken);
            sData.put("resolution", resolution);
            sData.put("width", width);
            sData.put("height", height);
            videoList.add(sData);
            // The row matching the path from the intent becomes currentIndex; with no match it
            // keeps its previous value.
            if (mVideoPath.equals(videoPath))
                currentIndex = cursorPos;
            cursorPos++;
        }
        if (cursor != null)
            cursor.close();
    }

    static void resetPositionIndex(VideoPlayActivity activity) {
        activity.positionIndex = 0;
    }

    static void playVideoAt(VideoPlayActivity activity, int index) {
        activity.playVideo(index);
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        return shareIntent;
    }

    /**
     * Only in landscape: the video and the side panel get layout weights in proportion to the
     * video's scaled width and the space left over.
     */
    final void resizeVideoPanels() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            float deviceDensity = metrics.density;
            int minVideoWidth = (int) (430 * deviceDensity);
            int blankHeight = (int) (deviceDensity * 50);
            Rect rectgle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            int statusHeight = rectgle.top;
            int contentviewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleHeight = contentviewTop - statusHeight;
            // Available video height is the screen minus the content top and a 50 dp margin,
            // capped at the video's own height.
            int videoHeight = screenHeight - contentviewTop - blankHeight;
            if (height < videoHeight)
                videoHeight = height;
            // Example: density 2, screen 1920 by 1080, content top 100. videoHeight is 880, capped
            // to 720 for a 1280x720 video, so videoWidth is 1280, above the 860 px minimum. The
            // right panel gets 640, and weights 1280 and 640 split the row 2 to 1.
            int videoWidth = (int) (((float) width / (float) height) * videoHeight + 0.5f);
            int playerWidth = screenWidth - (videoWidth >= minVideoWidth ? videoWidth : minVideoWidth);
            Log.d("DrivingRecorder", "=====Height:" + statusHeight + "," + titleHeight + "," + videoHeight + ","
                    + blankHeight);
            Log.d("DrivingRecorder", "=====Width:" + videoWidth + "," + playerWidth + "," + screenWidth);
            findViewById(R.id.left).setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, videoWidth));
            findViewById(R.id.right).setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, playerWidth));
        }
    }

    static void setMapLoaded(VideoPlayActivity activity) {
        activity.mapLoaded = true;
    }

    /**
     * Starts the track of the video whose positions were just loaded: the previous video's line
     * and arrow are cleared, and the ticks draw this one's positions from the first.
     */
    final void drawRoute() {
        resetPositionIndex(this);
        routeOverlay.clearRoute();
    }

    /**
     * Runs once the map's view is laid out; the map is then zoomed by gestures only.
     */
    final void initMap() {
        mapView.showZoomControls(false);
        setMapLoaded(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("DrivingRecorder", "video completed---");
        // videoList is newest first, so the lower index is the next video recorded; below 0
        // playVideo ignores it and currentIndex stays -1.
        playVideo(--currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView inflates the layout holding the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_video_play);

        Log.d("DrivingRecorder", "VideoPlay:onCreate----");
        context = this;
        contentResolver = this.getContentResolver();
        videoTimeView = (TextView) this.findViewById(R.id.videoTime);
        elapsedTimeView = (TextView) this.findViewById(R.id.elapsedTime);
        locationSpeedView = (TextView) this.findViewById(R.id.locationSpeed);
        mediaController = new MediaController(this);
        // MediaController takes the next listener first, then the previous one.
        mediaController.setPrevNextListeners(new NextClickListener(this), new PreviousClickListener(this));

        videoView = (VideoView) this.findViewById(R.id.videoview);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        projection = new String[] { MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT };

        deleteConfirmMessage = getString(R.string.if_confirm_delete_video);

        // baiduMap is null on a fresh instance, so this branch runs on every create. The map
        // starts on a fixed center at zoom level 0, with rotation and the compass off.
        if (baiduMap == null) {
            mapView = (MapView) findViewById(R.id.map);
            baiduMap = mapView.getMap();
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.066, 109.731), 0));
            baiduMap.setOnMapClickListener(new MapClickListener(this));
            UiSettings uiSettings = baiduMap.getUiSettings();
            uiSettings.setCompassEnabled(false);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(false);
        }
        // The route overlay draws on this map; clearRoute in drawRoute and removeLastPoints on
        // seek act on it.
        routeOverlay = new RouteOverlay(baiduMap);
        routeOverlay.resetLine(5);

        // Message 7 on positionHandler is the playback tick that playVideo posts and onPause
        // removes.
        positionHandler = new PlaybackHandler(this);

        adView = (AdView) findViewById(R.id.ad);
        adView.setVisibility(View.VISIBLE);
        // Set the AdListener.
        adView.setAdListener(new AdEventListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("DrivingRecorder", "VideoPlay:onCreateOptionsMenu----");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_play, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_share);
        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (mShareActionProvider != null) {
            // Set a history file different from the default
            mShareActionProvider.setShareHistoryFileName("share_history.xml");
            // videoUri may still be null if no video has played yet; playVideo updates the
            // provider again whenever a video starts.
            mShareActionProvider.setShareIntent(createShareIntent());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
        Log.d("DrivingRecorder", "VideoPlay:onDestroy----");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_delete:
                // The prompt's message is the current video-time text and back cannot dismiss it;
                // DeleteConfirmListener handles the deletion.
                new AlertDialog.Builder(context)
                        .setTitle(deleteConfirmMessage)
                        .setMessage(videoTimeView.getText().toString())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.delete), new DeleteConfirmListener(this))
                        .setNegativeButton(getString(R.string.cancel), new DeleteCancelClickListener(this))
                        .create()
                        .show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();

        Log.d("DrivingRecorder", "VideoPlay:onPause----");

        // The position is saved before stopPlayback releases the player, and pending ticks are
        // removed so none fire while paused.
        positionWhenPaused = videoView.getCurrentPosition();
        videoView.stopPlayback();

        positionHandler.removeMessages(7);

        Log.d("DrivingRecorder", "OnStop: mPositionWhenPaused = " + positionWhenPaused + ", OnStop: video duration = "
                + videoView.getDuration());
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        Log.d("DrivingRecorder", "VideoPlay:onResume----");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
            }
        }
        // onStart has already reloaded the list and set currentIndex from the intent, so the
        // marked video restarts, then seeks to the saved position.
        if (currentIndex >= 0)
            playVideo(currentIndex);
        if (positionWhenPaused >= 0) {
            videoView.seekTo(positionWhenPaused);
            positionWhenPaused = -1;
        }
    }

    /**
     * The seek listener belongs to the player, which the video view hands over once prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnSeekCompleteListener(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d("DrivingRecorder", "video seek completed---" + mp.getCurrentPosition() + "," + lastSeekPosition);
        // Points drawn past the new position are removed from the route, and positionIndex is
        // pulled back by the same count so findPosition matches them again as playback reaches
        // them.
        int indexSpan = calcIndexSpan(mp.getCurrentPosition(), lastSeekPosition);
        routeOverlay.removeLastPoints(indexSpan);
        positionIndex -= indexSpan;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The database helper lives from onStart to onStop, where it is closed and cleared.
        recorderHelper = new DatabaseAdapter(this);
        recorderHelper.initTables();
        // The intent must carry this extra; its path picks the starting video in loadVideoList.
        videoPath = getIntent().getExtras().getString("com.obvarex.android.drivingrecorder.intentExtraName_videoFileName");
        loadVideoList(VIDEO_DIRECTORY);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("DrivingRecorder", "VideoPlay:onStop----");

        if (recorderHelper != null) {
            recorderHelper.close();
            recorderHelper = null;
        }
    }

}
