/*
 * Plain mutable holder whose three fields all default to an empty string.
 */
package app.ads.config

/**
 * One configured ad: its type key, display name and placement id.
 */
class AdIdEntry {
    var type: String = ""
    var name: String = ""
    var id: String = ""
}
