/*
 * Base for actions that show something starting from a given Page.
 */
package app.privacy.page2

import app.privacy.page.Page

abstract class PageAction {
    abstract fun show(pageFrom: Page)
}
