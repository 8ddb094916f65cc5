/*
 * A Page with empty pause and resume hooks that subclasses override as needed.
 */
package app.privacy.page

/**
 * A page told when the dialog that shows it resumes and pauses.
 */
abstract class LifecyclePage : Page() {
    open fun onPause() {}

    open fun onResume() {}
}
