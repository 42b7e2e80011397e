// Stand-in for the Getui push SDK's PushManager: it keeps this install's client id, push state and aliases
// on the device. The push server is not rebuilt: nothing is sent anywhere.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String VERSION = "stand-in-1.0";
    /** setTag's codes: 0 is success. */
    public static final int TAG_NOT_INITIALIZED = 20001;
    public static final int TAG_EMPTY = 20002;
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn;
    private final Set<String> aliases = new HashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service, gives this install its client id (made once) and turns push on. */
    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putString("clientid", clientId).apply();
        pushOn = true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (clientId != null) {
            context.startService(new Intent(context, service).putExtra("clientid", clientId));
        }
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** The push server would take the tags; sn only names the call. */
    public int setTag(Context context, Tag[] tagParam, String sn) {
        if (clientId == null) {
            return TAG_NOT_INITIALIZED;
        }
        if (tagParam == null || tagParam.length == 0) {
            return TAG_EMPTY;
        }
        return 0;
    }

    public boolean bindAlias(Context context, String alias) {
        return bindAlias(context, alias, null);
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        if (clientId == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        aliases.add(alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return unBindAlias(context, alias, isSelf, null);
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        return clientId != null && !TextUtils.isEmpty(alias) && aliases.remove(alias);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public String getVersion(Context context) {
        return VERSION;
    }
}
