/*
 * Sets up the "video_plugin" method channel and routes its calls to one VideoDelegate built on the
 * registrar's activity. The same delegate is added as an activity-result listener so it can send
 * the deferred player replies.
 */
package com.ralsaren.videoplugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class VideoPlugin implements MethodChannel.MethodCallHandler {

    private VideoDelegate delegate;

    private VideoPlugin(VideoDelegate delegate) {
        this.delegate = delegate;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "video_plugin");
        VideoDelegate delegate = new VideoDelegate(registrar.activity());
        registrar.addActivityResultListener(delegate);
        channel.setMethodCallHandler(new VideoPlugin(delegate));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // initClient replies true right after setup. The two start methods reply through the
        // delegate. Any other method name gets notImplemented.
        if (call.method.equals("initClient")) {
            delegate.initClient();
            result.success(true);
        } else if (call.method.equals("startVideoPage")) {
            delegate.startVideoPage(call, result);
        } else if (call.method.equals("startVideoListPage")) {
            delegate.startVideoListPage(call, result);
        } else {
            result.notImplemented();
        }
    }
}
