/*
 * Builds an Advertise for a given type from its JSON configs, or null.
 */
package app.advertise

import com.alibaba.fastjson.JSONObject

interface AdvertiseFactory {

    fun createAdvertise(type: String, configs: JSONObject): Advertise?

}
