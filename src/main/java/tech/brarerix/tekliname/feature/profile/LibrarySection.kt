package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto

/** Bagian pustaka Profile: id, judul resource + daftar segmennya. */
internal data class LibrarySection(
  val id: String,
  val titleRes: Int,
  val items: List<SegmentCatalogItemDto>,
)
