/*
 * Shows a plain white Material top app bar with nothing inside it.
 */
package com.tortavik.app.ui.home

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun CoinTopAppBar(context: android.content.Context , modifier: Modifier = Modifier){
    // The empty lambdas fill the title, navigation and action slots, so nothing renders in them.
    TopAppBar(
        title = {},
        navigationIcon = {},
        actions = {},
        backgroundColor = Color.White
    )

}
