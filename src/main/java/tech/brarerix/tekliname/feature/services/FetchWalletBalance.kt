/*
 * Returns the wallet balance from the API, treating a null balance as 0.0.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchWalletBalance(api: TekliNameApi): Double = api.fetchWalletBalance().balance ?: 0.0
