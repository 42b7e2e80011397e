/*
 * Receives Getui SDK callbacks in a service and acts only on pass-through messages. Their payload
 * bytes become a string, which goes to PushPlugin.handlePushMessage to be sent to Dart or
 * buffered. Client id, online state, command results and notification arrival or clicks are only
 * logged, and the service pid callback does nothing.
 */
package com.ralsaren.pushplugin.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralsaren.pushplugin.PushPlugin;

public class PluginIntentService extends GTIntentService {

    /**
     * Android instantiates services through a public no-argument constructor.
     */
    public PluginIntentService() {
    }

    //onReceiveServicePid方法，cid服务的进程ID
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    //onReceiveClientId方法，当SDK初始化完成后返回给开发者clientid值
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
    }

    //onReceiveMessageData方法，处理透传消息
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();

        // new String(byte[]) decodes the bytes with the platform default charset.
        String str = new String(payload);
        Log.e("GTIntentService", "onReceiveMessageData -> gtTransmitMessage = " + str);
        // An empty payload is logged but not forwarded, so it cannot overwrite a buffered message.
        if (!TextUtils.isEmpty(str)) {
            PushPlugin.handlePushMessage(str);
        }
    }

    //onReceiveOnlineState方法，获取用户当前状态
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState -> onReceiveOnlineState = " + online);
    }

    //onReceiveCommandResult方法，获取接口调用结果
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> gtCmdMessage = " + gtCmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.e("GTIntentService", "onNotificationMessageArrived -> gtNotificationMessage = " + gtNotificationMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.e("GTIntentService", "onNotificationMessageClicked -> gtNotificationMessage = " + gtNotificationMessage.toString());
    }


}
