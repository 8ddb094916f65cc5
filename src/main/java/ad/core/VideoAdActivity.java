/*
 * Builds its layout in code: a full-screen FrameLayout (id 1) holding a VideoView (id 3), with a
 * full-size overlay (id 2) stacked above it. The video view is then passed to a$c.a.a with 6. The
 * callback given to controller.c slides the overlay down by its own height or back into place, or
 * toggles its visibility on older API levels. Tapping the video calls controller.e().
 */
package ad.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoAdActivity extends Activity {
    private jp.maio.sdk.android.a$c.a controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootView = new FrameLayout(this);
        // These fixed ids are how findViewById finds the views below, so the three must stay
        // distinct.
        rootView.setId(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        rootView.setLayoutParams(params);

        FrameLayout overlay = new FrameLayout(this);
        overlay.setId(2);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);

        VideoView videoView = new VideoView(this);
        videoView.setId(3);
        videoView.setLayoutParams(params);
        videoView.setKeepScreenOn(true);

        rootView.addView(videoView);
        // A FrameLayout draws later children on top, so adding the overlay second puts it above
        // the video.
        rootView.addView(overlay);

        setContentView(rootView);

        // findViewById finds these views only because setContentView has already run.
        final View controls = this.findViewById(2);
        View video = this.findViewById(3);

        this.controller = jp.maio.sdk.android.a$c.a.a(this, video, 6);
        this.controller.b();

        this.controller.c(new jp.maio.sdk.android.a$c.a.b() {
            // The height and duration are cached on the first callback. A height still 0 at that
            // point, before layout, is read again on the next call.
            public int height;
            public int duration;
            @TargetApi(13)
            @Override
            public void a(boolean visible) {
                if (Build.VERSION.SDK_INT >= 13) {
                    if (height == 0) {
                        height = controls.getHeight();
                    }

                    if (duration == 0) {
                        duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
                    }
                    // A translation of 0 shows the overlay; a translation equal to its height
                    // moves it fully below its own bottom edge.
                    controls.animate().translationY(visible ? 0 : height).setDuration(duration);
                } else {
                    controls.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.e();
            }
        });
    }


    /**
     * Field initializers run at construction, so this handler is bound to the thread that creates
     * the activity.
     */
    public Handler handler = new Handler();
    public Runnable controllerTask = new Runnable() {
        @Override
        public void run() {
            controller.d();
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves every touch event unconsumed, so the views still get them.
            return false;
        }
    };
}
