/*
 * Immutable title, code and payload; gradient index and pass label default to null when omitted.
 */
package tech.brarerix.tekliname.feature.loyalty

internal data class ConsumerQrPresentation(
    val title: String,
    val code: String,
    val payload: String,
    val gradientIndex: Int? = null,
    val passLabel: String? = null,
)
