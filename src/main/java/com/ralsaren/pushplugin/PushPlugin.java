/*
 * Bridges the Getui push SDK to Flutter. Calls on the "push_plugin" method channel are dispatched
 * by name to PushManager operations and answered through the Result. Push payloads flow back to
 * Dart over the "receive_message" event channel. The event sink and a one-message buffer are
 * static, so PluginIntentService can deliver payloads through handlePushMessage without holding an
 * instance. A payload that arrives while no Dart listener exists is buffered until Dart calls
 * getStartMsg.
 */
package com.ralsaren.pushplugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.ralsaren.pushplugin.service.PluginIntentService;
import com.ralsaren.pushplugin.service.PluginPushService;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;

/**
 * One instance serves both channels and keeps the registrar only to reach the application context
 * for each SDK call.
 */
public class PushPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Set by onListen and cleared only by cancelReceiveMessage. While it is null,
     * handlePushMessage buffers payloads instead of sending them.
     */
    private static EventChannel.EventSink pushEventSink;
    private PluginRegistry.Registrar registrar;
    /**
     * Holds at most one undelivered payload, so a newer payload replaces an older one.
     */
    private static String startMsg;

    private PushPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Creates the single handler and attaches it to both channels by name, so Dart must use
     * exactly "push_plugin" and "receive_message".
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final PushPlugin pushPlugin = new PushPlugin(registrar);
        new MethodChannel(registrar.messenger(), "push_plugin")//MethodCall之间的通信
                .setMethodCallHandler(pushPlugin);
        new EventChannel(registrar.messenger(), "receive_message")//EventChannel之间的通信
                .setStreamHandler(pushPlugin);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // An unmatched method name replies notImplemented, which Dart sees as a
        // MissingPluginException.
        switch (methodCall.method) {
            case "initialize"://初始化推送
                initialize(result);
                break;
            case "turnOnPush"://打开推送
                turnOnPush(result);
                break;
            case "turnOffPush"://关闭推送
                turnOffPush(result);
                break;
            case "setTag"://设置标签
                setTag(methodCall, result);
                break;
            case "bindAlias"://绑定别名推送
                bindAlias(methodCall, result);
                break;
            case "unBindAlias"://解绑别名推送
                unBindAlias(methodCall, result);
                break;
            case "getClientid"://获取Clientid
                getClientid(result);
                break;
            case "isPushTurnedOn"://判断是否开启了推送功能
                isPushTurnedOn(result);
                break;
            case "getVersion"://获取SDK版本号
                getVersion(result);
                break;
            case "getStartMsg":
                getStartMsg(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 初始化推送
     *
     * @param result
     */
    private void initialize(MethodChannel.Result result) {
        //第三方开发者集成推送
        PushManager.getInstance().initialize(registrar.context(), PluginPushService.class);
        //为第三方开发者集成个推注册 IntentService
        registerPushIntentService();
        // Replies true right after issuing both registrations, without checking any outcome.
        result.success(true);
    }

    /**
     * 注册接收推送消息的 IntentService
     */
    private void registerPushIntentService() {
        // 注册 IntentService(第三方开发者继承的IntentService)
        PushManager.getInstance().registerPushIntentService(registrar.context(), PluginIntentService.class);
    }

    /**
     * 打开推送功能
     *
     * @param result
     */
    private void turnOnPush(MethodChannel.Result result) {
        PushManager.getInstance().turnOnPush(registrar.context());
        result.success(true);
    }

    /**
     * 关闭推送功能
     *
     * @param result
     */
    private void turnOffPush(MethodChannel.Result result) {
        PushManager.getInstance().turnOffPush(registrar.context());
        result.success(true);
    }

    /**
     * 设置标签
     *
     * @param methodCall
     * @param result
     */
    private void setTag(MethodCall methodCall, MethodChannel.Result result) {
        ArrayList<String> values = methodCall.argument("tags");
        Tag[] tags = null;
        // A missing or empty "tags" list leaves tags null, and null is passed to the SDK.
        // Otherwise each name becomes one Tag, e.g. ["a","b"] gives two Tags named a and b.
        if (values != null && !values.isEmpty()) {
            tags = new Tag[values.size()];
            for (int i = 0; i < values.size(); i++) {
                Tag t = new Tag();
                t.setName(values.get(i));
                tags[i] = t;
            }
        }
        String sn = methodCall.argument("sn");
        // The SDK returns an int status, and only 0 counts as success.
        int code = PushManager.getInstance().setTag(registrar.context(), tags, sn);
        // code 的返回结果
        if (code == 0) {
            result.success(true);
        } else {
            // A nonzero status becomes the error code as text, e.g. 3 is reported as error code
            // "3".
            result.error(String.valueOf(code), "setTag error", "详情查看：http://docs.getui.com/getui/mobile/android/api/#doc-title-7");
        }
    }

    /**
     * 绑定别名，之后可对单个用户进行推送
     *
     * @param methodCall
     * @param result
     */
    private void bindAlias(MethodCall methodCall, MethodChannel.Result result) {
        final String alias = methodCall.argument("alias");
        final String sn = methodCall.argument("sn");
        boolean bindSuc;
        // A null or empty "sn" selects the overload without sn. The SDK's boolean goes back to
        // Dart unchanged.
        if (TextUtils.isEmpty(sn)) {
            bindSuc = PushManager.getInstance().bindAlias(registrar.context(), alias);
        } else {
            bindSuc = PushManager.getInstance().bindAlias(registrar.context(), alias, sn);
        }
        result.success(bindSuc);
    }

    /**
     * 解绑一个Alias绑定的cid
     *
     * @param methodCall
     * @param result
     */
    private void unBindAlias(MethodCall methodCall, MethodChannel.Result result) {
        final String alias = methodCall.argument("alias");
        boolean isSelf = methodCall.argument("isSelf");
        final String sn = methodCall.argument("sn");
        boolean unBindSuc;
        // Uses the same overload choice as bindAlias, and isSelf is passed in both branches.
        if (TextUtils.isEmpty(sn)) {
            unBindSuc = PushManager.getInstance().unBindAlias(registrar.context(), alias, isSelf);
        } else {
            unBindSuc = PushManager.getInstance().unBindAlias(registrar.context(), alias, isSelf, sn);
        }
        result.success(unBindSuc);
    }

    /**
     * 获取Clientid
     *
     * @param result
     */
    private void getClientid(MethodChannel.Result result) {
        result.success(PushManager.getInstance().getClientid(registrar.context()));
    }

    /**
     * 判断是否开启了推送功能
     *
     * @param result
     */
    private void isPushTurnedOn(MethodChannel.Result result) {
        result.success(PushManager.getInstance().isPushTurnedOn(registrar.context()));
    }

    /**
     * 获取SDK版本号
     *
     * @param result
     */
    private void getVersion(MethodChannel.Result result) {
        result.success(PushManager.getInstance().getVersion(registrar.context()));
    }


    /**
     * Hands a buffered payload to a Dart listener at most once. It is cleared after sending, so a
     * second call replies false; with no listener it stays buffered and the call replies false.
     */
    private static synchronized void getStartMsg(MethodChannel.Result result) {
        // Shares the class lock with handlePushMessage, so no payload can be buffered between this
        // check and the clearing below.
        if (pushEventSink != null && !TextUtils.isEmpty(startMsg)) {
            // Because the sink is set, this posts the buffered payload rather than buffering it
            // again.
            handlePushMessage(startMsg);
            startMsg = null;
            result.success(true);
        } else {
            result.success(false);
        }
    }


    /**
     * Receives payloads from PluginIntentService. It sends to Dart when a listener exists,
     * otherwise it buffers the payload for getStartMsg.
     */
    public static synchronized void handlePushMessage(final String msg) {
        if (pushEventSink != null) {
            // The send is posted to the main looper, so the sink runs on the main thread whatever
            // thread called. The task reads the sink field when it runs, not when it is posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pushEventSink.success(msg);
                }
            });
        } else {
            // Overwrites any earlier buffered payload.
            startMsg = msg;
        }
    }

    /**
     * Clears the sink, after which payloads are buffered again.
     */
    public static void cancelReceiveMessage() {
        Log.d("receiveMessage", "cancelReceiveMessage ");
        pushEventSink = null;
    }


    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Log.d("receiveMessage", "onListen ");
        // Replaces any previous sink. A buffered payload is not flushed here, so Dart must call
        // getStartMsg to receive it.
        pushEventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        // Only logs, and the sink stays set until cancelReceiveMessage runs.
        Log.d("receiveMessage", "onCancel");
    }
}
