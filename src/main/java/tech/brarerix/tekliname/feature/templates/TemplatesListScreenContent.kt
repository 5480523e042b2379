package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Body grid for [TemplatesListScreen], shown inside the pull-to-refresh box.
 */
@Composable
internal fun BoxScope.TemplatesListScreenContent(
    state: State<TemplatesUiState>,
    vm: TemplatesViewModel,
    language: AppLanguage,
    isPlanPickMode: Boolean,
    searchInput: MutableState<String>,
    onOpenDetail: (templateId: Int) -> Unit,
    previewTemplateId: MutableState<Int?>,
) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalItemSpacing = 12.dp,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Plan-pick mode banner at the top of the grid.
        if (isPlanPickMode) {
            item(span = StaggeredGridItemSpan.FullLine) {
                PlanPickBanner(language = language)
            }
        }
        // Search header.
        item(span = StaggeredGridItemSpan.FullLine) {
            TemplatesSearchHeader(
                state = state,
                model = vm,
                language = language,
                searchInput = searchInput,
            )
        }

        when {
            // Branch order matters: a first load with nothing cached shows the spinner even if an
            // old error is set, and the error or empty views appear only while the list is empty,
            // so a failed refresh keeps already loaded cards visible.
            state.value.isLoading && state.value.templates.isEmpty() -> item(
                span = StaggeredGridItemSpan.FullLine,
            ) {
                LoadingPlaceholder()
            }
            // A blank message counts as no error and falls through to the empty placeholder.
            state.value.templates.isEmpty() && !state.value.errorMessage.isNullOrBlank() -> item(
                span = StaggeredGridItemSpan.FullLine,
            ) {
                TemplatesErrorItem(
                    state = state,
                    model = vm,
                    language = language,
                )
            }
            state.value.templates.isEmpty() -> item(span = StaggeredGridItemSpan.FullLine) {
                EmptyPlaceholder()
            }
            else -> {
                // Keyed on id so scroll position survives recompositions.
                items(
                    items = state.value.templates,
                    key = { it.id },
                    contentType = { null },
                ) { dto ->
                    TemplateGridCard(
                        template = dto,
                        language = language,
                        onClick = remember(dto, onOpenDetail) {
                            {
                                // The preview id is cleared before detail opens, so no preview
                                // stays selected across the navigation.
                                previewTemplateId.value = null
                                onOpenDetail(dto.id)
                            }
                        },
                    )
                    // Pagination trigger: fires when the last item is
                    // composed, more pages are available and no page
                    // load is already running.
                    val isLast = state.value.templates.lastOrNull()?.id == dto.id
                    if (isLast && state.value.hasMore && !state.value.isLoadingMore) {
                        // Keyed on the last id and hasMore, so a new last item or a hasMore change
                        // restarts the effect while plain recomposition does not. When the guard
                        // above turns false the effect leaves composition, and it launches again
                        // once the guard turns true for the same item.
                        LaunchedEffect(dto.id, state.value.hasMore) {
                            vm.loadMore(language)
                        }
                    }
                }
                // This is only reached when templates exist, so the footer spinner never shows
                // below a placeholder.
                if (state.value.isLoadingMore) {
                    item(span = StaggeredGridItemSpan.FullLine) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                color = MaterialTheme.colorScheme.primary,
                                strokeWidth = 2.dp,
                                modifier = Modifier.size(20.dp),
                            )
                        }
                    }
                }
            }
        }
        // Page-level signoff at the bottom of the grid.
        item(key = "page_brand_signoff", span = StaggeredGridItemSpan.FullLine) {
            // The string key cannot collide with the Int template ids, and the signoff sits after
            // every branch, so it always ends the grid.
            tech.brarerix.tekliname.core.BrandSignoff()
        }
    }
}
