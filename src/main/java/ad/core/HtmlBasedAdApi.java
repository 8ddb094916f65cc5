/*
 * Implements PlayerController for an HTML ad. It builds the JSON ad description the page reads,
 * signs outgoing URLs, turns page events into AdCallback calls, records view logs, and runs HTTP
 * status checks limited to allowed hosts. setSource and load sign URLs the same way: appendParams
 * adds device fields to the query, ad_deliver_test and vt are appended, and cd carries an MD5 of
 * the resulting encoded query. setSource keeps at most one live worker thread, and getStatus
 * blocks its caller until an executor task finishes.
 */
package ad.core;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import jp.maio.sdk.android.as;
import jp.maio.sdk.android.ax;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlBasedAdApi implements PlayerController {

    /**
     * Only setSource assigns this; while the thread is alive, later setSource calls are dropped.
     */
    private Thread worker;
    private final AdCallback display;
    private final PlatformInfo platformInfo;
    private final AdInfoSource settings;
    private final NameProvider session;
    private final ViewLogManager tracker;
    private final AdConfig adConfig;
    private final String tag = "HtmlBasedAdApi";
    private final HostConfig hosts;

    public HtmlBasedAdApi(AdCallback display,
                          NameProvider session,
                          ViewLogManager tracker,
                          AdInfoSource settings,
                          AdConfig adConfig,
                          PlatformInfo platformInfo,
                          @NonNull HostConfig hosts) {
        this.display = display;
        this.session = session;
        this.tracker = tracker;
        this.settings = settings;
        this.adConfig = adConfig;
        this.platformInfo = platformInfo;
        this.hosts = hosts;
    }

    /**
     * If any step throws, the original query comes back unchanged, so one failing DeviceInfo
     * getter drops every added field.
     */
    private String appendParams(String query) {
        try {
            QueryParams q = new QueryParams(query);
            q.putString("plt", DeviceInfo.getOsName());
            q.putString("appid", DeviceInfo.getPackageName());
            q.putString("lang", DeviceInfo.getLanguage());
            q.putString("dvbrnd", DeviceInfo.getBrand());
            q.putString("dvnm", DeviceInfo.getDeviceModel());
            q.putInt("dpw", DeviceInfo.getScreenWidth());
            q.putInt("dph", DeviceInfo.getScreenHeight());
            q.putString("osv", DeviceInfo.getOsVersion());
            q.putFloat("dpr", DeviceInfo.getDensity());
            q.putString("gaid", DeviceInfo.getAdvertisingId());
            q.putString("nws", DeviceInfo.getNetworkType());
            // The same SDK version literal also appears in getSource.
            q.putString("sdkv", "1.1.13");
            q.putInt("appv", DeviceInfo.getVersionCode());
            q.putString("conversion_trace_mode", adConfig.getStore().c());
            return q.toString();
        } catch (Exception ex) {
            return query;
        }
    }

    /**
     * This returns null if any put throws JSONException. The page reads these keys, so renaming a
     * key or nesting level changes what it sees, for example device.plt or baseLogItems.zone_id.
     */
    @Override
    public String getSource() {
        try {
            JSONObject ad_information = new JSONObject();
            JSONObject device = new JSONObject();
            device.put("plt", DeviceInfo.getOsName());
            device.put("sdkv", "1.1.13");
            ad_information.put("device", device);

            JSONObject featureFlags = new JSONObject();
            featureFlags.put("clickTrackingAndOpenWithStoreId", true);
            ad_information.put("featureFlags", featureFlags);

            JSONObject conversionItems = new JSONObject();
            conversionItems.put("conversion_trace_mode", adConfig.getStore().c());
            conversionItems.put("ct_ctid_query_name", adConfig.getStore().d());
            conversionItems.put("ct_amid_query_name", adConfig.getStore().e());
            conversionItems.put("ct_adid_query_name", adConfig.getStore().f());
            conversionItems.put("ct_cb_query_name", adConfig.getStore().g());
            conversionItems.put("ct_hzid_query_name", adConfig.getStore().h());
            conversionItems.put("shzi", adConfig.getStore().i());
            ad_information.put("conversionItems", conversionItems);

            JSONObject baseLogItems = new JSONObject();
            baseLogItems.put("zone_id", platformInfo.getPriority());
            baseLogItems.put("campaign_id", adConfig.getStore().b());
            baseLogItems.put("creative_id", adConfig.getVersion());
            baseLogItems.put("ad_media_id", adConfig.getStore().a());
            ad_information.put("baseLogItems", baseLogItems);

            JSONObject setting = new JSONObject();
            setting.put("log_click_url", settings.getInfo().getValue());
            ad_information.put("settings", setting);

            ad_information.put("view_completed_tracking_url", adConfig.getRegion());
            ad_information.put("ec", adConfig.getStore().j());

            ad_information.put("isDefaultMute", platformInfo.isEnabled());
            ad_information.put("allowed_skip", platformInfo.isReady());
            ad_information.put("skippable_after_sec", platformInfo.getCode());

            ad_information.put("force_view_seconds", adConfig.getMaxRetry());

            return ad_information.toString();
        } catch (JSONException e) {
            AdLog.logDetailed(tag, "", "ad info load failed", e);
        }
        return null;
    }

    @Override
    public void setSource(String url) {
        if (worker != null && worker.isAlive()) {
            return;
        }

        try {
            URL u = new URL(url);
            final String q = appendParams(u.getQuery());
            url = url.split("\\?")[0] + "?" + q;
        } catch (MalformedURLException ignore) {
        }

        url = String.format("%s&ad_deliver_test=%s&vt=%s", url, settings.getId(), session.getName());
        Uri uri = Uri.parse(url);
        // The digest covers Uri's encoded query, which already includes ad_deliver_test and vt but
        // not cd itself.
        url = String.format("%s&cd=%s", url, Md5Util.md5(uri.getEncodedQuery()));
        final String signedUrl = url;
        // A null or empty host calls onError right away on the caller's thread. Otherwise onError
        // is called on the worker thread; either way it receives the signed URL.
        if (hosts.getHost() == null || hosts.getHost().equals("")) {
            display.onError(signedUrl);
            return;
        }

        try {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    display.onError(signedUrl);
                }
            });
            worker.start();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setPlayer(ax orientation) {
        display.onResult(orientation);
    }


    /**
     * true maps to display.onClose and false to display.onShow.
     */
    @Override
    public void setMuted(boolean showEndCard) {
        if (showEndCard) {
            display.onClose();
        } else {
            display.onShow();
        }
    }

    /**
     * This signs the URL like setSource, but has no worker guard and no host check, and each call
     * starts a new thread that calls onShowError.
     */
    @Override
    public void load(String url) {
        try {
            URL u = new URL(url);
            final String q = appendParams(u.getQuery());
            url = url.split("\\?")[0] + "?" + q;
        } catch (MalformedURLException ignore) {
        }

        url = String.format("%s&ad_deliver_test=%s&vt=%s", url, settings.getId(), session.getName());
        Uri uri = Uri.parse(url);
        url = String.format("%s&cd=%s", url, Md5Util.md5(uri.getEncodedQuery()));
        final String signedUrl = url;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    display.onShowError(signedUrl);
                }
            }).start();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void show(String queryString, boolean skipped, float position) {
        // A null query skips the device and session parameters. Here vt comes before
        // ad_deliver_test, the reverse of setSource and load.
        if (queryString != null) {
            queryString = appendParams(queryString);
            queryString = String.format("%s&vt=%s&ad_deliver_test=%s", queryString, session.getName(), settings.getId());
        }
        // Here the digest covers the whole query string, not only the encoded query of a URL as in
        // setSource and load.
        queryString = String.format("%s&cd=%s", queryString, Md5Util.md5(queryString));
        // The position goes in as its string form, for example 12.5f becomes "12.5". The signed
        // query and the current time are stored with it.
        final as adViewLog = new as(platformInfo.getLabel(),
                String.valueOf(adConfig.getTimeout()),
                String.valueOf(adConfig.getVersion()),
                String.valueOf(position),
                skipped,
                session.getName(),
                queryString,
                Boolean.FALSE,
                Calendar.getInstance().getTime());

        // The view is reported only when addViewLog returns true. The position is truncated by the
        // cast, so 12.9 is reported as 12.
        if (tracker.addViewLog(adViewLog, settings.getInfo().getWidth())) {
            EventReporter.reportView((int) position, skipped, 1, platformInfo.getLabel());
        }
    }

    @Override
    public void close(String storeId) {
        display.onCloseError(storeId);
    }

    /**
     * This returns -1 for a host that is not allowed, for a failed connection and for an
     * interrupted wait; otherwise it returns the HTTP response code. The caller blocks until the
     * request finishes.
     */
    @Override
    public int getStatus(@NonNull String url) {
        if (!isAllowedHost(Uri.parse(url))) {
            return -1;
        }

        Future<Integer> future = AsyncUtil.cachedExecutor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    return connection.getResponseCode();
                } catch (MalformedURLException e) {
                    return -1;
                } catch (IOException e) {
                    return -1;
                } finally {
                    // The connection is released on every path, including after getResponseCode
                    // succeeds.
                    if (connection != null) {
                        connection.disconnect();
                    }

                }
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return -1;
        }
    }

    /**
     * A URI with no host, such as a relative one, is never allowed.
     */
    public boolean isAllowedHost(@NonNull Uri url) {
        String host = url.getHost();
        if (host == null) {
            return false;
        }
        for (String h : hosts.getHosts()) {
            if (matchesHost(host, h)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match ignores case. An allowed entry with a leading dot matches only as a suffix: ".a.b"
     * allows "c.a.b" but not "a.b". A plain entry allows the exact host or its subdomains: "a.b"
     * allows "a.b" and "c.a.b" but not "ca.b". Null or empty entries match nothing.
     */
    private static boolean matchesHost(String host, String allowed) {
        if (allowed == null || allowed.isEmpty()) {
            return false;
        }
        String hostLower = host.toLowerCase(java.util.Locale.ROOT);
        String allowedLower = allowed.toLowerCase(java.util.Locale.ROOT);
        if (allowedLower.startsWith(".")) {
            return hostLower.endsWith(allowedLower);
        }
        return hostLower.equals(allowedLower) || hostLower.endsWith("." + allowedLower);
    }
}
