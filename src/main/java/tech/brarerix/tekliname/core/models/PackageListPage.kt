/*
 * Holds one fetched page of package list items plus paging state.
 */
package tech.brarerix.tekliname.core.models

data class PackageListPage(
    val items: List<PackageListItemDto>,
    val hasMore: Boolean,
    val totalCount: Int? = null,
)
