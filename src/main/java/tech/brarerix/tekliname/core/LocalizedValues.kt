/*
 * Holds one text per supported language plus a fallback, any of which may be null.
 */
package tech.brarerix.tekliname.core

data class LocalizedValues(
    val zh: String? = null,
    val ug: String? = null,
    val kk: String? = null,
    val ky: String? = null,
    val uz: String? = null,
    val fallback: String? = null,
)
