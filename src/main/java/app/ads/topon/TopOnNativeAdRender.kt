/*
 * Builds and fills one reusable native ad layout using the anythink SDK views. a inflates
 * native_ad_item once, caches it and returns that same view on later calls. b clears the view,
 * then either shows only the SDK media view for express ads or fills in the title, description,
 * call-to-action, icon, ad-choice logo, main media and source label. Each b call rebuilds the list
 * that getClickViews returns. setContext must be called before b renders a non-express ad.
 */
package app.ads.topon

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeImageView
import com.killber.free.R

class TopOnNativeAdRender : f.c.e.c.b<f.c.e.f.b.a?> {
    /**
     * Set only through setContext; reading it earlier throws UninitializedPropertyAccessException,
     * which happens at the icon step in b for non-express ads.
     */
    private lateinit var context: Context
    /**
     * Once set, a returns this cached view without inflating again, so one renderer instance
     * serves one layout.
     */
    private var developView: View? = null
    private var networkType = 0
    /**
     * Cleared at the start of each b call so views from an earlier ad don't carry over; it stays
     * empty for express ads.
     */
    private var clickView: MutableList<View> =  mutableListOf()

    /**
     * 创建并返回自渲染广告的container View
     */
    override fun a(context: Context?, networkType: Int): View? {

        val view: View?
        if (developView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.native_ad_item, null)
            if (view != null) {
                if (view.parent != null) (view.parent as ViewGroup).removeView(
                    developView
                )
                developView = view
            }
        }

        // Updated on every call, even when the cached view is returned.
        this.networkType = networkType
        return developView
    }

    /**
     * Returns the live list rather than a copy, so its contents change on the next b call.
     */
    fun getClickViews(): List<View> {
        return clickView
    }

    /**
     * 使用自布局渲染customNativeAd，customNativeAd包含渲染所需数据
     */
    override fun b(view: View?, customNativeAd: f.c.e.f.b.a?) {
        if (view == null) {
            Log.d(TAG, "renderAdView: view cannot be NULL")
            return
        }
        if (customNativeAd == null) {
            Log.e(TAG, "renderAdView: custom native ad cannot be NULL")
            return
        }
        clickView.clear()
        // If the layout lacks any of these ids, findViewById returns null and the cast throws.
        val mTitle = view.findViewById<View>(R.id.native_ad_title) as TextView
        val mDescription = view.findViewById<View>(R.id.native_ad_desc) as TextView
        val mCallToAction = view.findViewById<View>(R.id.native_ad_install_btn) as TextView
        val mAdFrom = view.findViewById<View>(R.id.native_ad_from) as TextView
        val mAdContentArea = view.findViewById<View>(R.id.native_ad_content_image_area) as FrameLayout
        val mAdIconArea = view.findViewById<View>(R.id.native_ad_image) as FrameLayout
        val mAdLogo = view.findViewById<View>(R.id.native_ad_logo) as ATNativeImageView
        // Reset first because the same view is reused, so no text, image or logo from the previous
        // ad stays visible.
        mTitle.text = ""
        mDescription.text = ""
        mCallToAction.text = ""
        mAdFrom.text = ""
        mTitle.text = ""
        mAdContentArea.removeAllViews()
        mAdIconArea.removeAllViews()
        mAdLogo.setImageDrawable(null)
        // Requested before the branch; the width is 0 if the area has not been laid out yet.
        val atNativeMaterial = customNativeAd.getAdMediaView(mAdContentArea, mAdContentArea.width)
        // Express ads show only the SDK media view; every other child is hidden and no click views
        // are registered.
        if (customNativeAd.isNativeExpress) {
            mTitle.visibility = View.GONE
            mDescription.visibility = View.GONE
            mCallToAction.visibility = View.GONE
            mAdLogo.visibility = View.GONE
            mAdIconArea.visibility = View.GONE
            // A View may have only one parent, so addView would throw IllegalStateException if it
            // were still attached elsewhere.
            if (atNativeMaterial!!.parent != null) {
                (atNativeMaterial.parent as ViewGroup).removeView(atNativeMaterial)
            }
            mAdContentArea.addView(atNativeMaterial, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return
        }
        // Restored because an earlier express render may have hidden them on this same view.
        mTitle.visibility = View.VISIBLE
        mDescription.visibility = View.VISIBLE
        mCallToAction.visibility = View.VISIBLE
        mAdLogo.visibility = View.VISIBLE
        mAdIconArea.visibility = View.VISIBLE
        val adIconView = customNativeAd.adIconView
        val iconImageView = ATNativeImageView(context)
        if (adIconView == null) {
            mAdIconArea.addView(iconImageView)
            iconImageView.setImage(customNativeAd.iconImageUrl)
            // Only an icon created here is added to the click views; a view supplied by the SDK is
            // not.
            clickView.add(iconImageView)
        } else {
            mAdIconArea.addView(adIconView)
        }
        // Uses the ad-choice icon from its URL when present, otherwise the bundled drawable.
        if (!TextUtils.isEmpty(customNativeAd.adChoiceIconUrl)) {
            mAdLogo.setImage(customNativeAd.adChoiceIconUrl)
        } else {
            mAdLogo.setImageResource(R.drawable.ad_logo)
        }

        // 如果返回有视频素材则优先展示视频MediaView，否在展示大图。
        if (atNativeMaterial != null) {
            if (atNativeMaterial.parent != null) {
                (atNativeMaterial.parent as ViewGroup).removeView(atNativeMaterial)
            }
            mAdContentArea.addView(atNativeMaterial, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else {
            val mainImageView = ATNativeImageView(context)
            mainImageView.setImage(customNativeAd.mainImageUrl)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mainImageView.layoutParams = params
            mAdContentArea.addView(mainImageView, params)
            clickView.add(mainImageView)
        }
        mTitle.text = customNativeAd.title
        mDescription.text = customNativeAd.descriptionText
        mCallToAction.text = customNativeAd.callToActionText
        // TextUtils.isEmpty is true for both null and "", so either case hides the source label.
        if (!TextUtils.isEmpty(customNativeAd.adFrom)) {
            mAdFrom.text =
                if (customNativeAd.adFrom != null) customNativeAd.adFrom else ""
            mAdFrom.visibility = View.VISIBLE
        } else {
            mAdFrom.visibility = View.GONE
        }
        // These three text views are registered for every non-express ad, after any image added
        // above.
        clickView.add(mTitle)
        clickView.add(mDescription)
        clickView.add(mCallToAction)
    }

    fun setContext(context: Context) {
        this.context = context
    }

    companion object {
        private const val TAG = "TopOnNativeAdRender"
    }
}
