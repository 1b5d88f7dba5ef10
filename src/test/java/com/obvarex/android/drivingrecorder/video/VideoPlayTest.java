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
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private static final long DAY1 = 1700000000000L;
    private VideoTestMedia media;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = VideoTestMedia.install();
        String dir = CameraStorage.videoDirectory;
        media.addVideo(dir + "/a.mp4", DAY1, 65000);
        media.addVideo(dir + "/b.mp4", DAY1 + 70000, 120000);
        media.addVideo(dir + "/c.mp4", DAY1 - 86400000L, 3000);
    }

    @Test
    public void playsShowsTimeSpeedTrackAndMovesAlongTheList() {
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.initTables();
        BDLocation loc = new BDLocation();
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        loc.setSpeed(36f);
        loc.setDirection(275f);
        loc.setTime(RecorderUtils.formatTimestamp(DAY1 + 70000, 19));
        db.insertPosition(loc);
        db.close();

        Intent intent = new Intent(app, VideoPlayActivity.class)
                .putExtra("com.obvarex.android.drivingrecorder.intentExtraName_videoFileName", CameraStorage.videoDirectory + "/b.mp4");
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        VideoView video = play.findViewById(R.id.videoview);
        ShadowVideoView sv = (ShadowVideoView) shadowOf(video);
        System.out.println("URI " + sv.getVideoURIString() + " playing " + video.isPlaying());
        sv.setDuration(120000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("T " + ((TextView) play.findViewById(R.id.videoTime)).getText() + " | " + ((TextView) play.findViewById(R.id.elapsedTime)).getText() + " | " + ((TextView) play.findViewById(R.id.locationSpeed)).getText());
        System.out.println("MAP " + play.routeOverlay.points + " " + play.routeOverlay.startMarker);
        MediaController mc = ReflectionHelpers.getField(play, "mediaController");
        mc.setAnchorView(video);
        int nextId = Resources.getSystem().getIdentifier("next", "id", "android");
        System.out.println("NEXTID " + nextId);
        View next = ((View) ReflectionHelpers.getField(mc, "mRoot")).findViewById(nextId);
        System.out.println("NEXT " + next);
        next.performClick();
        System.out.println("URI " + sv.getVideoURIString());
        sv.getOnCompletionListener().onCompletion(null);
        System.out.println("URI " + sv.getVideoURIString());
        shadowOf(Looper.getMainLooper()).idle();
        Object model = ReflectionHelpers.callStaticMethod(ShareActionProvider.class.getClassLoader(), "android.support.v7.widget.ActivityChooserModel", "get",
                ReflectionHelpers.ClassParameter.from(Context.class, play), ReflectionHelpers.ClassParameter.from(String.class, "share_history.xml"));
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        System.out.println("SHARE " + share + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(play).clickMenuItem(R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("URI " + sv.getVideoURIString() + " count " + media.count("video"));
    }
}
