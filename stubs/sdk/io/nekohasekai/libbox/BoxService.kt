// Stand-in for libbox's VPN service (the native sing-box core, a device-level tunnel this build
// cannot run): it takes the node's config and starts and stops, with no tunnel.
package io.nekohasekai.libbox

class BoxService(val config: String) {
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun close() {
        isRunning = false
    }
}
