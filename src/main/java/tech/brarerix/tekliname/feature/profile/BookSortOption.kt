package tech.brarerix.tekliname.feature.profile

import androidx.annotation.StringRes

private data class BookSortOption(
    val key: String,
    @StringRes val labelRes: Int,
)
