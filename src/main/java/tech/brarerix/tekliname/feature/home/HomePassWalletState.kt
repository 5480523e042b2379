/*
 * Immutable value holding a list of pass code items and a starting index.
 */
package tech.brarerix.tekliname.feature.home

internal data class HomePassWalletState(
    val items: List<HomePassCodeItem>,
    val startIndex: Int,
)
