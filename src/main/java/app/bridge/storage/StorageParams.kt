/*
 * Holds the key and optional value of one LocalStorage request.
 */
package app.bridge.storage

/**
 * LocalStorage request parameters: {"key":..., "value":...}.
 */
class StorageParams {
    var key: String = ""
    var value: String? = null
}
