package ad.core;

import static ad.core.MaioFixtures.fake;
import static ad.core.MaioFixtures.url;
import static ad.core.MaioFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.maio.sdk.android.HtmlBasedAdActivity;

@RunWith(RobolectricTestRunner.class)
public class HtmlAdTest {
    /**
     * CopyOnWriteArrayList lets calls arrive from any thread while waitFor reads them.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private WebView webView;
    private HtmlCommandHandler handler;
    private HtmlBasedAdApi api;

    @Before
    public void setUp() throws Exception {
        ViewLogManager tracker = MaioFixtures.init();
        AdManager.instance.setListener(fake(AdListener.class, events), "zoneH");
        MediaInfo media = fake(MediaInfo.class, null, "getValue", "http://log.test/click", "getWidth", 60);
        // The name, token plus nanoTime, shows up after vt= in signed click URLs, and HostConfig's
        // host and hosts decide which URLs the commands accept.
        api = new HtmlBasedAdApi(fake(AdCallback.class, calls),
                fake(NameProvider.class, null, "getName", "token" + System.nanoTime()), tracker,
                fake(AdInfoSource.class, null, "getId", "1", "getInfo", media),
                fake(AdConfig.class, null, "getStore", fake(AdStore.class, null), "getVersion", 3),
                fake(PlatformInfo.class, null, "getLabel", "zoneH"),
                fake(HostConfig.class, null, "getHost", "click.test", "getHosts", Arrays.asList("127.0.0.1", ".example.com")));
        webView = new WebView(RuntimeEnvironment.getApplication());
        handler = new HtmlCommandHandler(api);
    }

    /**
     * Asserts that the handler claims the URL and returns the last script the WebView evaluated.
     * That is an earlier command's answer, or null, if this command answered nothing.
     */
    private String run(String command, String json) {
        assertTrue(handler.shouldHandle(new WebViewBridge(webView), "native://" + command + "/" + Uri.encode(json)));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Returns the argument text of the first recorded call with this name: fake records onError[x]
     * for a call with one argument, so this gives x, or null if no such call came.
     */
    private String signedCall(String name) {
        for (String call : calls) {
            if (call.startsWith(name + "[")) {
                return call.substring(name.length() + 1, call.length() - 1);
            }
        }
        return null;
    }

    @Test
    public void runsThePagesCommandsAndAnswersIt() throws Exception {
        // native_callback gets the page's __callbackId and the HTTP status the local server
        // returned, here 1 and 204.
        assertEquals("javascript:native_callback(1,204);",
                run("sendRequest", "{\"__callbackId\":1,\"url\":\"" + url("/status/204") + "\"}"));
        String answer = run("loadAdInfo", "{\"__callbackId\":2}");
        // The answer wraps the ad info JSON in a callback, so the object from the first { to the
        // last } is parsed.
        JSONObject adInfo = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        assertEquals(3, adInfo.getJSONObject("baseLogItems").getInt("creative_id"));
        assertEquals("http://log.test/click", adInfo.getJSONObject("settings").getString("log_click_url"));

        run("closeAd", "{\"showEndCard\":true}");
        run("closeAd", "{\"showEndCard\":false}");
        run("openStoreWithId", "{\"id\":\"42\"}");
        run("requestOrientation", "{\"orientation\":1}");
        // Each command leads to one AdCallback call: showEndCard true gives onClose, false gives
        // onShow, the store id 42 arrives as onCloseError's argument, and requestOrientation gives
        // an onResult call.
        assertEquals(Arrays.asList("onClose", "onShow", "onCloseError[42]"), calls.subList(0, 3));
        assertTrue(calls.get(3).startsWith("onResult"));

        run("sendViewLog", "{\"queryString\":\"view_completed=true&view_time=12.7\"}");
        // A view_time of 12.7 reaches the listener as 12, cut down to whole seconds.
        waitFor(() -> events.contains("onFinishedAd[12, false, 1, zoneH]"));

        run("openClickUrl", "{\"url\":\"http://click.test/c?a=1\"}");
        run("sendRequestForClickUrl", "{\"url\":\"http://click.test/r?b=2\"}");
        // Both click commands on the configured host lead to a call whose argument is a signed
        // URL.
        waitFor(() -> signedCall("onError") != null && signedCall("onShowError") != null);
        for (String signed : new String[]{signedCall("onError"), signedCall("onShowError")}) {
            // The signature follows &cd= and must equal Md5Util.md5 of the encoded query before
            // it, which holds plt=android, ad_deliver_test=1 and vt= with the name.
            String[] parts = signed.split("&cd=");
            assertTrue(parts[0].contains("plt=android") && parts[0].contains("&ad_deliver_test=1&vt=token"));
            assertEquals(Md5Util.md5(Uri.parse(parts[0]).getEncodedQuery()), parts[1]);
        }
    }

    @Test
    public void ignoresUnknownCommandsMissingArgumentsAndDisallowedHosts() throws Exception {
        // Unknown commands, and commands missing the key they need (showEndCard, id or
        // view_completed), produce no callback and no script.
        run("dance", "{}");
        run("closeAd", "{}");
        run("openStoreWithId", "{\"name\":\"x\"}");
        run("sendViewLog", "{\"queryString\":\"view_time=3\"}");
        // A command with no JSON segment is still claimed by the handler, yet answers nothing.
        assertTrue(handler.shouldHandle(new WebViewBridge(webView), "native://loadAdInfo"));
        assertEquals(0, calls.size());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // Refused URLs: the bare domain of the dotted hosts entry, a host that merely ends in the
        // loopback address, and a relative path; each answers -1 to the page's callback id.
        for (String disallowed : new String[]{"http://example.com/x", "http://x127.0.0.1/", "/status/200"}) {
            assertEquals("javascript:native_callback(5,-1);",
                    run("sendRequest", "{\"__callbackId\":5,\"url\":\"" + disallowed + "\"}"));
        }
    }

    /**
     * Builds a temporary zip whose entries, named as given, all hold the same small HTML text, and
     * returns its path.
     */
    private String zip(String... names) throws Exception {
        File zip = File.createTempFile("html", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write("<p>ad</p>".getBytes());
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    @Test
    public void unpacksTheAdsZipAndLoadsItsPage() throws Exception {
        HtmlBasedAdActivity activity = Robolectric.buildActivity(HtmlBasedAdActivity.class).setup().get();
        // The 7 names the folder: the zip is unpacked under htmls/7/output, and of the three
        // entries index.html is the one loaded.
        HtmlUnzipLoader loader = new HtmlUnzipLoader(activity, zip("ad/style.css", "ad/index.html", "ad/end.html"), 7);
        HtmlAdWebView view = new HtmlAdWebView(activity, api, loader, activity);
        activity.setContentView(view);
        // Polls until the view has loaded a URL, since unpacking and loading finish later.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file://") && page.endsWith("/htmls/7/output/ad/index.html"));
        assertTrue(new File(Uri.parse(page).getPath()).isFile());
    }

    @Test
    public void skipsEntriesOutsideItsFolderAndFailsWithoutHtml() throws Exception {
        // An entry that climbs out with ../ is not written above the output folder. A zip with no
        // HTML makes runUnzip throw and leaves getHtmlUrl null, though notes.txt is still
        // extracted.
        HtmlUnzipLoader loader = new HtmlUnzipLoader(RuntimeEnvironment.getApplication(), zip("../escape.html", "notes.txt"), 8);
        assertThrows(Exception.class, () -> HtmlUnzipLoader.runUnzip(loader));
        assertNull(HtmlUnzipLoader.getHtmlUrl(loader));
        assertTrue(MaioFixtures.file("WebApiManager/htmls/8/output/notes.txt").isFile());
        assertFalse(MaioFixtures.file("WebApiManager/htmls/8/escape.html").exists());
    }
}
