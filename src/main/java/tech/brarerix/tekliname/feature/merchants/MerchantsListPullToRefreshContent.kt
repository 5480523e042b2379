/*
 * Renders the merchant catalog as one vertically scrolling lazy list built from a view-model state
 * snapshot, screen-level mutable state and callbacks passed into the constructor. invoke builds a
 * list-content lambda in a fixed order: an optional location prompt, a sticky search and filter
 * header, one body branch (loading, error, empty or merchant rows), then a closing brand item.
 * User actions flow from the header and rows back into the view model, the shared search and
 * view-mode states, or navigation. Composing the last merchant row starts the request for the next
 * page.
 */
package tech.brarerix.tekliname.feature.merchants

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CatalogViewMode
import tech.brarerix.tekliname.core.models.MerchantListItemDto

internal class MerchantsListPullToRefreshContent(
  private val state: State<MerchantsUiState>,
  private val language: AppLanguage,
  private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
  private val vm: MerchantsListViewModel,
  private val countLabel: String,
  private val context: Context,
  private val onOpenMerchant: (Int) -> Unit,
  private val searchInput: MutableState<String>,
  private val viewMode: MutableState<CatalogViewMode>,
) {
  @OptIn(ExperimentalFoundationApi::class)
  @Composable()
  public operator fun BoxScope.invoke() {
    // The lambda reads state.value, searchInput.value and viewMode.value each time the list runs
    // it, so it stays current without being rebuilt; the remember keys only cover the captured
    // constructor values.
    val content: LazyListScope.() -> Unit = remember(state, language, locationPermissionLauncher, vm, countLabel, context, onOpenMerchant) {
      {
        if (!state.value.locationAuthorized) {
          // Asks for fine and coarse location together; the grant result is handled by whoever
          // registered the launcher.
          item {
            LocationPermissionPrompt(
              language = language,
              onRequestPermission = {
                locationPermissionLauncher.launch(
                  arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                )
              },
            )
          }
        }
        stickyHeader {
          MerchantsStickyHeader(
            language = language,
            onSearchQueryChange = { q ->
              searchInput.value = q
              vm.onSearchQueryChange(q)
            },
            category = state.value.category,
            query = searchInput.value,
            onSelectCategory = vm::onCategoryChange,
            city = state.value.city,
            countLabel = countLabel,
            onSelectCity = vm::onCityChange,
            mode = viewMode.value,
            onModeChange = { viewMode.value = it },
            isLocating = state.value.isLocating,
            onOpenSystemSettings = {
              context.startActivity(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                  // The context may not be an Activity, and starting an activity from a
                  // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                  addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
              )
            },
            isOfflineStale = state.value.isStale,
            snackbarError = state.value.snackbarError,
            onDismissSnackbar = vm::dismissSnackbar,
          )
        }
        // Branch priority: a loading spinner replaces content only while the list is empty. For
        // example, an empty list with error "timeout" shows the error item, an empty list with a
        // blank error shows the empty item, and any non-empty list shows rows even while loading
        // or failed.
        if (state.value.isLoading && (state.value.merchants).isEmpty()) {
          item {
            MerchantsLoadingItem()
          }
        } else if ((state.value.merchants).isEmpty() && !state.value.errorMessage.isNullOrBlank()) {
          item {
            MerchantsErrorItem(
              language = language,
              errorMessage = state.value.errorMessage,
              onRetry = vm::retry,
            )
          }
        } else if ((state.value.merchants).isEmpty()) {
          item {
            EmptyMerchantsItem(language)
          }
        } else {
          // Rows are keyed by merchant id so item state survives appended pages; LazyColumn throws
          // on duplicate keys, so ids must be unique.
          items(items = state.value.merchants, key = MerchantListItemDto::id) { merchant ->
            MerchantRow(
              merchant = merchant,
              language = language,
              onClick = { onOpenMerchant(merchant.id) },
            )
            // This compares by reference, and the effect is keyed by id. A new page fires once,
            // when a new last row appears, not on every recomposition.
            if (merchant === (state.value.merchants).lastOrNull()) {
              LaunchedEffect(merchant.id) {
                vm.loadNextPage()
              }
            }
          }
          // The footer spinner appears only below existing rows, never with the empty-state items.
          if (state.value.isLoadingMore) {
            item {
              MerchantsLoadingMoreItem()
            }
          }
        }
        // The fixed key keeps this closing item stable in every branch.
        item(key = "page_brand_signoff") {
          BrandSignoffItem()
        }
      }
    }
    LazyColumn(
      modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
      contentPadding = PaddingValues(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      content = content,
    )
  }
}
