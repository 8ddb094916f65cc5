/*
 * One task with no arguments and no result, posted through UiThreadHost.postUiThreadWork.
 */
package app.eltedor.ui

fun interface UiThreadWork {
    fun run()
}
