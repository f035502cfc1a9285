// Stand-in for libbox (the sing-box VPN core, a native library not served by Maven Central). Its HTTP
// client hands on to HttpURLConnection; its VPN service is a plain stand-in (see BoxService).
package io.nekohasekai.libbox

object Libbox {
    fun newHTTPClient() = HTTPClient()

    fun newService(config: String) = BoxService(config)

    fun version() = "stand-in"
}
