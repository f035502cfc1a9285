/*
 * Draws a full-width column that centers one logo image horizontally. The caller's modifier is
 * applied before fillMaxWidth.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tortavik.app.R

@Composable
fun WechatLogin(context: Context, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null content description marks the image as decorative. Fit scales the drawable to
        // fit inside the 55 dp square. The padding comes before size, so the 45 dp top and 10 dp
        // bottom sit outside the square, giving 45 + 55 + 10 = 110 dp of height.
        Image(
            painter = painterResource(R.drawable.weixin_logo),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 45.dp,
                    end = 0.dp,
                    bottom = 10.dp
                )
                .size(55.dp),
            contentScale = ContentScale.Fit
        )
    }
}
