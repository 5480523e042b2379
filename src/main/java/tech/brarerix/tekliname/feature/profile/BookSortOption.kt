/*
 * Pairs a sort key string with the string resource ID of its label.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.annotation.StringRes

internal data class BookSortOption(
    val key: String,
    @StringRes val labelRes: Int,
)
