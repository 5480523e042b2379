/*
 * Renders the featured-services carousel as one lazy list item, reading the featured list from the
 * current UI state.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.ServicesFeaturedItem(
    state: State<ServicesUiState>,
    language: AppLanguage,
    onOpenDetail: (Int) -> Unit,
) {
    // Only the first six featured services are passed; take(6) passes the whole list when it is
    // shorter and an empty list when it is empty.
    ServicesFeaturedCarousel(state.value.featuredServices.take(6), language, onOpenDetail)
}
