package tech.brarerix.tekliname.core.models

/** Paged result of owned templates. */
data class UserTemplateListPage(
    val items: List<UserTemplateItemDto>,
    val hasMore: Boolean,
    val totalCount: Int? = null,
)
