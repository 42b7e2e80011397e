// Stand-in for the Polyv video SDK's player view: Polyv's servers and player are not rebuilt, so a vid
// plays the local file <vid>.mp4 in the app's files folder through the platform's VideoView.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.File;

public class PolyvVideoView extends VideoView {
    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        setVideoPath(new File(getContext().getFilesDir(), vid + ".mp4").getPath());
    }
}
