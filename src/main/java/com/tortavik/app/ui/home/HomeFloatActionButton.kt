/*
 * Draws a round, clickable 70dp icon that toggles the VPN through the hosting BaseActivity,
 * following the view model's connectStatus flow. When connected, a click sets a "loading" value,
 * then stops the VPN 500 ms later and resets that value; otherwise it starts the connection.
 */
package com.tortavik.app.ui.home

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import java.util.Timer
import java.util.TimerTask

@Composable
fun HomeFloatActionButton(context: Context, modifier: Modifier = Modifier) {
    // The caller must pass a BaseActivity context, or this cast throws ClassCastException.
    val activity = context as BaseActivity

    // Each new connectStatus value recomposes the button, which updates both the icon and the
    // click branch.
    val connectStatus by activity.baseViewModel.connectStatus.collectAsState()


    Box (modifier = modifier
        .clip(CircleShape)
        .clickable {
            if (connectStatus) {
                activity.baseViewModel.set("loading", "断开中...")
                // The stop call runs on a new Timer's background thread after 500 ms, not on the
                // main thread.
                Timer().schedule(object :
                    TimerTask() {
                    override fun run() {
                        activity.stopVpn {
                            activity.baseViewModel.set("loading","-1")

                        }
                    }

                }, 500)

            } else {
                activity.linkVpn()
            }
        }, contentAlignment = Alignment.TopStart){


        // The icon follows connectStatus: disconnect while connected, connect otherwise.
        Image(painter = painterResource(id = if(connectStatus) R.mipmap.disconnect else R.mipmap.connect), contentDescription =null , modifier = Modifier.size(70.dp))
    }
}
