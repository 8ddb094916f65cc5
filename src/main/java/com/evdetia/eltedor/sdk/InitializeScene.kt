/*
 * ElteDorActivity uses ActivityRun when it initializes its SDK center from onCreate.
 */
package com.evdetia.eltedor.sdk

/**
 * When an SDK is initialized: at the application's start or once the main activity runs.
 */
enum class InitializeScene {
	ApplicationRun,
	ActivityRun
}
