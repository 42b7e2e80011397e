/*
 * Hosts the Flutter UI and, in onCreate after super.onCreate, registers the analytics, push and
 * video plugins through this activity's registrar. onDestroy calls PushPlugin.cancelReceiveMessage
 * before the Flutter teardown. After that, a payload that arrives later is kept for getStartMsg,
 * as MainActivityTest checks.
 */
package com.ralsaren.assistant;

import android.os.Bundle;

import com.ralsaren.pushplugin.PushPlugin;
import com.ralsaren.sensorsdataplugin.SensorsDataPlugin;
import com.ralsaren.videoplugin.VideoPlugin;

import io.flutter.app.FlutterActivity;

public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SensorsDataPlugin.registerWith(registrarFor(SensorsDataPlugin.class.getName()));
        PushPlugin.registerWith(registrarFor(PushPlugin.class.getName()));
        VideoPlugin.registerWith(registrarFor(VideoPlugin.class.getName()));
    }

    @Override
    protected void onDestroy() {
        PushPlugin.cancelReceiveMessage();
        super.onDestroy();
    }
}
