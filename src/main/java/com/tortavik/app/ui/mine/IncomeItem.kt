/*
 * Holds one income entry: a title and its numeric amount.
 */
package com.tortavik.app.ui.mine

data class IncomeItem(
    val title: String,
    val number: Double
)
