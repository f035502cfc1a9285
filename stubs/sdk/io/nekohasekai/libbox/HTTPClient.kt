// Stand-in for libbox's HTTP client (see Libbox): each request is a GET through HttpURLConnection.
package io.nekohasekai.libbox

import java.net.HttpURLConnection
import java.net.URL

class HTTPClient {

    class HTTPResponse(val contentString: String)

    class HTTPRequest {
        private var userAgent = ""
        private var url = ""

        fun setUserAgent(userAgent: String) {
            this.userAgent = userAgent
        }

        fun setURL(url: String) {
            this.url = url
        }

        fun execute(): HTTPResponse {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty("User-Agent", userAgent)
                if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode}: $url")
                return HTTPResponse(connection.inputStream.bufferedReader().use { it.readText() })
            } finally {
                connection.disconnect()
            }
        }
    }

    /** HttpURLConnection already negotiates the platform's modern TLS. */
    fun modernTLS() = Unit

    fun newRequest() = HTTPRequest()

    fun close() = Unit
}
