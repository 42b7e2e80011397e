/*
 * Base class for Robolectric tests that drive the app's plugins through MainActivity's Flutter
 * view, playing Dart's side. Before each test it builds and fully sets up a fresh MainActivity,
 * and afterwards it pauses, stops and destroys it. call packs key/value pairs into a map, invokes
 * a method on the named channel and records the outcome in a Reply. listenToPush collects events
 * from the push stream.
 */
package com.ralsaren.assistant;

import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts MainActivity as the app does and plays Dart's part on its messenger.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeApp() {
        // A subclass may replace controller during a test; this tears down whichever activity the
        // field holds at the end.
        controller.pause().stop().destroy();
    }

    /** A map as Dart's arrive: a HashMap of the given key, value pairs. */
    protected static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads the arguments two at a time. An odd count throws ArrayIndexOutOfBoundsException,
        // and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected Reply call(String channel, String method, Object... keyValues) {
        Reply reply = new Reply();
        activity.getFlutterView().invokeMethod(channel, method, map(keyValues), reply);
        return reply;
    }

    /** Listens on the push events as Dart would; the returned list fills as events arrive. */
    protected List<Object> listenToPush() {
        final List<Object> events = new ArrayList<>();
        // The list gains an entry per event; events dispatched through the main looper appear only
        // after the looper is idled.
        activity.getFlutterView().listen("receive_message", null, events::add);
        return events;
    }

    /**
     * Records whichever outcome arrived. answered is set only by success, so an error or
     * notImplemented leaves it false and value null. error keeps only the code.
     */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        public void success(Object result) {
            answered = true;
            value = result;
        }

        public void error(String code, String message, Object details) {
            errorCode = code;
        }

        public void notImplemented() {
            notImplemented = true;
        }
    }
}
