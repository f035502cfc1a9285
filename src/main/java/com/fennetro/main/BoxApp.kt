package com.fennetro.main

import android.os.Handler
import android.os.Looper
import com.fennetro.main.utils.HTTPClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import io.nekohasekai.libbox.BoxService
import io.nekohasekai.libbox.Libbox

/**
 * The VPN side: the nodes of the user's subscription, and the VPN core that connects to one.
 */
class BoxApp private constructor() {

    /** Node lists of the two tabs: cross-border lines and return lines. */
    val crossBorderNodes = ArrayList<ConfigNodesItem>()
    val returnNodes = ArrayList<ConfigNodesItem>()

    private var service: BoxService? = null

    /**
     * Fetches each address of the subscription (one per line) and replaces the node lists with the
     * nodes they hold; a node of line 1 is a return line, any other a cross-border line.
     */
    fun splitSubAddr(subscribe: String) {
        val addresses = subscribe.split('\n', '|').map { it.trim() }.filter { it.isNotEmpty() }
        Thread {
            val nodes = ArrayList<SubscribeNode>()
            HTTPClient().use { client ->
                addresses.forEach { address ->
                    runCatching { client.getString(address) }.getOrNull()?.let { content ->
                        nodes.addAll(Gson().fromJson<List<SubscribeNode>>(content, object : TypeToken<List<SubscribeNode>>() {}.type))
                    }
                }
            }
            Handler(Looper.getMainLooper()).post {
                crossBorderNodes.clear()
                returnNodes.clear()
                nodes.forEach { (if (it.line == 1) returnNodes else crossBorderNodes).add(it.node()) }
            }
        }.start()
    }

    fun firstNode(): ConfigNodesItem? = crossBorderNodes.firstOrNull() ?: returnNodes.firstOrNull()

    /** Starts the VPN core on the node, stopping any earlier connection first. */
    fun start(node: ConfigNodesItem) {
        stop()
        service = Libbox.newService(Gson().toJson(node)).apply { start() }
    }

    fun stop() {
        service?.close()
        service = null
    }

    private data class SubscribeNode(
        val tag: String?,
        val name: String?,
        val label: String?,
        val icon: String?,
        val line: Int?
    ) {
        fun node() = ConfigNodesItem(tag, name, label, icon)
    }

    companion object {
        private val app by lazy { BoxApp() }

        fun getInstance(): BoxApp = app
    }
}
