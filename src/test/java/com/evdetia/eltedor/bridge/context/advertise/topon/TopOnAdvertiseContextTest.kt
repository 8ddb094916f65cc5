/*
 * Tests TopOnAdvertiseContext, which answers the page's Advertise requests for banner,
 * interstitial, rewarded video, MRec and splash ads. Each test starts a real ElteDorActivity and
 * attaches a context configured from the app's meta-data. Requests go in two ways: send calls
 * buildResponse for an answer on the spot, and post calls handleRequest, then runs the main looper
 * so the answer reaches Page.resolve. Report names and page event target.action pairs are recorded
 * from the event system, so tests can check which fired and in what order.
 */
package com.evdetia.eltedor.bridge.context.advertise.topon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.eltedor.ElteDorApplication
import app.eltedor.video.VideoAdvertise
import app.inspect.BridgeRequest
import com.anythink.banner.api.ATBannerView
import com.evdetia.eltedor.R
import com.evdetia.eltedor.activity.ElteDorActivity
import com.evdetia.eltedor.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Drives the Advertise context the way the page does: each request is attached, routed and
 * answered as the activity's bridge does it, with TopOn's stand-ins behind the ads.
 */
@RunWith(RobolectricTestRunner::class)
class TopOnAdvertiseContextTest {
    /** The page's side of the bridge: keeps each async answer by request id. */
    private class Page : NativeBridge {
        /**
         * Keyed by request id; holds the success flag and response text passed to resolve.
         */
        val answers = HashMap<String, Pair<Boolean, String?>>()

        override fun postRequest(request: String) = false

        override fun sendRequest(request: String) = ""

        override fun resolve(requestId: String, success: Boolean, response: String?): Boolean {
            answers[requestId] = success to response
            return true
        }

        override fun dispatchEvent(eventTarget: String, eventName: String, eventArgs: Any?) {}

        override fun initialize() = true
    }

    private val page = Page()
    private val reports = mutableListOf<String>()
    private val jsEvents = mutableListOf<String>()
    private lateinit var controller: ActivityController<ElteDorActivity>
    private lateinit var activity: ElteDorActivity
    private lateinit var context: TopOnAdvertiseContext
    private var nextId = 0

    @Before
    fun startTheActivityAndAttachTheContext() {
        // The listeners are added before the activity is built, so reports sent during its start,
        // such as the splash ones, are caught too.
        EventUtils.onEvent("Common.Report") { reports.add(it.getString("name")) }
        EventUtils.onEvent("JsEvent.EventMessage") { jsEvents.add(it.getString("target") + "." + it.getString("action")) }
        controller = Robolectric.buildActivity(ElteDorActivity::class.java).setup()
        activity = controller.get()
        context = attach()
    }

    @After
    fun destroyTheActivity() {
        controller.pause().stop().destroy()
    }

    /** Attaches a context with the activity bridge's settings, as the bridge does. */
    private fun attach(vararg settings: Pair<String, Any?>): TopOnAdvertiseContext {
        val config = BridgeConfig()
        val metaData = ElteDorApplication.Instance.getAppMetaData()!!
        // Copies every meta-data key, then adds the activity under two keys. Per-test settings go
        // in last, so they replace meta-data values of the same name.
        metaData.keySet().forEach { config.put(it, metaData.get(it)) }
        config.put("CommonBridgeConfig.Activity", activity)
        config.put("CommonBridgeConfig.UiThreadWorkHost", activity)
        settings.forEach { config.put(it.first, it.second) }
        return TopOnAdvertiseContext().also {
            // attach must succeed; idle then runs whatever attach posted to the main looper.
            assertTrue(it.attach(page, config))
            idle()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ids r1, r2 and so on stay unique within a test, so answers never overwrite each other in
     * page.answers.
     */
    private fun request(invokeName: String, params: String) = BridgeRequest("r${++nextId}", "Advertise", invokeName, params)

    private fun send(invokeName: String, params: String = "{}", target: TopOnAdvertiseContext = context) =
        target.buildResponse(request(invokeName, params))

    /** Posts an async request, runs the main looper and gives the answer (null: none). */
    private fun post(invokeName: String, params: String = "{}", target: TopOnAdvertiseContext = context): Pair<Boolean, String?>? {
        val request = request(invokeName, params)
        // handleRequest only reports whether the request was taken. The answer arrives after the
        // looper runs, and a request that was never answered gives null.
        assertTrue(target.handleRequest(request))
        idle()
        return page.answers[request.requestId]
    }

    /**
     * The answer of a successful posted request: true, with the response text true.
     */
    private val success = true to "true"

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    @Test
    fun theActivityRegistersTheContextThatThePageReaches() {
        // _ab_ is the interface the activity put on its web view, so this request travels the
        // page's whole path to the context.
        val bridge = shadowOf(findWebView(activity.window.decorView)!!).getJavascriptInterface("_ab_") as NativeBridge

        val answer = bridge.sendRequest("""{"requestId":"p1","target":"Advertise","invokeName":"BannerAd.query","parameters":{}}""")

        // Before any banner is shown, query answers code 1 with this message.
        assertEquals("""{"code":1,"message":"no banner is showing!"}""", answer)
    }

    @Test
    fun aBannerThatFailsToLoadAnswersTopOnsErrorToThePage() {
        // An empty banner id makes the load fail, and TopOn's error code and description are
        // passed to the page as the rejection text.
        val noBanner = attach("topon.banner.adid" to "")
        assertEquals(false to """{"code":"4001","desc":"placement id is empty"}""", post("BannerAd.reload", target = noBanner))
    }

    @Test
    fun createAdvertiseAddsATypedInterstitialThatLoadsWhenFirstShownNotReady() {
        // Creation answers true at once. The bonus interstitial is not loaded yet, so the first
        // show is refused with a NOT ready message and starts its load, and the second show
        // succeeds.
        assertEquals(true, send("InterstitialAd.createAdvertise", """{"type":"bonus","config":{"id":"bonus-placement"}}""").data)

        val notReady = post("InterstitialAd.show", """{"type":"bonus"}""")!!
        assertFalse(notReady.first)
        assertTrue(notReady.second!!.contains("NOT ready"))
        assertEquals(success, post("InterstitialAd.show", """{"type":"bonus"}"""))
    }

    @Test
    fun bannerReloadsShowsAnswersQueriesAndHidesByType() {
        // Counts display events, so the one show below can be checked to fire exactly one.
        var displays = 0
        EventUtils.onEvent("BannerAdvertiseEvents.Display") { displays++ }

        assertEquals(success, post("BannerAd.reload"))
        assertTrue(send("BannerAd.show").isSuccess)
        idle()
        val bannerContainer = activity.findViewById<FrameLayout>(R.id.topon_banner_view)!!
        // The newest child of the banner container is the ATBannerView the context added.
        val banner = bannerContainer.getChildAt(bannerContainer.childCount - 1) as ATBannerView
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(1, displays)
        assertEquals(true, send("BannerAd.query").data)

        assertTrue(send("BannerAd.hide").isSuccess)
        idle()
        // Hiding keeps the view but makes it INVISIBLE, and query then answers false; an unknown
        // type is refused instead of hiding anything.
        assertEquals(View.INVISIBLE, banner.visibility)
        assertEquals(false, send("BannerAd.query").data)
        assertFalse(send("BannerAd.hide", """{"type":"nope"}""").isSuccess)
    }

    @Test
    fun interstitialPreloadedAtSdkInitShowsUntilClosedReloadsAndReports() {
        // No reload comes first: the interstitial is already loaded, so show succeeds at once, and
        // the page sees request, show and close in that order.
        assertEquals(success, post("InterstitialAd.show"))
        assertEquals(
            listOf("request", "show", "close").map { "AndroidInterstitial.$it" },
            jsEvents.filter { it.startsWith("AndroidInterstitial.") }
        )
        assertTrue("InterstitialAdDisplay" in reports)

        // reloaded after close, so it shows at once again
        assertEquals(success, post("InterstitialAd.show"))
        assertEquals(success, post("InterstitialAd.reload"))
    }

    @Test
    fun rewardedVideoAnswersTrueOnRewardWithItsEventsAndReport() {
        // The posted answer is true once the reward arrives, and the page sees request, loaded,
        // show, finish and close in that order.
        assertEquals(success, post("VideoAd.watchVideo", """{"scene":"bonus"}"""))

        assertEquals(
            listOf("request", "loaded", "show", "finish", "close").map { "AndroidVideo.$it" },
            jsEvents.filter { it.startsWith("AndroidVideo.") }
        )
        assertTrue("RewardVideoDisplay" in reports)
    }

    @Test
    fun mrecRendersTheNativeAdOverTheActivityAndHidesIt() {
        assertEquals(success, post("MRecAd.reload"))
        assertEquals(success, post("MRecAd.show"))

        val title = activity.findViewById<TextView>(R.id.native_ad_title)!!
        // The native ad's title view is added to the activity and shows mrec-placement; hide
        // removes it again, so the lookup below gives null.
        assertEquals("mrec-placement", title.text.toString())
        assertTrue("MRecAdDisplay" in reports)

        assertEquals(success, post("MRecAd.hide"))
        assertNull(activity.findViewById(R.id.native_ad_title))
    }

    @Test
    fun splashShowsOverTheActivityAtItsStartAndIsRemovedWhenDismissed() {
        // The splash runs during the activity start in setUp, so its four reports are already in
        // by this point, in this order; distinct drops repeated names.
        assertEquals(
            listOf("SplashRequest", "SplashLoaded", "SplashDisplay", "SplashClose"),
            reports.filter { it.startsWith("Splash") }.distinct()
        )
        // Only the activity's own view is left in the content frame once the splash is dismissed.
        assertEquals(1, activity.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
    }

    @Test
    fun unknownTypesActionsAndBadCreationsAreRefused() {
        // send refuses an unknown ad type, a name with no type prefix, and an unknown action.
        assertFalse(send("Unknown.show").isSuccess)
        assertFalse(send("show").isSuccess)
        assertFalse(send("BannerAd.spin").isSuccess)
        assertEquals(false, post("Unknown.show")!!.first)
        // An unknown interstitial action is refused by handleRequest itself, while the Unknown and
        // VideoAd refusals are taken and then answered false.
        assertFalse(context.handleRequest(request("InterstitialAd.spin", "{}")))
        assertEquals(false, post("VideoAd.spin")!!.first)

        // MRec cannot be created by type. A video needs both type and config, and an interstitial
        // whose config id is empty is refused.
        assertFalse(send("MRecAd.createAdvertise", """{"type":"x","config":{"id":"x"}}""").isSuccess)
        assertFalse(send("VideoAd.createAdvertise", """{"type":"x"}""").isSuccess)
        assertFalse(send("VideoAd.createAdvertise", """{"config":{"id":"x"}}""").isSuccess)
        assertFalse(send("InterstitialAd.createAdvertise", """{"type":"x","config":{"id":""}}""").isSuccess)
    }

    @Test
    fun adsWithoutAnActivityStayUninitializedAndAnswerErrors() {
        val bare = TopOnAdvertiseContext()
        // An empty BridgeConfig carries no activity, so attach still succeeds but every ad answers
        // advertise not initialized, whether sent or posted.
        assertTrue(bare.attach(page, BridgeConfig()))

        assertEquals("advertise not initialized", send("BannerAd.show", target = bare).message)
        assertEquals(false to "advertise not initialized", post("VideoAd.watchVideo", target = bare))
    }

    @Test
    fun notReadyVideoAnswersAnErrorAndPlaysOnceLoaded() {
        assertEquals(true, send("VideoAd.createAdvertise", """{"type":"bonus","config":{"id":"bonus-video"}}""").data)

        val notReady = post("VideoAd.watchVideo", """{"type":"bonus"}""")!!
        assertFalse(notReady.first)
        assertTrue(notReady.second!!.contains("not Ready"))
        assertEquals(success, post("VideoAd.watchVideo", """{"type":"bonus"}"""))
        // A type that was never created answers NOT Exist.
        assertTrue(post("VideoAd.watchVideo", """{"type":"nope"}""")!!.second!!.contains("NOT Exist"))
    }

    @Test
    fun videoTimeoutFiresWhenNotDisplayedInTimeAndDisplayCancelsIt() {
        (context.findAdvertise("VideoAd") as VideoAdvertise).setTimeoutEnabled(true)

        // a zero timeout runs out before the posted display
        val timedOut = post("VideoAd.watchVideo", """{"timeout":0}""")!!
        assertFalse(timedOut.first)
        // The message names the interval, 0s here.
        assertTrue(timedOut.second!!.contains("interval=>[0s]"))

        // With a timeout of 5, the display comes first and cancels the timer, so ten more seconds
        // of looper time log no time out.
        assertEquals(success, post("VideoAd.watchVideo", """{"timeout":5}"""))
        ShadowLog.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(ShadowLog.getLogsForTag("RewardVideoAdvertise").none { it.msg.contains("time out") })
    }

    @Test
    fun emptyOrDashMRecIdRegistersNoMRec() {
        // An empty id and a dash both leave MRec unregistered, so findAdvertise gives null and
        // show is refused.
        for (id in listOf("", "-")) {
            val other = attach("topon.mrec.adid" to id)
            assertNull(other.findAdvertise("MRecAd"))
            assertFalse(send("MRecAd.show", target = other).isSuccess)
        }
    }
}
