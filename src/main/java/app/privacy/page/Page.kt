/*
 * Base for the privacy dialog's pages. Its fields are public and are set by whoever shows the
 * page, and subclasses build the text shown in loadContent.
 */
package app.privacy.page

import androidx.fragment.app.FragmentActivity

/**
 * A page the privacy dialog shows: its title, the asset that holds its text, and the activity
 * that shows it.
 */
abstract class Page {
    var activity: FragmentActivity? = null
    var titleRes: Int = 0
    var htmlPath: String = ""

    abstract fun loadContent(): CharSequence
}
