/*
 * Keeps one static av as the current ad set, fetches it on a worker thread, and manages the video
 * cache under the app files directory. prepareVideo submits a download task to the shared cached
 * executor and calls futures.a() before it returns current; a bb failure inside the task is
 * reported and clears current. downloadAll and preloadZone walk every bl zone, copy settings onto
 * the chosen ad, and register the media from ad.o() in CallbackRegistry, trying each zone up to
 * ten times with 20 seconds between tries. stopAll and clearZone reset media through the same two
 * calls, and clearCache and getCacheSize walk the directory tree.
 */
package ad.core;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.av;
import jp.maio.sdk.android.bb;
import jp.maio.sdk.android.bc;
import jp.maio.sdk.android.bl;
import jp.maio.sdk.android.e;
import jp.maio.sdk.android.i;

public class AdCacheManager {
    /**
     * Shared by every static method here: setCurrent replaces it, the task in prepareVideo writes
     * it from an executor thread, and prepareVideo returns it.
     */
    private static av current;

    /**
     * The caller gets whatever current holds after futures.a() has run. That is null after a bb
     * failure in the task. Exceptions raised around the wait are only logged, and then current is
     * still returned.
     */
    public static av prepareVideo(final String zoneId, final boolean testMode) {
        try {
            // The task's future is added to this o, and futures.a() is called before current is
            // read, so the caller sees the task's result.
            jp.maio.sdk.android.o futures = new jp.maio.sdk.android.o();
            AdLog.logDetailed("MaioAdsCreating future locked", "", "", null);
            futures.add(AsyncUtil.cachedExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdLog.logDetailed("MaioAdsDownloading media locked", "", "", null);
                        setCurrent(MediaDownloader.download(zoneId, testMode));
                        AdLog.logDetailed("MaioAdsDownloaded media locked", "", "", null);

                        // This compares with the literal text "null", not a null reference. For
                        // example, a d of "null" with testMode true becomes "true".
                        if ("null".equals(getCurrent().d)) {
                            getCurrent().d = String.valueOf(testMode);
                        }

                        AdLog.logDetailed("MaioAdsChecking Ad_deliver_Test locked", "", "", null);
                        // An empty ad set is turned into an AD_STOCK_OUT bb, so it takes the same
                        // catch path: it is reported and current is cleared.
                        if (hasNoAds(getCurrent())) {
                            throw new bb(FailNotificationReason.AD_STOCK_OUT);
                        }

                        // This runs only once the stock check has passed. It uses the settings
                        // fields d and f of the fresh av.
                        ViewLogManager.getInstance(getCurrent().b.d, getCurrent().b.f);
                        AdLog.logDetailed("MaioAdsInstanciating viewlogmanager locked", "", "", null);
                    } catch (bb e) {
                        AdLog.logDetailed("MaioAds#init error", "", "", e);
                        EventReporter.reportFailed(e.a, zoneId);
                        setCurrent(null);
                    }
                }
            }));

            futures.a();
            AdLog.logDetailed("MaioAdsDownloaded media waitall finished locked", "", "", null);
        } catch (InterruptedException ex) {
            AdLog.logDetailed("#InterruptedException error", "", "", ex);
        } catch (ExecutionException ex) {
            AdLog.logDetailed("#ExecutionException error", "", "", ex);
        } catch (Exception ex) {
            AdLog.logDetailed("#Exception error", "", "", ex);
        }

        return current;
    }


    /**
     * This deletes the whole videos directory, including the directory itself, not just its
     * contents.
     */
    public static void clearCache() {
        File cache = new File(cacheDir());
        if (cache.exists()) {
            deleteRecursive(cache);
        }
    }

    /**
     * The walk is depth-first and deletes children before their parent, because File.delete does
     * not remove a directory that still has entries.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }


    /**
     * downloadAll runs on the calling thread, so this blocks for up to 20-second retry waits per
     * zone.
     */
    public static void initCache(av current) {
        try {
            getCacheSize();

            downloadAll(current);
        } catch (Exception ex) {
            AdLog.logDetailed("#Exception error", "", "", ex);
        }
    }

    /**
     * The directory name is the zone id appended after cacheDir's trailing slash. For example,
     * zone 42 gives ".../videos//42", and java.io.File normalizes the doubled separator. The files
     * are deleted even when current is null.
     */
    public static void clearZone(av current, int originZoneId) {
        File zoneDirectory = new File(cacheDir() + "/" + originZoneId);
        if (zoneDirectory.exists()) {
            deleteRecursive(zoneDirectory);
        }

        if (current == null) {
            return;
        }

        for (bl zone : current.f.values()) {

            for (e ad : zone.j()) {
                if (ad == null) {
                    continue;
                }

                for (i media : ad.f) {
                    if (media == null) {
                        continue;
                    }
                    // Only media whose b_3 equals the given zone id are reset; all other media
                    // stay untouched, unlike stopAll.
                    if (media.b_3 != originZoneId) {
                        continue;
                    }

                    media.a(i.b.None);
                    media.k();
                }
            }
        }
    }

    /**
     * The work runs asynchronously and the method returns at once. The outer catch only sees
     * failures from submit itself, not from inside the task. The body matches downloadAll except
     * that the ad comes from zone.a(originZoneId) instead of zone.g().
     */
    public static void preloadZone(final av current, final int originZoneId, final int zoneId) {
        try {
            AsyncUtil.cachedExecutor.submit(new Runnable() {

                @Override
                public void run() {

                    for (bl zone : current.f.values()) {
                        // The retry counter is reset for each zone, so one failing zone does not
                        // shorten the attempts of the next.
                        int errorCount = 0;
                        while (true) {
                            try {
                                // lets the compiler accept the bb handler below
                                if (false) {
                                    throw (bb) null;
                                }
                                // The first attempt runs at once and each retry waits 20 s. With
                                // the cap of ten, a zone that keeps failing holds the thread for 9
                                // × 20 = 180 s.
                                if (errorCount > 0) {
                                    Thread.sleep(20000L);
                                }
                                // A missing ad or media ends this zone without a retry; only bb
                                // and interruption count as failures.
                                e ad = zone.a(originZoneId);
                                if (ad == null) {
                                    break;
                                }
                                i media = ad.o();
                                if (media == null) {
                                    break;
                                }
                                // The settings fields d and f are copied onto the ad before its
                                // media is registered or used.
                                bc adSettings = current.b;
                                ad.i = adSettings.d;
                                ad.j = adSettings.f;
                                // If a media is already registered for this b_3, the stored entry
                                // is passed to media.a; otherwise l() runs and the media becomes
                                // the registered one.
                                if (CallbackRegistry.contains(media.b_3)) {
                                    media.a(CallbackRegistry.get(media.b_3));
                                } else {
                                    media.l();
                                    CallbackRegistry.put(media.b_3, media);
                                }
                                break;
                            } catch (bb ex) {
                                // On the tenth failure the loop gives up on this zone and moves to
                                // the next one.
                                errorCount++;
                                if (errorCount == 10) {
                                    break;
                                }
                            } catch (InterruptedException ex) {
                                errorCount++;
                                if (errorCount == 10) {
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            AdLog.logDetailed("#Exception error", "", "", ex);
        }
    }

    /**
     * Integer division by 1,000,000 gives whole decimal megabytes rounded down. For example,
     * 2,500,000 bytes gives 2, and anything under 1,000,000 gives 0.
     */
    public static long getCacheSize() {
        File dir = new File(cacheDir());
        return sizeOf(dir) / (1000 * 1000);
    }

    /**
     * A directory sums its children and a file adds its own length. A path that is neither, such
     * as a missing cache directory, counts as 0.
     */
    private static long sizeOf(File fileOrDirectory) {
        long size;
        if (fileOrDirectory.isDirectory()) {
            size = 0;

            for (File child : fileOrDirectory.listFiles()) {
                size += sizeOf(child);
            }
        } else {
            size = 0;
        }

        if (fileOrDirectory.isFile()) {
            size += fileOrDirectory.length();
        }

        return size;
    }

    /**
     * playAll runs on the executor and futures.a() is called before returning. Unlike
     * prepareVideo, this leaves current unchanged.
     */
    public static void refreshCache(final av current) {
        // Generic exceptions keep this default label; the two specific handlers overwrite it
        // before logging.
        String exceptionLabel = "#Exception error";

        try {
            getCacheSize();

            jp.maio.sdk.android.o futures = new jp.maio.sdk.android.o();
            futures.add(AsyncUtil.cachedExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    playAll(current);
                }
            }));

            futures.a();
        } catch (InterruptedException ex) {
            exceptionLabel = "#InterruptedException error";
            AdLog.logDetailed(exceptionLabel, "", "", ex);
        } catch (ExecutionException ex) {
            exceptionLabel = "#ExecutionException error";
            AdLog.logDetailed(exceptionLabel, "", "", ex);
        } catch (Exception ex) {
            AdLog.logDetailed(exceptionLabel, "", "", ex);
        }
    }

    public static av getCurrent() {
        return current;
    }

    /**
     * Every non-null media of every zone gets the same reset as in clearZone, with no zone filter
     * and no file deletion.
     */
    public static void stopAll(av current) {
        if (current == null) {
            return;
        }

        for (bl zone : current.f.values()) {
            for (e ad : zone.j()) {
                if (ad == null) {
                    continue;
                }

                for (i media : ad.f) {
                    if (media == null) {
                        continue;
                    }

                    media.a(i.b.None);
                    media.k();
                }
            }
        }
    }

    /**
     * The path ends in a slash, which is why clearZone's extra "/" gives a doubled separator.
     */
    private static String cacheDir() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppContext.getFilesDirPath());
        builder.append("/WebApiManager/videos/");
        return builder.toString();
    }

    /**
     * The argument is returned as well, so a call such as setCurrent(null) can be used inline.
     */
    public static av setCurrent(av current) {
        AdCacheManager.current = current;
        return current;
    }

    public static boolean hasNoAds(av current) {
        return isEmpty(current);
    }

    /**
     * This runs downloadAll on the caller's thread; refreshCache is what moves it onto the
     * executor.
     */
    public static void playAll(av current) {
        downloadAll(current);
    }

    /**
     * A null current fails when f is read, and that exception is only logged by the outer catch.
     */
    private static void downloadAll(av current) {
        try {
            for (bl zone : current.f.values()) {
                int errorCount = 0;
                while (true) {
                    try {
                        // lets the compiler accept the bb handler below
                        if (false) {
                            throw (bb) null;
                        }
                        if (errorCount > 0) {
                            Thread.sleep(20000L);
                        }
                        e ad = zone.g();
                        if (ad == null) {
                            break;
                        }
                        i media = ad.o();
                        if (media == null) {
                            break;
                        }

                        bc adSettings = current.b;
                        ad.i = adSettings.d;
                        ad.j = adSettings.f;
                        if (CallbackRegistry.contains(media.b_3)) {
                            media.a(CallbackRegistry.get(media.b_3));
                        } else {
                            media.l();
                            CallbackRegistry.put(media.b_3, media);
                        }
                        break;
                    } catch (bb ex) {
                        errorCount++;
                        if (errorCount == 10) {
                            break;
                        }
                    } catch (InterruptedException ex) {
                        errorCount++;
                        if (errorCount == 10) {
                            break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            AdLog.logDetailed("#Exception error", "", "", ex);
        }

    }

    /**
     * Only zones whose g field is non-null contribute, and every entry of j() is counted, nulls
     * included. For example, a zone with g null and three ads, plus a zone with g set and no ads,
     * gives 0, so the set counts as empty.
     */
    private static boolean isEmpty(av current) {
        int count = 0;
        for (bl zone : current.f.values()) {
            if (zone.g != null) {
                for (e ad : zone.j()) {
                    ++count;
                }
            }
        }

        return count == 0;
    }

}
