/*
 * Wraps an optional fastjson object of ad parameters and reads typed values from it, falling back
 * to defaults. setParameters can replace the object later by parsing a JSON string, and every
 * getter then reads the new object.
 */
package app.eltedor.params

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

open class AdParams(private var params: JSONObject? = null) {

    fun getId(defaultId: String = ""): String {
        return getString("id", defaultId)
    }

    fun getInt(key: String, defaultInt: Int = 0): Int {
        var result = defaultInt

        getParams()?.let {
            // Presence is checked before reading, so a missing key or a null params object keeps
            // the caller's default.
            if (it.containsKey(key)) { result = it.getIntValue(key) }
        }

        return result
    }

    fun getString(key: String, defaultValue: String = ""): String {
        var result = defaultValue

        getParams()?.let {
            if (it.containsKey(key)) { result = it.getString(key) }
        }

        return result
    }

    fun getType(defaultType: String = ""): String {
        return getString("type", defaultType)
    }

    fun hasKey(key: String): Boolean {
        return params?.containsKey(key) ?: false
    }

    fun getJSONObject(key: String): JSONObject? {
        return params?.getJSONObject(key)
    }

    fun getParams(): JSONObject? {
        return params
    }

    fun hasId(): Boolean {
        return hasKey("id")
    }

    fun setParameters(parameters: String): Boolean {
        // A parse failure surfaces as a fastjson exception, so true is returned only when parsing
        // returns normally.
        params = JSON.parseObject(parameters)
        return true
    }

    fun hasType(): Boolean {
        return hasKey("type")
    }

    override fun toString(): String {
        // With no parameters set, an empty string is returned.
        return params?.let {
            JSON.toJSONString(it)
        } ?: ""
    }
}
