/*
 * Outcomes a WeChat share ends with; send errors and timeouts give FAILED.
 */
package tech.brarerix.tekliname.core.share

enum class WeChatShareOutcome {
    SENT,
    CANCELLED,
    SDK_UNAVAILABLE,
    FAILED,
}
