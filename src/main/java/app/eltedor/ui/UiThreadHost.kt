/*
 * Something that can queue a UiThreadWork to run on the UI thread.
 */
package app.eltedor.ui

/**
 * Runs work on the UI thread (the activity).
 */
interface UiThreadHost {
    fun postUiThreadWork(work: UiThreadWork)
}
