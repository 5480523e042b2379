package tech.brarerix.tekliname.feature.invitations

/** Pagination: begitu item terakhir nongol di viewport → minta halaman berikut. */
internal suspend inline fun PhotoWallLoadMoreEffect(vm: PhotoWallViewModel) {
    // Runs inside the last cell's LaunchedEffect and is cancelled if that cell leaves composition.
    vm.loadMore()
}
