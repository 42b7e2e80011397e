/*
 * A push service with no behaviour of its own that the push SDK starts; onBind returns null, so it
 * accepts no bound clients.
 */
package com.ralsaren.pushplugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推SDK运行所用的推送服务，由 PushManager.initialize 启动
 */
public class PluginPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
