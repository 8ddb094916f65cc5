/*
 * Maps AdViewListener callbacks onto a VideoPlayer, a progress overlay, a state listener and the
 * hosting fullscreen activity, reporting each outcome to EventReporter under zone.b. Effects come
 * from the bodies rather than the callback names: onStart and onClose both start playback on the
 * UI thread, onPlay pauses, onResume stops, onPause releases, and getPosition prepares the player.
 * Two flags limit one-time reports per controller: prepared guards reportStarted and firstShown
 * guards reportView.
 */
package ad.core;

import android.content.Intent;
import android.net.Uri;

import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.bl;

/**
 * Drives the VideoPlayer, overlay and state listener, and reports events for the zone in
 * zone.b.
 */
public class FullscreenController implements AdViewListener {
   private final AdFullscreenActivity activity;
   private final VideoPlayer videoView;
   private final bl zone;
   private final ViewProgressListener overlay;
   private final ViewStateListener listener;
   /**
    * Set on the first setMuted call so reportView is sent once; later calls still update the
    * overlay and notify the listener.
    */
   private boolean firstShown = false;
   /**
    * Read and written only inside the UI-thread runnable, so reportStarted fires once even when
    * onStart and onClose both run.
    */
   private boolean prepared = false;

   public FullscreenController(AdFullscreenActivity activity, VideoPlayer videoView,
      ViewProgressListener overlay, ViewStateListener listener, bl zone) {
      this.activity = activity;
      this.videoView = videoView;
      this.overlay = overlay;
      this.listener = listener;
      this.zone = zone;
   }

   @Override
   public int getPosition() {
      // Blocks until prepare returns; an interruption is swallowed and the duration is still read
      // and returned.
      try {
         videoView.prepare();
      } catch (InterruptedException e) {
      }
      return videoView.getDuration();
   }

   @Override
   public void onUrl(String lastUrl) {
      AdLog.logDetailed("IAdController#closeAd", "", "", null);
      // The listener is told to close before the URL is handed to the activity's d method.
      listener.onClose();
      activity.d(lastUrl);
   }

   @Override
   public void onFailed(FailNotificationReason reason) {
      EventReporter.reportFailed(reason, zone.b);
   }

   @Override
   public void onStart() {
      AdLog.logDetailed("IAdController#startVideo", "", "", null);
      // Shares onClose's start path, including its one-time started report.
      onClose();
   }

   @Override
   public void setMuted(Boolean muted) {
      // Both values are divided by 1000 with integer division, e.g. 12500 becomes 12.
      int currentPosition = videoView.getCurrentPosition() / 1000;
      int duration = videoView.getDuration() / 1000;
      overlay.onViewProgress(currentPosition, muted, duration, videoView.getVideoWidth());
      // When muted is false the reported position is replaced by the duration, so a 30-unit video
      // reports 30 wherever playback stands; the overlay above already got the real position.
      if (!muted) {
         currentPosition = duration;
      }
      // Report the result only once
      if (!firstShown) {
         firstShown = true;
         EventReporter.reportView(currentPosition, muted, duration, zone.b);
      }
      // Runs on every call, not only the first.
      listener.onClose();
   }

   @Override
   public void onClickUrl(String clickUrl) {
      AdLog.logDetailed("IAdController#openClickUrl", "clickUrl=" + clickUrl, "", null);
      // The base context is not the activity itself, and Android requires FLAG_ACTIVITY_NEW_TASK
      // to start an activity from a non-activity context; the click is reported after the open
      // call returns.
      UrlOpener.open(activity.getBaseContext(), Uri.parse(clickUrl), Intent.FLAG_ACTIVITY_NEW_TASK);
      EventReporter.reportClick(zone.b);
   }

   @Override
   public void onClose() {
      AdLog.logDetailed("IAdController#startVideo", "", "", null);
      try {
         // Start, listener onOpen and the one-time started report all run on the UI thread;
         // runOnUiThread runs inline when already there, otherwise posts.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               FullscreenController.this.videoView.start();
               FullscreenController.this.listener.onOpen();
               if (!FullscreenController.this.prepared) {
                  FullscreenController.this.prepared = true;
                  EventReporter.reportStarted(FullscreenController.this.zone.b);
               }
            }
         });
      } catch (Exception e) {
         // Only exceptions thrown while scheduling reach here, not ones from run(); the zone then
         // gets a VIDEO failure report and the activity closes.
         AdLog.logException("VideoView#onPrepared interrupted", "", e);
         EventReporter.reportFailed(FailNotificationReason.VIDEO, zone.b);
         activity.finish();
      }
   }

   @Override
   public void onPlay() {
      AdLog.logDetailed("IAdController#pauseVideo", "", "", null);
      // Pause is posted to the UI thread like start, whereas onResume and onPause call the player
      // directly on the caller's thread.
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            FullscreenController.this.videoView.pause();
         }
      });
   }

   @Override
   public void onResume() {
      // Stops without releasing; release is called only from onPause.
      videoView.stop();
   }

   @Override
   public void onPause() {
      videoView.release();
   }
}
