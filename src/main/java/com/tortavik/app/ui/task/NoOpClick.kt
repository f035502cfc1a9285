/*
 * Supplies a shared click handler whose invocation does nothing.
 */
package com.tortavik.app.ui.task

internal object NoOpClick : Function0<Unit> {
  override fun invoke() {
  }
}
