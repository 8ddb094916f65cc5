package com.evdetia.eltedor.exception

/**
 * Thrown when an SDK's settings are missing or of the wrong type.
 */
class InvalidConfigException(message: String) : Exception(message)
