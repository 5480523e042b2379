/*
 * Four possible results of a WeChat payment, keeping cancellation, an unavailable SDK and other
 * failures apart.
 */
package tech.brarerix.tekliname.core.models

enum class WeChatPayOutcome {
    SUCCESS,
    CANCELLED,
    SDK_UNAVAILABLE,
    FAILED,
}
