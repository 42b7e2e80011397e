/*
 * Drives the video plugin's channel from MainActivity and follows the pages it opens.
 * startVideoPage asks for a check-in page with seeking, a vid and two dots. playToEnd builds the
 * player from a launch intent and fires its view's completion listener, as if playback had ended.
 * The tests cover client setup, the result path back to the pending reply, filtering results by
 * request, the list page, errors for empty input, and a page that is not a check-in.
 */
package com.ralsaren.videoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.ralsaren.assistant.ChannelTestBase;
import com.ralsaren.assistant.R;
import com.ralsaren.videoplugin.video.PolyvPlayerActivity;
import com.ralsaren.videoplugin.video.PolyvPlayerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class VideoPluginTest extends ChannelTestBase {
    private static final String CHANNEL = "video_plugin";

    private Reply startVideoPage(String vid) {
        // The dots go under "listDots" as the seconds 5 and 30.
        return call(CHANNEL, "startVideoPage", "vid", vid, "canDrag", true, "isDaka", true, "listDots", new ArrayList<>(Arrays.asList(5, 30)));
    }

    /** The player page's video plays to its end. */
    private static PolyvPlayerActivity playToEnd(Intent intent) {
        PolyvPlayerActivity player = Robolectric.buildActivity(PolyvPlayerActivity.class, intent).setup().get();
        // The view's shadow returns the listener set in onCreate; that listener ignores its
        // MediaPlayer argument, so null is enough.
        shadowOf((PolyvVideoView) player.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        return player;
    }

    @Test
    public void initClientRepliesAndSetsUpTheClient() {
        // The check compares the config against the literal that the plugin passes to setConfig,
        // and confirms that initSetting marked the client initialized.
        assertEquals(true, call(CHANNEL, "initClient").value);
        assertEquals("YOUR_POLYV_SDK_CONFIG", PolyvSDKClient.getInstance().getConfig());
        assertTrue(PolyvSDKClient.getInstance().isInitialized());
    }

    @Test
    public void checkInPageRepliesTheVidAtTheVideosEnd() {
        Reply reply = startVideoPage("v1");
        // The page is started for a result with request code 10001, and the reply stays
        // unanswered, with value null, until that result returns.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        assertEquals(PolyvPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNull(reply.value);

        PolyvPlayerActivity player = playToEnd(started.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Hands the player's own result to MainActivity as a return would, after which the reply
        // holds the vid taken from "data".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertEquals("v1", reply.value);
    }

    @Test
    public void pageLeftWithBackRepliesNullButOtherResultsAreLeftAlone() {
        Reply reply = startVideoPage("v1");
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent other = new Intent("other");
        // A result for another request code, even RESULT_OK with a "data" extra, leaves the reply
        // pending. Only the player's request answers it, and RESULT_CANCELED with no data answers
        // null.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("data", "v1"));
        assertFalse(reply.answered);
        shadowOf(activity).receiveResult(player, Activity.RESULT_CANCELED, null);
        assertTrue(reply.answered);
        assertNull(reply.value);
    }

    @Test
    public void listPageOpensThePlayerForATappedTitle() {
        ArrayList<Object> list = new ArrayList<>(Collections.singletonList(map("title", "Lesson 1", "vid", "v2")));
        // The list call replies at once with a fixed success string, unlike startVideoPage, which
        // replies only when its page returns.
        assertEquals("start video page success", call(CHANNEL, "startVideoListPage", "list", list).value);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolyvPlayerListActivity.class.getName(), started.getComponent().getClassName());
        PolyvPlayerListActivity page = Robolectric.buildActivity(PolyvPlayerListActivity.class, started).setup().get();
        // Tapping row 0 starts the player with that row's vid.
        shadowOf(page.getListView()).performItemClick(0);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PolyvPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v2", player.getStringExtra("vid"));
    }

    @Test
    public void emptyVidOrListRepliesAnError() {
        // An empty vid or an empty list replies with error code "-1".
        assertEquals("-1", startVideoPage("").errorCode);
        assertEquals("-1", call(CHANNEL, "startVideoListPage", "list", new ArrayList<>()).errorCode);
    }

    @Test
    public void pageThatIsNoCheckInEndsWithoutResultAndMayLockTheSeekBar() {
        // With neither check-in nor dragging, the completion leaves the page open and the seek bar
        // stays disabled.
        PolyvPlayerActivity player = playToEnd(PolyvPlayerActivity.newIntent(activity,
                PolyvPlayerActivity.PlayMode.landScape, "v3", false, false, null));
        assertFalse(player.isFinishing());
        assertFalse(((SeekBar) player.findViewById(R.id.seek_bar)).isEnabled());
    }
}
