/*
 * Checks MainActivity's plugin wiring in two ways. First, each of the three channels answers an
 * unknown method with notImplemented, which shows that a handler is registered. Second, a push
 * payload that arrives after the activity is destroyed reaches no listener until a new activity's
 * getStartMsg hands it on.
 */
package com.ralsaren.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsaren.pushplugin.PushPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class MainActivityTest extends ChannelTestBase {
    @Test
    public void registersTheThreePlugins() {
        for (String channel : new String[]{"sensors_data_plugin", "push_plugin", "video_plugin"}) {
            assertTrue(channel, call(channel, "noSuchMethod").notImplemented);
        }
    }

    @Test
    public void payloadAfterDestroyWaitsForGetStartMsg() {
        List<Object> events = listenToPush();
        // Because the activity is destroyed here, the @After teardown acts on the replacement
        // controller assigned below.
        controller.pause().stop().destroy();
        PushPlugin.handlePushMessage("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), events);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        List<Object> restarted = listenToPush();
        // getStartMsg replies true because a kept payload exists; the event reaches the listener
        // only once the main looper runs.
        assertEquals(true, call("push_plugin", "getStartMsg").value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("late"), restarted);
    }
}
