/*
 * Keeps a set of interstitial ad implementations keyed by type name and sends each load or show
 * request to the one the request names. Factory calls to createAdvertise build an implementation
 * through the subclass's createTypedInterstitialAd and register it. checkConfig initializes
 * everything registered so far, and appendTypedInterstitialAd initializes later arrivals at once.
 * loadAd and showAd share one lookup routine and differ only in the Callback they pass to it.
 */
package advertise.interstitial

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import app.advertise.Advertise
import app.advertise.AdvertiseFactory
import app.bridge.config.BridgeConfig
import app.eltedor.params.AdParams

abstract class MultiInterstitialAd: InterstitialAdvertise(), AdvertiseFactory
{
    companion object
    {
        private const val LOG_TAG = "MultiInterstitialAd"
    }

    // Insertion order is kept, so initialization and release run in the order the types were
    // registered.
    private val typedInterstitialAds: MutableMap<String, InterstitialAdvertise> = java.util.LinkedHashMap()

    // Lets loadAd and showAd share the type lookup while each supplies its own action on the
    // chosen ad.
    interface Callback
    {
        fun invoke(interstitialAd: InterstitialAdvertise, options: JSONObject?)
    }

    class ReloadCallback(private val listener: InterstitialAdListener): Callback
    {
        override fun invoke(interstitialAd: InterstitialAdvertise, options: JSONObject?)
        {
            // The exception is caught and handed to the listener as an Error event.
            try
            {
                interstitialAd.loadAd(options, listener)
            }
            catch (e: Exception)
            {
                Log.e(LOG_TAG, "reloadInterstitialAd: message=>[${e.message}]", e)
                listener.onEvent(InterstitialAdEvent.Error, hashMapOf("message" to e.message))
            }
        }
    }

    // Same as ReloadCallback, except that it calls showAd.
    class ShowCallback(private val listener: InterstitialAdListener): Callback
    {
        override fun invoke(interstitialAd: InterstitialAdvertise, options: JSONObject?)
        {
            try
            {
                interstitialAd.showAd(options, listener)
            }
            catch (e: Exception)
            {
                Log.e(LOG_TAG, "showInterstitialAd: exception=>[${e.message}]", e)
                listener.onEvent(InterstitialAdEvent.Error, hashMapOf("message" to e.message))
            }
        }
    }

    // Returns the new ad only if it was created and also registered, otherwise null. Exceptions
    // are logged and also give null.
    override fun createAdvertise(type: String, configs: JSONObject): Advertise?
    {
        try
        {
            val interstitialAd: InterstitialAdvertise? = this.createTypedInterstitialAd(type, configs)
            if (interstitialAd != null && this.appendTypedInterstitialAd(type, interstitialAd))
            {  return interstitialAd  }
        }
        catch (e: Exception)
        {  Log.e(LOG_TAG, "createNewAdvertise: type=>[${type}], config=>[${configs}]", e)  }
        return null
    }

    // Subclasses map a type name to a concrete ad, or return null for a type they cannot build.
    protected abstract fun createTypedInterstitialAd(type: String, configs: JSONObject): InterstitialAdvertise?

    override fun release()
    {
        // Each release sits in its own try, so one failing ad does not stop the rest from being
        // released.
        for (interstitialAd in this.typedInterstitialAds)
        {
            try
            {  interstitialAd.value.release()  }
            catch (e: Exception)
            {  Log.e(LOG_TAG, "loadAdvertise: type=>[${interstitialAd}.key]", e)  }
        }

    }

    override fun checkConfig(config: BridgeConfig): Boolean {
        if (super.checkConfig(config))
        {
            // Runs only after the base check passes, so the ads are initialized with the accepted
            // config.
            this.initializeAds(config)
            return true
        }
        return false
    }

    private fun initializeAds(config: BridgeConfig)
    {
        for (typedInterstitialAdvertise in this.typedInterstitialAds)
        {
            try
            {  typedInterstitialAdvertise.value.initialize(this.context, config)  }
            catch (e: Exception)
            {  Log.e(LOG_TAG, "onInitialize: initialize interstitial ad error! type=>[${typedInterstitialAdvertise.key}]", e)   }
        }

    }

    override fun loadAd(parameters: JSONObject?, listener: InterstitialAdListener)
    {  this.invokeAdByType(parameters, ReloadCallback(listener))  }

    override fun showAd(parameters: JSONObject?, listener: InterstitialAdListener)
    {  this.invokeAdByType(parameters, ShowCallback(listener))  }

    // Looks up the typed interstitial named by the parameters and hands it the "options" sub-parameters
    private fun invokeAdByType(parameters: JSONObject?, interstitialCallback: Callback)
    {
        try
        {
            val adParams = AdParams(parameters)
            val type = adParams.getType()
            // For a type with no entry, the method logs and returns, and the listener receives no
            // event.
            val interstitialAd = this.typedInterstitialAds[type]
            if (interstitialAd == null)
            {
                Log.e(LOG_TAG, "target interstitial NOT Exist! type=>[${type}]")
                return
            }
            // Only the "options" object is passed on, not the whole parameter set.
            interstitialCallback.invoke(interstitialAd, adParams.getJSONObject("options"))
        }
        catch (e: Exception)
        {  Log.e(LOG_TAG, "invokeBannerByType: params=>[${parameters}]", e)  }
    }

    fun appendTypedInterstitialAd(typeName: String, interstitialAd: InterstitialAdvertise): Boolean
    {
        try
        {
            // Before the container is initialized, a new ad is only stored, and initializeAds
            // initializes it later.
            if (this.isInitialized)
            {
                if (!interstitialAd.initialize(this.context, this.config))
                {
                    Log.w(LOG_TAG, "appendTypedInterstitialAd: initialize new interstitial type [$typeName] advertise fail")
                    // An ad that fails to initialize is not registered, so requests for its type
                    // find nothing.
                    return false
                }
            }
            // Reusing a type name replaces the earlier ad under that key.
            this.typedInterstitialAds[typeName] = interstitialAd
            return true
        }
        catch (e: Exception)
        {  Log.e(LOG_TAG, "appendTypedInterstitialAd: typeName=>[${typeName}]", e)  }
        return false
    }

}
