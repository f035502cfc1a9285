/*
 * Draws the 27 dp icon for one quick link. It uses a remote image loaded by Coil when the entry
 * has an icon path, and the bundled web_logo mipmap otherwise. The class has a composable invoke
 * operator, so callers construct it and call it at once, as QuickLinkItem does inside its icon
 * button.
 */
package com.tortavik.app.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.tortavik.app.R
import com.tortavik.app.api.publicEntity.QuickLink

import java.util.ArrayList

import com.tortavik.app.utils.ConfigUtils

internal class QuickLinkIcon(
    private val quickLinks: ArrayList<QuickLink>,
    private val index: Int,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Null and empty icon strings both take the fallback branch. The index must be within
        // quickLinks, or the list access throws.
        if (!quickLinks[index].icon.isNullOrEmpty()) {
            // Remote icon, resolved against the configured API base path
            val painter = rememberAsyncImagePainter(model = ConfigUtils.getPropertyConfig("API_PATH") + quickLinks[index].icon)
            // The config value and the icon path are joined as plain strings, so a missing or
            // doubled slash between them goes straight into the URL.
            Image(painter = painter, contentDescription = null, modifier = modifier.size(27.dp), alignment = Alignment.Center, contentScale = ContentScale.Fit, alpha = DefaultAlpha, colorFilter = null)
        } else {
            val painter = painterResource(id = R.mipmap.web_logo)
            Image(painter = painter, contentDescription = null, modifier = modifier.size(27.dp), alignment = Alignment.Center, contentScale = ContentScale.Fit, alpha = DefaultAlpha, colorFilter = null)
        }
    }
}
