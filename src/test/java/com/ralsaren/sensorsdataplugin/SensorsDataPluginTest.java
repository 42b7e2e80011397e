/*
 * Exercises the analytics plugin's channel methods and reads back what the SDK recorded, where
 * each record is a JSON line logged under SensorsDataAPI.LOG_TAG. Every test starts with init,
 * which sets a server URL and an app name that later records carry as appName. The tests cover
 * install and app start and end, login id, profile set and set-once, custom and timed events, and
 * page views. They also check that calls missing a required field reply false and record nothing.
 */
package com.ralsaren.sensorsdataplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsaren.assistant.ChannelTestBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class SensorsDataPluginTest extends ChannelTestBase {
    private static final String CHANNEL = "sensors_data_plugin";

    /** The n-th record that the SDK logged, counted from the end when n is negative. */
    private static JSONObject record(int n) throws JSONException {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SensorsDataAPI.LOG_TAG);
        // A negative n counts back from the end: n = -1 with 5 logs reads index 4, the latest
        // record. An index outside the list throws.
        return new JSONObject(logs.get(n < 0 ? logs.size() + n : n).msg);
    }

    private static JSONObject properties() throws JSONException {
        // Properties of the most recent record.
        return record(-1).getJSONObject("properties");
    }

    @Before
    public void init() {
        // Runs before every test, so record 0 is always the event that init itself tracked.
        assertEquals(true, call(CHANNEL, "init", "serverUrl", "http://localhost/sa", "appName", "Assistant").value);
    }

    @Test
    public void initTracksInstallAndAppStartWithAppName() throws JSONException {
        assertEquals("AppInstall", record(0).getString("event"));
        assertEquals("official", record(0).getJSONObject("properties").getString("DownloadChannel"));
        assertEquals("Assistant", record(0).getJSONObject("properties").getString("appName"));
        // Leaving and re-entering the activity adds $AppEnd and then $AppStart, as records 1 and
        // 2.
        controller.pause().stop().start();
        assertEquals("$AppEnd", record(1).getString("event"));
        assertEquals("$AppStart", record(2).getString("event"));
    }

    @Test
    public void setupUserLoginIdLogsTheUserIn() throws JSONException {
        // After login, later events carry the login id as distinct_id.
        assertEquals(true, call(CHANNEL, "setupUserLoginID", "userId", "u1").value);
        call(CHANNEL, "track", "eventName", "buy", "data", map());
        assertEquals("u1", record(-1).getString("distinct_id"));
    }

    @Test
    public void setupUserInfoSetsAndSetOnceKeepsWhatIsSet() throws JSONException {
        // With isOnce false the value is set; with isOnce true an existing value is not
        // overwritten, so the latest record's name is still "a".
        assertEquals(true, call(CHANNEL, "setupUserInfo", "data", map("name", "a"), "isOnce", false).value);
        assertEquals("a", properties().getString("name"));
        call(CHANNEL, "setupUserInfo", "data", map("name", "b"), "isOnce", true);
        assertEquals("a", properties().getString("name"));
    }

    @Test
    public void trackRecordsTheEventOverTheSuperProperties() throws JSONException {
        // The event's own properties are recorded together with the appName super property from
        // init.
        assertEquals(true, call(CHANNEL, "track", "eventName", "buy", "data", map("price", 3)).value);
        assertEquals("buy", record(-1).getString("event"));
        assertEquals(3, properties().getInt("price"));
        assertEquals("Assistant", properties().getString("appName"));
    }

    @Test
    public void trackTimerRecordsTheDuration() throws JSONException {
        assertEquals(true, call(CHANNEL, "trackTimerStart", "eventName", "watch").value);
        // Advances the looper's clock by 2 s between start and end. $event_duration is in seconds,
        // so it reads 2.0 within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(true, call(CHANNEL, "trackTimerEnd", "eventName", "watch").value);
        assertEquals("watch", record(-1).getString("event"));
        assertEquals(2.0, properties().getDouble("$event_duration"), 0.01);
    }

    @Test
    public void setAppViewScreenRecordsThePage() throws JSONException {
        assertEquals(true, call(CHANNEL, "setAppViewScreen", "url", "home/1", "title", "Home", "screenName", "HomePage").value);
        assertEquals("home/1", properties().getString("$url"));
        assertEquals("Home", properties().getString("$title"));
        assertEquals("HomePage", properties().getString("$screen_name"));
    }

    @Test
    public void missingFieldsReplyFalseAndTrackNothing() {
        // Counts the records beforehand, so the last check proves that none of these calls added
        // one.
        int recorded = ShadowLog.getLogsForTag(SensorsDataAPI.LOG_TAG).size();
        // Each row is a method name followed by key/value arguments, and each row empties or omits
        // one required field. The rows cover an empty userId, missing data for setupUserInfo, an
        // empty eventName, missing data for track, a missing or empty timer eventName, and each of
        // url, title and screenName missing in turn.
        Object[][] calls = {
                {"setupUserLoginID", "userId", ""},
                {"setupUserInfo", "isOnce", false},
                {"track", "eventName", "", "data", map()},
                {"track", "eventName", "buy"},
                {"trackTimerStart"},
                {"trackTimerEnd", "eventName", ""},
                {"setAppViewScreen", "title", "Home", "screenName", "HomePage"},
                {"setAppViewScreen", "url", "home/1", "screenName", "HomePage"},
                {"setAppViewScreen", "url", "home/1", "title", "Home"}};
        for (Object[] c : calls) {
            // Drops the method name so that only the key/value pairs are passed on.
            Object[] arguments = Arrays.copyOfRange(c, 1, c.length);
            assertEquals((String) c[0], false, call(CHANNEL, (String) c[0], arguments).value);
        }
        assertEquals(recorded, ShadowLog.getLogsForTag(SensorsDataAPI.LOG_TAG).size());
    }
}
