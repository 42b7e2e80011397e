// Stand-in for the Getui push SDK's GTIntentService. The push server and its connection are not rebuilt:
// an intent started into the registered service plays the server's part, and its extras go to the
// matching callback: "clientid", "payload" (bytes), "pid", "online", "action" with "code" (a command's
// result), and "notification" ("arrived" or "clicked") with "title" and "content".
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (extras.containsKey("clientid")) {
            onReceiveClientId(this, extras.getString("clientid"));
        }
        if (extras.containsKey("payload")) {
            onReceiveMessageData(this, new GTTransmitMessage(extras.getByteArray("payload")));
        }
        if (extras.containsKey("pid")) {
            onReceiveServicePid(this, extras.getInt("pid"));
        }
        if (extras.containsKey("online")) {
            onReceiveOnlineState(this, extras.getBoolean("online"));
        }
        if (extras.containsKey("action")) {
            onReceiveCommandResult(this, new GTCmdMessage(extras.getString("action"), extras.getString("code")));
        }
        GTNotificationMessage notification = new GTNotificationMessage(extras.getString("title"), extras.getString("content"));
        if ("arrived".equals(extras.getString("notification"))) {
            onNotificationMessageArrived(this, notification);
        } else if ("clicked".equals(extras.getString("notification"))) {
            onNotificationMessageClicked(this, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
