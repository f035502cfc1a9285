/*
 * Holds a ready-made composable lambda for the home index screen.
 */
package com.tortavik.app.ui.home

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.tortavik.app.R

/**
 * Composable lambdas used by HomeIndex.kt.
 */
object ComposableSingletonsHomeIndexKt {
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
    // Draws the camera drawable at its own size, because ContentScale.None applies no scaling, and
    // gives it no accessibility label.
    Image(painter = painterResource(R.drawable.camera), contentDescription = null, contentScale = ContentScale.None)
  }
}
