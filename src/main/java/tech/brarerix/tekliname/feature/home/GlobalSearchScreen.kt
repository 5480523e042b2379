/*
 * Renders the global search screen from GlobalSearchViewModel state, plus result rows for
 * templates and services and a search entry row for the home screen. The screen collects the view
 * model's state flow and refreshes history once when it enters composition. It re-runs the search
 * when the active tab changes, but only after the first composition. The list body shows one of
 * four branches: history before any search, a progress item while searching, an empty-results
 * item, or results grouped into templates and services and filtered by the active tab. Row clicks
 * go back to callers through onClick.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun GlobalSearchScreen(
    language: AppLanguage,
    navController: NavHostController
) {
    val context = LocalContext.current
    // The factory is built from the current Context, so the view model gets whatever the factory
    // derives from it; viewModel() returns the same instance across recompositions for the same
    // owner.
    val vm: GlobalSearchViewModel = viewModel(factory = GlobalSearchViewModel.factory(context))
    val state by vm.state.collectAsState()

    // Stays false until the tab effect has run once, which stops the first run from searching;
    // remember keeps it across recompositions but not across leaving composition.
    var initialTabSkip by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { vm.refreshHistory() }

    // Re-run the search on tab switches, but not on the first composition.
    LaunchedEffect(state.activeTab) {
        // Searches only when a search has already happened and the query is not blank; a query of
        // "  " trims to empty, so switching tabs does nothing.
        if (initialTabSkip && state.hasSearched && state.query.trim().isNotEmpty()) {
            vm.search(language)
        }
        initialTabSkip = true
    }

    // The dialog stays up while errorMessage is non-null; tapping outside and the OK button both
    // route through dismissError.
    state.errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) {
                    GlobalSearchOkLabel(language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(message, language = language) }
        )
    }

    Scaffold(
        topBar = { TopAppBar(title = { GlobalSearchTitle(language) }) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                SearchBarItem(vm, state, language)
            }

            item {
                TabsItem(vm, state, language)
            }

            // The order of checks matters: before the first search, history shows even if
            // isSearching is set, and the results branches are reached only once hasSearched is
            // true.
            if (!state.hasSearched) {
                if (state.history.isNotEmpty()) {
                    item {
                        // HistoryHeaderItem is built from language and vm, and its invoke() is
                        // then called with that object as receiver.
                        with(HistoryHeaderItem(language, vm)) { invoke() }
                    }
                    items(
                        items = state.history,
                        key = { "history-$it" }
                    ) { item ->
                        HistoryItemContent(item, vm, language)
                    }
                }
                // The footer is added whether or not any history exists.
                item {
                    HistoryFooterItem(language, vm)
                }
            } else if (state.isSearching) {
                item {
                    SearchingItem()
                }
            } else if (!state.hasResults) {
                item {
                    NoResultsItem(language)
                }
            } else {
                // Templates show for every tab except SERVICES, so with TEMPLATES active the
                // services block below is skipped and only templates appear.
                if (state.templates.isNotEmpty() && state.activeTab != GlobalSearchTab.SERVICES) {
                    item {
                        TemplatesHeaderItem(language)
                    }
                    items(
                        items = state.templates,
                        key = { "tpl-${it.id}" }
                    ) { dto ->
                        TemplateItemContent(dto, language, navController)
                    }
                }
                // This mirrors the template check: services are hidden only on the TEMPLATES tab,
                // and an empty services list adds no header.
                if (state.services.isNotEmpty() && state.activeTab != GlobalSearchTab.TEMPLATES) {
                    item {
                        ServicesHeaderItem(language)
                    }
                    items(
                        items = state.services,
                        key = { "svc-${it.id}" }
                    ) { dto ->
                        ServiceItemContent(dto, language, navController)
                    }
                }
            }
        }
    }
}

/**
 * Shows a 52×72 dp portrait cover next to a name of up to two lines, with an optional price
 * underneath. The rounded clip comes before clickable, so the press ripple is cut to the corners.
 */
@Composable
internal fun GlobalSearchTemplateRow(dto: TemplateListItemDto, language: AppLanguage, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RemoteImage(dto.coverUrl(), modifier = Modifier.size(width = 52.dp, height = 72.dp), cornerRadius = 8)
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(dto.displayName(language), language = language, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The price appears only when it is non-null and above zero, and toInt truncates it,
            // so 19.9 shows as "¥19" and 0.0 shows nothing.
            dto.price?.takeIf { it > 0.0 }?.let { price ->
                Text(text = "¥${price.toInt()}", color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * Matches the template row except for its square 52 dp cover, and uses the same price rule.
 */
@Composable
internal fun GlobalSearchServiceRow(dto: ServiceListItemDto, language: AppLanguage, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RemoteImage(dto.coverUrl(), modifier = Modifier.size(52.dp), cornerRadius = 8)
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(dto.displayName(language), language = language, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            dto.price?.takeIf { it > 0.0 }?.let { price ->
                Text(text = "¥${price.toInt()}", color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * Draws a search icon and a localized hint but has no click handler of its own; the caller's
 * modifier comes first, ahead of the clip and padding, so any click or background it adds wraps
 * the whole row.
 */
@Composable
fun HomeSearchEntry(language: AppLanguage, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The contentDescription is null because the hint text next to it already labels the row.
        Icon(Icons.Default.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        L10nText(R.string.global_search_hint, language = language, style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
    }
}
