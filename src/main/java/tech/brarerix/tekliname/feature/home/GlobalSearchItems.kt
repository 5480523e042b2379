/*
 * Composable rows for a lazy global search list. Each is an extension on LazyItemScope, so it is
 * called from inside an item block. Most rows hand their arguments to helpers such as
 * GlobalSearchQueryItem or GlobalSearchTemplateRow and add only layout. The search bar and tabs
 * get the UI state wrapped by rememberUpdatedState, while the history and hot keyword rows take
 * the view model and language directly. Template and service rows pass the navigation controller
 * on to their click handlers.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// Rows of the global search list.

@Composable
internal fun LazyItemScope.SearchBarItem(vm: GlobalSearchViewModel, state: GlobalSearchUiState, language: AppLanguage) {
    // rememberUpdatedState hands over a State holding the latest value on each recomposition,
    // rather than the snapshot passed in.
    GlobalSearchQueryItem(vm, rememberUpdatedState(state), language)
}

@Composable
internal fun LazyItemScope.TabsItem(vm: GlobalSearchViewModel, state: GlobalSearchUiState, language: AppLanguage) {
    // Calls invoke on the object GlobalSearchTabsItem returns, inside that object's receiver
    // scope.
    with(GlobalSearchTabsItem(vm, rememberUpdatedState(state), language)) { invoke() }
}

/** A past keyword; a tap searches it again. */
@Composable
internal fun LazyItemScope.HistoryItemContent(keyword: String, vm: GlobalSearchViewModel, language: AppLanguage) {
    // Keyed on vm, keyword and language, so the click handler is rebuilt only when one of them
    // changes. It stays the same object across other recompositions.
    val onClick = remember(vm, keyword, language) { ApplyKeywordAction(vm, keyword, language) }
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, because the keyword text beside the icon already names the row.
        Icon(Icons.Default.History, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        ThemedText(keyword, language = language)
    }
}

/** The hot keywords under the history. */
@Composable
internal fun LazyItemScope.HistoryFooterItem(language: AppLanguage, vm: GlobalSearchViewModel) {
    Column {
        L10nText(R.string.global_search_hot, language = language, style = MaterialTheme.typography.titleSmall)
        // FlowRow wraps the chips onto new lines when they exceed the width, with 8 dp between
        // chips in a line.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            with(HotKeywordChips(vm, language)) { invoke() }
        }
    }
}

@Composable
internal fun LazyItemScope.SearchingItem() {
    // Full width with padding keeps the spinner centred in the list area.
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun LazyItemScope.NoResultsItem(language: AppLanguage) {
    L10nText(
        R.string.global_search_no_results,
        language = language,
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun LazyItemScope.TemplatesHeaderItem(language: AppLanguage) {
    L10nText(R.string.global_search_tab_templates, style = MaterialTheme.typography.titleSmall, language = language)
}

@Composable
internal fun LazyItemScope.ServicesHeaderItem(language: AppLanguage) {
    GlobalSearchServicesTitle(language)
}

@Composable
internal fun LazyItemScope.TemplateItemContent(dto: TemplateListItemDto, language: AppLanguage, navController: NavHostController) {
    // The trailing lambda calls TemplateItemClick only when the row invokes it, not while
    // composing.
    GlobalSearchTemplateRow(dto, language) { TemplateItemClick(navController, dto) }
}

@Composable
internal fun LazyItemScope.ServiceItemContent(dto: ServiceListItemDto, language: AppLanguage, navController: NavHostController) {
    GlobalSearchServiceRow(dto, language) { ServiceItemClick(navController, dto) }
}
