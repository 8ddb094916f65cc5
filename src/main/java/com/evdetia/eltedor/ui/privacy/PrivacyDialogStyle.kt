/*
 * Styles a privacy dialog can take; Confirm is the only one.
 */
package com.evdetia.eltedor.ui.privacy

enum class PrivacyDialogStyle {
    Confirm
}
