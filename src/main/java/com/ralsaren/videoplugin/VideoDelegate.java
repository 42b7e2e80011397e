/*
 * Bridges Flutter channel calls to Polyv video pages on Android: it configures the SDK client,
 * opens a single-video player for a result, or opens a list page. The single-video reply is
 * deferred: startVideoPage parks its Result in the static channelResult, and onActivityResult
 * answers it when request code 10001 returns. The list page replies at once.
 */
package com.ralsaren.videoplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.ralsaren.videoplugin.video.PolyvPlayerActivity;
import com.ralsaren.videoplugin.video.PolyvPlayerListActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Map;

public class VideoDelegate implements PluginRegistry.ActivityResultListener {

    /**
     * Pending reply of the latest startVideoPage call, set just before the player starts; a later
     * call overwrites it.
     */
    public static MethodChannel.Result channelResult;
    private Activity activity;
    private String aeskey = "YOUR_POLYV_AES_KEY";
    private String iv = "YOUR_POLYV_IV";
    private String config = "YOUR_POLYV_SDK_CONFIG";

    public VideoDelegate(Activity activity) {
        this.activity = activity;
    }

    public void initClient() {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        // Hands the config string, key and iv to the shared SDK client, then initialises its
        // settings with the same activity.
        client.setConfig(config, aeskey, iv, activity);
        client.initSetting(activity);
    }

    public void startVideoPage(MethodCall methodCall, MethodChannel.Result result) {
        String vid = methodCall.argument("vid");
        boolean canDrag = methodCall.argument("canDrag");
        boolean isDaka = methodCall.argument("isDaka");
        ArrayList<Integer> dotList = methodCall.argument("listDots");
        if (dotList != null)
            Log.i("VideoPlugin", "listDots:" + dotList.toString());
        // A null or empty vid gets an error straight away and opens nothing; otherwise the reply
        // waits until the player closes.
        if (!TextUtils.isEmpty(vid)) {
            channelResult = result;
            Intent intent = PolyvPlayerActivity.newIntent(activity, PolyvPlayerActivity.PlayMode.landScape, vid, canDrag, isDaka, dotList);
            // onActivityResult matches this request code to know the reply belongs to
            // channelResult.
            activity.startActivityForResult(intent, 10001);
        } else {
            result.error("-1", "vid is null", "vid 参数不能为空");
        }
    }

    public void startVideoListPage(MethodCall methodCall, MethodChannel.Result result) {
        ArrayList<Map<String, String>> list = methodCall.argument("list");
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(activity, PolyvPlayerListActivity.class);
            Bundle data = new Bundle();
            // The list goes to the page as a serializable extra under "list"; success here only
            // means the page was started.
            data.putSerializable("list", list);
            intent.putExtras(data);
            activity.startActivity(intent);
            result.success("start video page success");
        } else {
            result.error("-1", "list is null", "list 参数不能为空");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes to other listeners. A page left with back, or
        // with no result intent, replies null.
        if (requestCode != 10001) {
            return false;
        }
        // Example: RESULT_OK with a "data" extra of "done" replies "done"; RESULT_CANCELED replies
        // null.
        String result = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("data") : null;
        try {
            channelResult.success(result);
        } catch (Exception e) {
            Log.w("VideoPlugin", "返回异常 msg:" + e.getLocalizedMessage());
        }
        return true;
    }
}
