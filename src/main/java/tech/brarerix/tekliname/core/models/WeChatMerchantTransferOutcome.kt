/*
 * Four possible results of a WeChat merchant transfer, keeping cancellation, an unavailable SDK
 * and other failures apart.
 */
package tech.brarerix.tekliname.core.models

enum class WeChatMerchantTransferOutcome {
    SUCCESS,
    CANCELLED,
    SDK_UNAVAILABLE,
    FAILED,
}
