// Stand-in for Flutter's FlutterActivity (v1 embedding): an Activity holding one messenger, where Dart's
// side is played by whoever calls it, and handing activity results to the plugins' listeners.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class FlutterActivity extends Activity implements PluginRegistry, PluginRegistry.Registrar {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    public BinaryMessenger getFlutterView() {
        return messenger;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // The pluginKey is ignored and this activity itself is returned, whereas Flutter's
        // registry gives each key its own registrar and throws on a reused key.
        return this;
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public Context context() {
        return getApplicationContext();
    }

    @Override
    public BinaryMessenger messenger() {
        return messenger;
    }

    @Override
    public Registrar addActivityResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : resultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
