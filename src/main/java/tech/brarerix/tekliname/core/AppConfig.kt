package tech.brarerix.tekliname.core

object AppConfig {
    /** No trailing slash. */
    val apiBaseUrl: String

    /**
     * Public CDN for static assets.
     * Not the business API host — see [apiBaseUrl].
     */
    val staticCdnBaseUrl: String

    /**
     * WeChat Open Platform app id for Pay SDK.
     */
    val wechatAppId: String

    /**
     * Full URL to the invitation editor shell HTML.
     */
    val invitationEditorShellUrl: String

    const val clientChannel = "android"

    init {
        // The system properties point runs and tests at another server (the stand-in in stubs/).
        val base = System.getProperty("tekliname.apiBaseUrl", "https://invitation.app.example").trimEnd(*charArrayOf())
        apiBaseUrl = base

        staticCdnBaseUrl = System.getProperty("tekliname.staticCdnBaseUrl", "https://static.app.example").trimEnd(*charArrayOf())
            .ifEmpty { "https://static.app.example" }

        wechatAppId = System.getProperty("tekliname.wechatAppId", "").trim()

        invitationEditorShellUrl = "${staticCdnBaseUrl}/static/invitation-editor/runtime.html"
    }
}
