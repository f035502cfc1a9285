/*
 * A shared callback that does nothing, used where a no-argument handler is required.
 */
package com.tortavik.app.ui.component.dialog.login

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
