/*
 * Connects LocalStorageHandler to a DefaultLocalStorage backend without adding any behavior.
 */
package app.bridge.storage

class DefaultLocalStorageHandler : LocalStorageHandler(DefaultLocalStorage())
