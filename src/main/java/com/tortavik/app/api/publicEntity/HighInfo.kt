/*
 * Holds a nested umeng section whose only field is an appsecret string.
 */
package com.tortavik.app.api.publicEntity

data class HighInfo(
    val umeng: Umeng?
) {
    data class Umeng(val appsecret: String?)
}
