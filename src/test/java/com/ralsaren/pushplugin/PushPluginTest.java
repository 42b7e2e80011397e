/*
 * Drives the push plugin through its channel and checks PushManager's state, as well as what
 * PluginIntentService does with intents that play the push server's part. deliver creates that
 * service, passes it the intent and idles the main looper so that posted events are dispatched.
 * The service's callbacks are then observed either as events on the push stream or as lines logged
 * under the GTIntentService tag, which logged joins together.
 */
package com.ralsaren.pushplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.ralsaren.assistant.ChannelTestBase;
import com.ralsaren.pushplugin.service.PluginIntentService;
import com.ralsaren.pushplugin.service.PluginPushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PushPluginTest extends ChannelTestBase {
    private static final String CHANNEL = "push_plugin";

    /** The push server's part: an intent started into the registered service, then the main looper runs. */
    private void deliver(Intent intent) {
        // Each call builds a fresh service instance; startCommand hands the intent to
        // onStartCommand, which routes each extra it finds to the matching callback.
        Robolectric.buildService(PluginIntentService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent payload(String payload) {
        // The payload travels as bytes, the form the SDK callback receives; getBytes encodes with
        // the default charset.
        return new Intent(activity, PluginIntentService.class).putExtra("payload", payload.getBytes());
    }

    private static String logged() {
        // Joins the messages with newlines so a test can search all of them with contains.
        return ShadowLog.getLogsForTag("GTIntentService").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void initializeGivesAClientIdThatReachesTheIntentService() {
        // initialize has to come first, since it creates the client id and starts the push
        // service. getVersion returns PushManager.VERSION unchanged.
        assertEquals(true, call(CHANNEL, "initialize").value);
        String clientId = (String) call(CHANNEL, "getClientid").value;
        assertNotNull(clientId);
        assertEquals(PushManager.VERSION, call(CHANNEL, "getVersion").value);

        // The first service initialize starts is PluginPushService. The next started service
        // carries the client id, and delivering it shows the id reaching onReceiveClientId's log
        // line.
        Intent pushService = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PluginPushService.class.getName(), pushService.getComponent().getClassName());
        deliver(shadowOf(activity.getApplication()).getNextStartedService());
        assertTrue(logged().contains("clientid = " + clientId));
    }

    @Test
    public void turnOffAndOnPush() {
        call(CHANNEL, "initialize");
        // Each switch replies true, and isPushTurnedOn then reports the new state.
        assertEquals(true, call(CHANNEL, "turnOffPush").value);
        assertEquals(false, call(CHANNEL, "isPushTurnedOn").value);
        assertEquals(true, call(CHANNEL, "turnOnPush").value);
        assertEquals(true, call(CHANNEL, "isPushTurnedOn").value);
    }

    @Test
    public void setTagRepliesTrueOrAnErrorWithTheSdkCode() {
        call(CHANNEL, "initialize");
        // Tags go as a list of strings plus a serial number sn. An empty list makes setTag return
        // TAG_EMPTY, which the plugin reports as an error code in string form, so 20002 becomes
        // "20002".
        assertEquals(true, call(CHANNEL, "setTag", "tags", new ArrayList<>(Arrays.asList("vip", "new")), "sn", "1").value);
        assertEquals(String.valueOf(PushManager.TAG_EMPTY), call(CHANNEL, "setTag", "tags", new ArrayList<>(), "sn", "2").errorCode);
    }

    @Test
    public void bindAndUnbindAliasWithAndWithoutSn() {
        call(CHANNEL, "initialize");
        // unBindAlias succeeds only for a bound alias: the first call removes "a", so the second
        // finds nothing and replies false. sn is optional in both calls.
        assertEquals(true, call(CHANNEL, "bindAlias", "alias", "a").value);
        assertEquals(true, call(CHANNEL, "unBindAlias", "alias", "a", "isSelf", true, "sn", "1").value);
        assertEquals(false, call(CHANNEL, "unBindAlias", "alias", "a", "isSelf", true).value);
        assertEquals(true, call(CHANNEL, "bindAlias", "alias", "b", "sn", "2").value);
        assertEquals(true, call(CHANNEL, "unBindAlias", "alias", "b", "isSelf", false).value);
    }

    @Test
    public void payloadReachesTheListenerButAnEmptyOneDoesNot() {
        List<Object> events = listenToPush();
        // The empty payload produces no event, so "hello" is the only entry.
        deliver(payload(""));
        deliver(payload("hello"));
        assertEquals(Collections.singletonList("hello"), events);
    }

    @Test
    public void payloadWithoutListenerIsHandedOnOnceByGetStartMsg() {
        // With no listener yet, the payload is kept and getStartMsg replies false. Once a listener
        // exists, getStartMsg replies true and hands the payload on once, and the next call
        // replies false. The event itself lands when the looper idles.
        deliver(payload("kept"));
        assertEquals(false, call(CHANNEL, "getStartMsg").value);
        List<Object> events = listenToPush();
        assertEquals(true, call(CHANNEL, "getStartMsg").value);
        assertEquals(false, call(CHANNEL, "getStartMsg").value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("kept"), events);
    }

    @Test
    public void otherCallbacksAreLogged() {
        // One intent may carry several extras; the online state and the clicked notification each
        // reach their own callback, which only logs.
        deliver(new Intent(activity, PluginIntentService.class).putExtra("online", true).putExtra("notification", "clicked"));
        assertTrue(logged().contains("onReceiveOnlineState = true"));
        assertTrue(logged().contains("onNotificationMessageClicked"));
    }
}
