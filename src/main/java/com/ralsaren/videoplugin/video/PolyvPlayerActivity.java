/*
 * Plays one video, chosen by its vid, in a layout that holds the player view and a seek bar,
 * optionally in landscape. The launch extras that newIntent packs set the orientation, whether the
 * bar may seek, which marker dots are drawn on the bar, and whether the page reports back. The
 * followPosition runnable syncs the bar in whole seconds and reposts itself every 500 ms until
 * onDestroy removes it.
 */
package com.ralsaren.videoplugin.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.SeekBar;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.ralsaren.assistant.R;

import java.util.ArrayList;

/**
 * 视频播放页。打卡视频(isDaka)播放完成后以 RESULT_OK 结束，"data" 为 vid；其他情况不返回结果。
 */
public class PolyvPlayerActivity extends Activity {

    /**
     * landScape is the only value, so any other or absent playMode leaves the orientation
     * unchanged.
     */
    public enum PlayMode {
        landScape
    }

    private PolyvVideoView videoView;
    private SeekBar seekBar;
    /**
     * 进度条跟随播放位置(秒)
     */
    private final Runnable followPosition = new Runnable() {
        @Override
        public void run() {
            // Both values are converted to seconds by integer division. For example, a 95 500 ms
            // video gives max 95, and a position of 42 900 ms gives progress 42. The max is
            // re-read on every tick, so it follows the duration as soon as the player reports one.
            seekBar.setMax(videoView.getDuration() / 1000);
            seekBar.setProgress(videoView.getCurrentPosition() / 1000);
            // Reposts through the bar's handler, so the sync keeps running until onDestroy removes
            // the callback.
            seekBar.postDelayed(this, 500);
        }
    };

    /**
     * Writes the extras under the keys that onCreate reads. playMode travels as a Serializable
     * enum, and dotList may be null for a bar without dots.
     */
    public static Intent newIntent(Activity activity, PlayMode playMode, String vid, boolean canDrag, boolean isDaka, ArrayList<Integer> dotList) {
        return new Intent(activity, PolyvPlayerActivity.class).putExtra("playMode", playMode).putExtra("vid", vid)
                .putExtra("canDrag", canDrag).putExtra("isDaka", isDaka).putIntegerArrayListExtra("dotList", dotList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An identity comparison is enough here, because a deserialized enum resolves to its
        // single constant.
        if (intent.getSerializableExtra("playMode") == PlayMode.landScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_polyv_player);
        videoView = findViewById(R.id.video_view);
        seekBar = findViewById(R.id.seek_bar);
        final String vid = intent.getStringExtra("vid");
        final boolean isDaka = intent.getBooleanExtra("isDaka", false);

        //不允许拖动时进度条只显示进度
        seekBar.setEnabled(intent.getBooleanExtra("canDrag", false));
        // Only drags by the user seek. The setProgress calls from followPosition arrive with
        // fromUser false, so the sync never feeds back into seekTo. Progress is in seconds and
        // seekTo takes milliseconds, so 42 becomes 42000.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        //打点：每个位置(秒)在进度条上画一个点
        final ArrayList<Integer> dots = intent.getIntegerArrayListExtra("dotList");
        if (dots != null) {
            seekBar.setBackground(new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setColor(Color.YELLOW);
                    // The track width leaves out the bar's padding, so each dot falls inside the
                    // range the thumb moves over.
                    float track = getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                    for (int dot : dots) {
                        // x = left padding + track × dot / max. For example, with a 600 px track,
                        // max 120 and a dot at 30 s, x = padding + 150. max is floored at 1, so a
                        // bar whose max is still 0 does not divide by zero.
                        canvas.drawCircle(seekBar.getPaddingLeft() + track * dot / Math.max(1, seekBar.getMax()), getHeight() / 2, 6, paint);
                    }
                }
            }));
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A video that is not a check-in does nothing when it ends: the page stays open
                // and no result is set.
                if (isDaka) {
                    setResult(RESULT_OK, new Intent().putExtra("data", vid));
                    finish();
                }
            }
        });
        videoView.setVid(vid);
        videoView.start();
        // Runs the first sync now; each run then schedules the next.
        followPosition.run();
    }

    @Override
    protected void onDestroy() {
        // Without this, the reposting runnable would keep touching the views of a destroyed page.
        seekBar.removeCallbacks(followPosition);
        super.onDestroy();
    }
}
