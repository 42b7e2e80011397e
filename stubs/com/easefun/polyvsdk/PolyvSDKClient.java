// Stand-in for the Polyv video SDK's client: it keeps the account's config, key and IV. Polyv's servers
// are not rebuilt, so nothing is checked against them.
package com.easefun.polyvsdk;

import android.content.Context;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String config;
    private String aeskey;
    private String iv;
    private boolean initialized;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String aeskey, String iv, Context context) {
        this.config = config;
        this.aeskey = aeskey;
        this.iv = iv;
    }

    public void initSetting(Context context) {
        initialized = config != null && aeskey != null && iv != null;
    }

    public String getConfig() {
        return config;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
