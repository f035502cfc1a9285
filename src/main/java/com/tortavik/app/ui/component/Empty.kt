/*
 * Shows an empty-state placeholder: a Lottie animation from the raw empty resource, with
 * caller-supplied text beneath it, centred horizontally in a full-width column. The composition is
 * loaded and remembered across recompositions. An animation state drives its progress, which the
 * animation reads through a lambda on each frame.
 */
package com.tortavik.app.ui.component

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.tortavik.app.R

@Composable
fun Empty(
    context: Context,
    modifier: Modifier = Modifier,
    text: String,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The delegated composition is null until loading finishes, and the animation draws
        // nothing until then.
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(R.raw.empty)
        )
        // Progress moves from 0 to 1 while playing; with no iterations argument, the library's
        // default repeat count applies.
        val logoProgress by animateLottieCompositionAsState(
            composition = composition,
            isPlaying = true,
        )
        // The caller's modifier is reused here and on the text, so whatever it sets also applies
        // to these children.
        LottieAnimation(
            composition = composition,
            progress = { logoProgress },
            modifier = modifier.size(200.dp)
        )
        Text(
            modifier = modifier,
            text = text,
            style = TextStyle(
                color = colorResource(R.color.sub),
                fontSize = 16.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}
