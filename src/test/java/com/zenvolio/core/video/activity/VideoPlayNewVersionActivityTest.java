/*
 * Robolectric tests of the video room screen, opened by room number against an in-process backend.
 * The screen loads the room and its host, counts a play, and lets the viewer follow the host
 * through a dialog, like the room, and comment; comments from others appear through the room's
 * poll. setUp registers bob with a role for interest 1001, and room() creates rooms in that
 * interest hosted by bob or by the viewer. The backend's state is read directly for checks, and
 * the comment injected from the test is added while holding the state's monitor.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.video.livelist.LiveCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import backend.CommentEndpoints;
import backend.VideoEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J37: watching a video room: follow the host, like, comment, and the room's news by its poll. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayNewVersionActivityTest {
    private BackendServer backend;
    private BackendState state;
    private long bob;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        state = backend.getState();
        // bob is the id of bob's role for interest 1001, the id rooms and follow checks use.
        bob = state.user(backend.addUser("bob", "pw")).roleByInterest(1001).id;
    }

    /**
     * The status sets the room's case: 1 is a followable room, 2 is the viewer's own recording,
     * and 4 closes with "直播已经删除".
     */
    private VideoEndpoints.Room room(long rid, int status) {
        VideoEndpoints.Room r = state.videos.createRoom(1001, rid);
        r.title = "登山直播";
        r.status = status;
        return r;
    }

    /** Opens the room as the video list does. */
    private Activity watch(VideoEndpoints.Room room) {
        return AppRun.open(VideoPlayNewVersionActivity.class, "room_number", room.roomNo);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Comments are read from the fragment tagged "video_comment" and formatted as "nick:text" for
     * comparison.
     */
    private static List<String> comments(Activity a) {
        LiveCommentFragment f = (LiveCommentFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("video_comment");
        List<String> texts = new ArrayList<>();
        for (Comment c : f.getComments()) {
            texts.add(c.getNickName() + ":" + c.getComment());
        }
        return texts;
    }

    /**
     * The looper is idled so the dialog the opener shows exists before its follow button is
     * clicked; the same button follows and later unfollows.
     */
    private void followDialogButton(Activity a, int opener) {
        a.findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow).performClick();
    }

    @Test
    public void followTheHostLikeAndComment() {
        VideoEndpoints.Room room = room(bob, 1);
        long me = AppRun.login(backend, "anna").getId();
        Activity a = watch(room);
        AppRun.waitFor(() -> text(a, R.id.tv_name).equals("bob"));
        // One opening counts exactly one play.
        assertEquals(1, room.playTimes);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_follow).getVisibility());

        followDialogButton(a, R.id.tv_follow);
        AppRun.waitFor(() -> state.profiles.isFollowing(me, bob));
        AppRun.waitFor(() -> a.findViewById(R.id.tv_follow).getVisibility() == View.GONE);

        a.findViewById(R.id.iv_heart).performClick();
        // Likes are keyed "onlineVideo_" plus the room number, while comments use "video_" plus
        // the room number.
        AppRun.waitFor(() -> state.profiles.praisesOf("onlineVideo_" + room.roomNo).size() == 1);
        assertEquals(me, state.profiles.praisesOf("onlineVideo_" + room.roomNo).get(0).rid);

        ((EditText) a.findViewById(R.id.et_comment)).setText("加油");
        a.findViewById(R.id.tv_send).performClick();
        AppRun.waitFor(() -> comments(a).contains("anna:加油"));
        CommentEndpoints.Comment sent = state.comments.comments.get(0);
        assertEquals("video_" + room.roomNo, sent.keyPoint);
        assertEquals(me, sent.roleId);
        // The input is cleared once the comment is sent.
        assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());

        // the host's answer comes with the room's next poll, five seconds on
        synchronized (state) {
            state.comments.add("video_" + room.roomNo, 1001, bob, "谢谢", "bob", 0, "");
        }
        // Each pass advances one second, so the loop ends once the poll has fetched the host's
        // reply.
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return comments(a).contains("bob:谢谢");
        });

        // the host's card from the avatar: following again stops following
        followDialogButton(a, R.id.iv_avatar);
        AppRun.waitFor(() -> !state.profiles.isFollowing(me, bob));
        AppRun.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void myOwnRecordingOffersNoFollowNorWatchersAndAnEmptyCommentIsNotSent() {
        long me = AppRun.login(backend, "anna").getId();
        Activity a = watch(room(me, 2));
        AppRun.waitFor(() -> text(a, R.id.tv_name).equals("anna"));
        // The host is the viewer, so both the follow button and the watcher strip are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_follow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_watcher).getVisibility());

        ((EditText) a.findViewById(R.id.et_comment)).setText("  ");
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(state.comments.comments.isEmpty());
    }

    @Test
    public void aDeletedRoomClosesWithItsMessage() {
        AppRun.login(backend, "anna");
        Activity a = watch(room(bob, 4));
        AppRun.waitFor(a::isFinishing);
        assertEquals("直播已经删除", ShadowToast.getTextOfLatestToast());
        // The deleted room, read back by its number, still has 0 plays, so a deleted room is not
        // counted.
        assertEquals(0, state.videos.room("700001").playTimes);
    }
    @Test
    public void theHeartAndTheClearModeWorkWithoutTheRoomsDetails() {
        AppRun.login(backend, "anna");
        // No room has the number 799999, so loading it fails with "直播不存在".
        Activity a = AppRun.open(VideoPlayNewVersionActivity.class, "room_number", "799999");
        AppRun.waitFor(() -> "直播不存在".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.iv_heart).performClick();
        // iv_clear toggles the bottom bar between GONE and VISIBLE, even though the room never
        // loaded.
        a.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom).getVisibility());
        a.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom).getVisibility());
    }
}
