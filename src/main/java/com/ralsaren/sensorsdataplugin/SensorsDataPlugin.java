/*
 * Bridges Flutter's "sensors_data_plugin" method channel to the Sensors Data analytics SDK.
 * onMethodCall dispatches by method name. init creates the shared SDK instance with the server
 * URL, registers an app-name super property, records an install event and enables start and end
 * auto-tracking. The other handlers check their arguments and call the shared instance. They reply
 * false when a required argument is null or empty and true once the SDK call is made, so false
 * means the input was rejected, not that tracking failed.
 */
package com.ralsaren.sensorsdataplugin;

import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Fixed at DEBUG_OFF and passed to the SDK in init, and nothing here changes it.
     */
    final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF; // Debug 模式选项
    private PluginRegistry.Registrar registrar;
    private String TAG = "SensorsDataAPI";

    private SensorsDataPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Each registration creates a new handler that keeps the registrar for its context.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "sensors_data_plugin");
        channel.setMethodCallHandler(new SensorsDataPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Method names are compared exactly, and Dart's "trackTimerStart" and "trackTimerEnd" map
        // to the ...ForEvent methods.
        if (methodCall.method.equals("init")) {
            init(methodCall, result);
        } else if (methodCall.method.equals("setupUserLoginID")) {
            setupUserLoginID(methodCall, result);
        } else if (methodCall.method.equals("setupUserInfo")) {
            setupUserInfo(methodCall, result);
        } else if (methodCall.method.equals("trackTimerStart")) {
            trackTimerStartForEvent(methodCall, result);
        } else if (methodCall.method.equals("trackTimerEnd")) {
            trackTimerEndForEvent(methodCall, result);
        } else if (methodCall.method.equals("setAppViewScreen")) {
            setAppViewScreen(methodCall, result);
        } else if (methodCall.method.equals("track")) {
            trackEvent(methodCall, result);
        } else {
            result.notImplemented();
        }
    }

    private void init(MethodCall methodCall, MethodChannel.Result result) {
        final String url = methodCall.argument("serverUrl");
        final String configureUrl = methodCall.argument("configureUrl");
        final String launchOptions = methodCall.argument("launchOptions");
        final String appName = methodCall.argument("appName");
        //初始化 SDK
        SensorsDataAPI.sharedInstance(registrar.context(), url, SA_DEBUG_MODE);

        // Each step has its own try, so an exception in one is logged and the later steps still
        // run. The no-argument sharedInstance() calls use the instance created just above.
        try {
            JSONObject properties = new JSONObject();
            // A null appName is not stored, because JSONObject.put with a null value removes the
            // key, so no appName property is registered.
            properties.put("appName", appName);
            // 设置所有事件都带有的属性，通常传入不会改变的属性，比如 App 名称，SDK 类型，如 Android 或 iOS 等环境常量，
            // 这些属性会存储到本地，可以使用 clearSuperProperties 和 unregisterSuperProperty 删除。
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            // Reads the download channel from application meta-data under this key and sends it as
            // the DownloadChannel property of an AppInstall event.
            String channel = SensorsDataUtils.getApplicationMetaData(registrar.context(),
                    "YOUR_DOWNLOAD_CHANNEL");
            JSONObject downLoadChannel = new JSONObject();
            downLoadChannel.put("DownloadChannel", channel);

            // 该事件是帮你的 App 自动采集渠道 来源，请确保在 enableAutoTrack 之前调用
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", downLoadChannel);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        // Catches any Exception, while the two blocks above catch only JSONException.
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);

            // 开启 AutoTrack
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        // Replies true even if a step above failed and was logged.
        result.success(true);
    }

    private void setupUserLoginID(MethodCall methodCall, MethodChannel.Result result) {
        final String userId = methodCall.argument("userId");
        // Null or empty ids are rejected before login is called.
        if (TextUtils.isEmpty(userId)) {
            result.success(false);
        } else {
            SensorsDataAPI.sharedInstance().login(userId);
            result.success(true);
        }
    }

    private void setupUserInfo(MethodCall methodCall, MethodChannel.Result result) {
        final Map<String, Object> data = methodCall.argument("data");
        if (data == null) {
            result.success(false);
        } else {
            // Map entries become JSON properties one to one, e.g. {"age": 3} sets profile property
            // age to 3.
            JSONObject properties = new JSONObject(data);
            //仅首次设置用户属性
            boolean isOnce = methodCall.argument("isOnce");
            if (isOnce) {
                SensorsDataAPI.sharedInstance().profileSetOnce(properties);
            } else {
                //对应更新
                SensorsDataAPI.sharedInstance().profileSet(properties);
            }
            result.success(true);
        }
    }

    private void trackEvent(MethodCall methodCall, MethodChannel.Result result) {
        final String eventName = methodCall.argument("eventName");
        final Map<String, Object> data = methodCall.argument("data");
        // Both an event name and a data map are required. An empty map is accepted and tracks the
        // event with no properties.
        if (TextUtils.isEmpty(eventName) || data == null) {
            result.success(false);
        } else {
            JSONObject properties = new JSONObject(data);
            SensorsDataAPI.sharedInstance().track(eventName, properties);
            result.success(true);
        }
    }

    /**
     * 计算事件时长，开始计时
     * <p>
     * trackTimerStart，trackTimerEnd 先后调用
     *
     * @param methodCall
     * @param result
     */
    private void trackTimerStartForEvent(MethodCall methodCall, MethodChannel.Result result) {
        final String eventName = methodCall.argument("eventName");
        // Start and end are matched by eventName, so both calls need the same name for the
        // duration to be measured.
        if (!TextUtils.isEmpty(eventName)) {
            //计时器，记录某个 track 事件开始
            SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * 计算事件时长，结束计时
     *
     * @param methodCall
     * @param result
     * @see #trackTimerStartForEvent(MethodCall, MethodChannel.Result)
     */
    private void trackTimerEndForEvent(MethodCall methodCall, MethodChannel.Result result) {
        final String eventName = methodCall.argument("eventName");
        if (!TextUtils.isEmpty(eventName)) {
            //计时器，事件结束
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName);
            result.success(true);
        } else {
            result.success(false);
        }
    }

    private void setAppViewScreen(MethodCall methodCall, MethodChannel.Result result) {
        final String url = methodCall.argument("url");
        final String title = methodCall.argument("title");
        final String screenName = methodCall.argument("screenName");
        // url, title and screenName must all be non-empty, and the first empty one ends the check
        // with false.
        if (TextUtils.isEmpty(url)) {
            result.success(false);
        } else if (TextUtils.isEmpty(title)) {
            result.success(false);
        } else if (TextUtils.isEmpty(screenName)) {
            result.success(false);
        } else {
            try {
                // 设置页面的 $title、$screen_name 属性，并以 url 记录页面浏览
                JSONObject properties = new JSONObject();
                properties.put("$title", title);
                properties.put("$screen_name", screenName);
                SensorsDataAPI.sharedInstance().trackViewScreen(url, properties);
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
            // Replies true even when building the properties threw and trackViewScreen was
            // skipped.
            result.success(true);
        }
    }
}
