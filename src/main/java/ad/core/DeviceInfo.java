/*
 * Gathers device and app facts into static fields and serves them through static getters. init
 * must run after AppContext holds a context. It reads the package name, language, version code and
 * screen metrics at once. The advertising ID is fetched on a background thread, so
 * getAdvertisingId and getAdId return an empty string until that thread stores a value, and stay
 * empty if ad tracking is limited or the lookup fails. Audio output types and network type are not
 * cached; they are computed on each call.
 */
package ad.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

public class DeviceInfo {
    private static String osName = "android";
    /**
     * These strings are empty until init runs; advertisingId is filled later by the background
     * thread.
     */
    private static String packageName = "";
    private static String language = "";
    private static String advertisingId = "";
    /**
     * Stays 0 before init or when the package lookup fails.
     */
    private static int versionCode;

    /**
     * density, screenWidth and screenHeight are set by init from the default display and are zero
     * before then.
     */
    private static float density;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Returns 0 when the package manager cannot find this app's own package name.
     */
    private static int readVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    /**
     * Stores the id and returns the same value.
     */
    public static String setAdvertisingId(String id) {
        advertisingId = id;
        return id;
    }

    /**
     * Every lookup here reads AppContext's context. A second call re-reads all values and starts
     * another ID thread.
     */
    public static void init() {
        packageName = AppContext.getContext().getPackageName();
        language = Locale.getDefault().getLanguage();

        versionCode = readVersionCode(AppContext.getContext());

        // AdvertisingId Setting
        Thread getAdIdThread = new Thread(new Runnable() {
            // Runs off the caller's thread because the advertising ID client may not be called on
            // the main thread; the result lands in advertisingId whenever it finishes.
            @Override
            public void run() {
                String tag = "SDK API Message";
                String message;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
                    // When tracking is limited or no info comes back, advertisingId keeps its
                    // previous value.
                    if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                        DeviceInfo.setAdvertisingId(adInfo.getId());
                        message = "AdvertisingId get success. (advertisementId: " + DeviceInfo.getAdId() + ")";
                    } else {
                        message = "AdvertisingId get Error. (LimitAdTrackingEnabled = True)";
                    }
                    // Both the success and limited-tracking outcomes are logged through the
                    // exception logger with a null throwable.
                    AdLog.logException(tag, message, null);
                } catch (IOException e) {
                    // Each listed failure is only logged; none escapes the thread, and
                    // advertisingId is left unchanged.
                    AdLog.logException(tag, "AdvertisingId get error. (IOException) ", e);
                } catch (GooglePlayServicesNotAvailableException e){
                    AdLog.logException(tag, "AdvertisingId get error. (GooglePlayServicesNotAvailableException) ", e);
                } catch (IllegalStateException e) {
                    AdLog.logException(tag, "AdvertisingId get error. (IllegalStateException) ", e);
                } catch(GooglePlayServicesRepairableException e) {
                    AdLog.logException(tag, "AdvertisingId get error. (GooglePlayServicesRepairableException) ", e);
                } catch(VerifyError e) {
                    AdLog.logException(tag, "AdvertisingId get error. (VerifyError) ", e);
                } catch(NullPointerException e) {
                    AdLog.logException(tag, "AdvertisingId get error (NullPointerError) ", e);
                }
            }
        });
        // init does not wait for the thread, so the screen metrics below are read straight away.
        getAdIdThread.start();

        // Width and height are stored in portrait terms (see getScreenSize).
        density = getDisplayMetrics().density;
        Point screenSize = getScreenSize();
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        AdLog.logDetailed("SDK API Message", "", "Sdk api init complete.", null);
    }

    public static int getVersionCode() {
        return DeviceInfo.versionCode;
    }

    /**
     * Joins output device type codes with commas. For example, two outputs of types 2 and 8 give
     * "2,8". Returns an empty string below API 23 or when there is no audio manager.
     */
    public static String getAudioDeviceTypes() {
        StringBuilder stringBuilder = new StringBuilder();

        if (Build.VERSION.SDK_INT >= 23) {
            AudioManager audioManager =
                    (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return stringBuilder.toString();
            }

            AudioDeviceInfo[] audioDeviceInfos =
                    audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfos) {
                // Each entry gets a leading comma, and the first one is stripped just after the
                // loop.
                stringBuilder.append("," + audioDeviceInfo.getType());
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.delete(0, 1);
            }
        }

        return stringBuilder.toString();
    }

    public static String getOsName() {
        return osName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns "mobile" when the network-state permission is denied or there is no connectivity
     * service. When a network is connected or connecting, returns its lowercased type name, such
     * as "wifi". Otherwise returns an empty string.
     */
    public static String getNetworkType() {
       final Context context = AppContext.getContext();

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
            return "mobile";
        }

        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return "mobile";
        }
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return info.getTypeName().toLowerCase(Locale.getDefault());
        }
        return "";
    }

    /**
     * Returns the same field as getAdvertisingId.
     */
    public static String getAdId() {
        return advertisingId;
    }

    /**
     * In landscape the metrics are swapped so the result reads in portrait terms: a 2400x1080
     * landscape display gives x=1080, y=2400. Any other orientation keeps the raw values.
     */
    private static Point getScreenSize() {
        Point size = new Point(0, 0);
        DisplayMetrics dm = getDisplayMetrics();
        if (getOrientationCode().equals("l")) {
            size.x = dm.heightPixels;
            size.y = dm.widthPixels;
        } else {
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        }
        return size;
    }

    /**
     * Queries the default display through the window manager on every call.
     */
    private static DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Returns "p" for portrait, "l" for landscape and an empty string for any other orientation
     * value.
     */
    private static String getOrientationCode() {
        String orientationCode = "";
        switch (AppContext.getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationCode = "p";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationCode = "l";
                break;
        }
        return orientationCode;
    }
}
