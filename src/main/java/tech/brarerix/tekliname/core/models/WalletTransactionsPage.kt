/*
 * One page of wallet transaction items, with hasMore telling whether further items follow.
 */
package tech.brarerix.tekliname.core.models

data class WalletTransactionsPage(val items: List<WalletTransactionItemDto>, val hasMore: Boolean)
