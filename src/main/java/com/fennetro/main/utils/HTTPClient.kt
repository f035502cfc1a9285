/*
 * Wraps a libbox HTTP client set to modern TLS at construction; getString fetches a URL's body as
 * text with the shared user agent, and close frees the client.
 */
package com.fennetro.main.utils

import io.nekohasekai.libbox.Libbox
import java.io.Closeable

class HTTPClient : Closeable {

    private val client = Libbox.newHTTPClient()

    init {
        client.modernTLS()
    }

    override fun close() {
        client.close()
    }

    fun getString(url: String): String {
        val request = client.newRequest()
        request.setUserAgent(userAgent)
        request.setURL(url)
        return request.execute().contentString
    }

    companion object {

        /**
         * Built on first use, then shared by every instance.
         */
        val userAgent by lazy {
            "SFA/" + "1.10.0" + " (" + "400" + "; yinghua " + Libbox.version() + ")"
        }
    }
}
