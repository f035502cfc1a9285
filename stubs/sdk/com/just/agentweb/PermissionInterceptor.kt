// Stand-in for AgentWeb (not served by Maven Central): true keeps a page from the permissions it
// asks for.
package com.just.agentweb

fun interface PermissionInterceptor {
    fun intercept(url: String?, permissions: Array<String>, action: String): Boolean
}
