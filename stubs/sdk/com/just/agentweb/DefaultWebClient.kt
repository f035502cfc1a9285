// Stand-in for AgentWeb (not served by Maven Central).
package com.just.agentweb

object DefaultWebClient {
    enum class OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
