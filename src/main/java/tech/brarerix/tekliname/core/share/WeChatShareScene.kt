/*
 * Share target: SESSION maps to a WeChat chat, TIMELINE to Moments.
 */
package tech.brarerix.tekliname.core.share

enum class WeChatShareScene {
    SESSION,
    TIMELINE,
}
