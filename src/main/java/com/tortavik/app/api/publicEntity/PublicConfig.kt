/*
 * The answer of Public.config, kept in App.publicConfig; every part is nullable, so readers chain
 * safe calls, as LoginDialog does for login_tab.other_scene.ok.
 */
package com.tortavik.app.api.publicEntity

data class PublicConfig(
    val base_tab: BaseTab?,
    val login_tab: LoginTab?,
    val surface_tab: SurfaceTab?
) {
    data class BaseTab(val in_review: Int?)

    data class LoginTab(val is_agreement: Int?, val other_scene: OtherScene?)

    data class OtherScene(val ok: Int?)

    /**
     * quick_link uses the same QuickLink type as bookmarks and browser windows.
     */
    data class SurfaceTab(val assist: Assist?, val contact: Contact?, val quick_link: List<QuickLink>?)

    data class Assist(val inviter_reward: String?, val invited_reward: String?)

    data class Contact(val working: String?, val email: String?, val phone: String?, val api: ContactApi?)

    data class ContactApi(val status: Int?, val service_url: String?)
}
