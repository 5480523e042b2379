/*
 * Four possible results of a WeChat authorization attempt, keeping cancellation, an unavailable
 * SDK and other failures apart.
 */
package tech.brarerix.tekliname.core.models

enum class WeChatAuthOutcome {
    SUCCESS,
    CANCELLED,
    SDK_UNAVAILABLE,
    FAILED,
}
