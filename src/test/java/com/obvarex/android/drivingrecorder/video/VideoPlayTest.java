/*
 * Exercises the playback screen with Robolectric's shadow VideoView and MediaPlayer. Each test
 * installs the in-memory media provider and writes recorded positions through DatabaseAdapter;
 * then playB opens the player on b.mp4 and fixes its duration. Time moves by idling the main
 * looper, which runs the screen's posted updates. The assertions show these updates turn the video
 * position into a clock time, find the matching fix and extend the route overlay. The first test
 * walks through the clock, speed, track, sharing, next and completion navigation, and deletion;
 * the second checks that seeking backwards cuts the drawn track back.
 */
package com.obvarex.android.drivingrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.ShareActionProvider;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** Playback of a video chosen in the list (newest first: b, a, c). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /**
     * Base time in milliseconds; b.mp4 is stamped DAY1 + 70000 in the first test and DAY1 in the
     * second, and the fixes are timed from those stamps.
     */
    private static final long DAY1 = 1700000000000L;

    private static String text(VideoPlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static void tick() {
        // Advances the main looper by 200 ms, long enough for the assertions after each call to
        // see the screen's periodic update applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Opens the play screen on b.mp4, two minutes long, and runs its first tick. */
    private static VideoPlayActivity playB() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("com.obvarex.android.drivingrecorder.intentExtraName_videoFileName", CameraStorage.videoDirectory + "/b.mp4");
        // The activity takes the file to play from this extra.
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ((ShadowVideoView) shadowOf((VideoView) play.findViewById(R.id.videoview))).setDuration(120000);
        // The shadow VideoView reports a duration of 0 until it is set; with 120000 in place, the
        // first tick shows 02:00 as the total.
        tick();
        return play;
    }

    @Test
    public void playsWithTimeSpeedAndTrackMovesAlongTheListSharesAndDeletes() {
        Context app = RuntimeEnvironment.getApplication();
        VideoTestMedia media = VideoTestMedia.install();
        String dir = CameraStorage.videoDirectory;
        media.addVideo(dir + "/a.mp4", DAY1, 65000);
        // b is 70 s after a and c is a day earlier, so the newest-first order is b, a, c.
        media.addVideo(dir + "/b.mp4", DAY1 + 70000, 120000);
        media.addVideo(dir + "/c.mp4", DAY1 - 86400000L, 3000);
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.initTables();
        BDLocation loc = new BDLocation();
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        // Speed is stored in km/h and shown as 36.0km/h.
        loc.setSpeed(36f);
        loc.setDirection(275f);
        // Length 19 matches the yyyy-MM-dd HH:mm:ss text the fix time is kept in.
        loc.setTime(RecorderUtils.formatTimestamp(DAY1 + 70000, 19));
        // A single fix at b's start time, so the first tick finds it and opens the route with one
        // point and a start marker.
        db.insertPosition(loc);
        db.close();

        VideoPlayActivity play = playB();
        VideoView video = play.findViewById(R.id.videoview);
        ShadowVideoView shadowVideo = (ShadowVideoView) shadowOf(video);
        assertEquals(dir + "/b.mp4", shadowVideo.getVideoURIString());
        // At position 0 the clock reads b's stamp plus 500 ms, while the elapsed label still shows
        // 00:00.
        assertEquals(RecorderUtils.formatTimestamp(DAY1 + 70500, 19), text(play, R.id.videoTime));
        assertEquals("00:00 / 02:00", text(play, R.id.elapsedTime));
        assertEquals("36.0km/h", text(play, R.id.locationSpeed));
        assertEquals(1, play.routeOverlay.points.size());
        assertTrue(play.baiduMap.getOverlays().contains(play.routeOverlay.startMarker));

        // share offers the playing video
        Object model = ReflectionHelpers.callStaticMethod(ShareActionProvider.class.getClassLoader(),
                "android.support.v7.widget.ActivityChooserModel", "get",
                ClassParameter.from(Context.class, play), ClassParameter.from(String.class, "share_history.xml"));
        // ActivityChooserModel is internal to the support library, so it is fetched by reflection
        // through the share provider's default history file name to read the intent the screen
        // gave it.
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals("video/mp4", share.getType());
        // The stream extra is a Uri parsed from the plain file path, not a content Uri.
        assertEquals(Uri.parse(dir + "/b.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // the controller's next button plays the next (older) video, whose track starts afresh
        MediaController controller = ReflectionHelpers.getField(play, "mediaController");
        // Anchoring makes the controller build its view tree (mRoot), which holds the next button.
        controller.setAnchorView(video);
        // The framework's "next" button id is not public, so it is resolved by name.
        int nextId = Resources.getSystem().getIdentifier("next", "id", "android");
        ((android.view.View) ReflectionHelpers.getField(controller, "mRoot")).findViewById(nextId).performClick();
        assertEquals(dir + "/a.mp4", shadowVideo.getVideoURIString());
        tick();
        // a runs from DAY1 for 65 s and ends at DAY1 + 65000, before the only fix at DAY1 + 70000,
        // so its track has no points and the speed label is blank.
        assertEquals(0, play.routeOverlay.points.size());
        assertEquals("", text(play, R.id.locationSpeed));

        // completion plays the newer one again
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(dir + "/b.mp4", shadowVideo.getVideoURIString());

        // delete removes it and plays the video that takes its place
        shadowOf(play).clickMenuItem(R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Confirming removes b's row, leaving two, and playback moves to a, which now takes b's
        // place at the head of the newest-first list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, media.count("video"));
        assertEquals(dir + "/a.mp4", shadowVideo.getVideoURIString());
    }

    @Test
    public void seekingBackTakesTheTrackBackToTheNewPosition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String dir = CameraStorage.videoDirectory;
        VideoTestMedia.install().addVideo(dir + "/b.mp4", DAY1, 120000);
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.initTables();
        for (int s = 0; s < 4; s++) { // one fix a second from the start
            BDLocation loc = new BDLocation();
            // Latitude rises 0.001 per second, so every fix is a distinct point.
            loc.setLatitude(39.9 + s / 1000.0);
            loc.setLongitude(116.4);
            // Fix times run from DAY1 to DAY1 + 3000, the same as b's stamp, so second s of
            // playback maps to fix s.
            loc.setTime(RecorderUtils.formatTimestamp(DAY1 + s * 1000L, 19));
            db.insertPosition(loc);
        }
        db.close();
        VideoPlayActivity play = playB();
        VideoView video = play.findViewById(R.id.videoview);
        ShadowVideoView shadowVideo = (ShadowVideoView) shadowOf(video);
        // Each one-second seek followed by one second of idling lets an update add that second's
        // fix, giving points for seconds 0 to 3: four in all.
        for (int s = 1; s < 4; s++) {
            video.seekTo(s * 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(4, play.routeOverlay.points.size());

        // the player, handed over once prepared, reports the seek back to second 1
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/b.mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(dir + "/b.mp4");
        player.prepare();
        // The screen keeps the player delivered to onPrepared and listens for its seek completion;
        // the shadow VideoView raises no such event by itself.
        shadowVideo.getOnPreparedListener().onPrepared(player);
        video.seekTo(1000);
        // The shadow player's position is set by hand to 1000, so the seek-complete handling reads
        // second 1.
        shadowOf(player).setCurrentPosition(1000);
        shadowOf(player).invokeSeekCompleteListener();
        // Right after the seek only the point before second 1 remains, the one for second 0.
        assertEquals(1, play.routeOverlay.points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, play.routeOverlay.points.size()); // second 1 is drawn again
    }
}
