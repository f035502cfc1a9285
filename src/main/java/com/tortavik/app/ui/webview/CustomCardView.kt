package com.tortavik.app.ui.webview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * The card that holds a browser window's page; the window styles it as a card in the overview and
 * flat when it is open.
 */
class CustomCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs)
