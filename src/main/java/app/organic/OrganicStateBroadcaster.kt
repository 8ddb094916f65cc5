/*
 * Sends the page the JS event "switchStateChanged" under "Activities", with isSwitchOn set to the
 * inverse of the flag. For example, isOrganic false sends isSwitchOn true.
 */
package app.organic

import com.evdetia.eltedor.utils.EventUtils

/**
 * Tells the page the switch state that follows from the organic flag: an organic user has the
 * switch off.
 */
object OrganicStateBroadcaster {
    fun broadcast(isOrganic: Boolean) {
        EventUtils.sendJsEvent("Activities", "switchStateChanged", hashMapOf("isSwitchOn" to !isOrganic))
    }
}
