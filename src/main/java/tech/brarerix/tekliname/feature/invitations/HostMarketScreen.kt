/*
 * Runs the host market screen. It builds a HostMarketViewModel, starts it once through
 * prepareAndLoad, and redraws from the single HostMarketUiState it publishes. Typing in the query
 * and city fields only updates the view model; each search key, filter confirm and reset calls
 * load explicitly. Whether the filter panel is open is kept in this screen, not in the view model.
 * Featured hosts sit in a horizontal row above the matching hosts. Both lists hand a tapped host's
 * id to onHostClick.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.PriceDisplay
import tech.brarerix.tekliname.core.models.HostMarketItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * The host (MC) market: search by name, city, tag, price and sort; the featured hosts first, then
 * every host that matches. A host opens its page; the top bar leads to my host orders.
 */
@Composable
fun HostMarketScreen(
    language: AppLanguage,
    onBack: () -> Unit,
    onHostClick: (Int) -> Unit,
    onMyOrdersClick: () -> Unit,
) {
    // The factory receives the composition's context, and viewModel returns the same instance for
    // this screen while it stays in the back stack.
    val context = LocalContext.current
    val vm: HostMarketViewModel = viewModel(factory = HostMarketViewModel.factory(context))
    // Reading state.value below subscribes this composable, so every new UI state redraws the
    // whole list from one consistent snapshot.
    val state = vm.state.collectAsState()
    val ui = state.value
    // This uses remember rather than rememberSaveable, so the panel closes again after a
    // configuration change, while the filter values in the view model stay.
    val showFilters = remember { mutableStateOf(false) }
    // The key is vm, so prepareAndLoad runs once per view model instance and does not run again on
    // recomposition.
    LaunchedEffect(vm) { vm.prepareAndLoad() }
    // Each visible string gives both the Chinese and the Uyghur text, and WallDisplayL10n picks
    // one by language.
    fun t(zh: String, ug: String) = WallDisplayL10n.t(language, zh, ug)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Row { FindHostLabel(language) } },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, t("返回", "قايتىش")) }
                },
                actions = { TextButton(onClick = onMyOrdersClick) { Text(t("我的订单", "زاكازلىرىم")) } },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Edits go to setQuery on every keystroke, but only the keyboard's search action calls
            // load here.
            item {
                OutlinedTextField(
                    value = ui.query,
                    onValueChange = vm::setQuery,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    placeholder = { Text(t("搜索主持人", "باشقۇرغۇچى ئىزدەش")) },
                    trailingIcon = { HostMarketClearButton(vm, state, language)() },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { vm.load() }),
                )
            }
            // The notice in this item is shown in the error colour under the city row and is
            // separate from ui.error, which appears further down the list.
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(
                        value = ui.city,
                        onValueChange = vm::setCity,
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        placeholder = { Text(t("城市", "شەھەر")) },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { vm.load() }),
                    )
                    // The current-city button is disabled while isResolvingCity is set, so a
                    // second tap cannot start another lookup before the first ends.
                    TextButton(onClick = vm::applyPrefCity, enabled = !ui.isResolvingCity) { Text(t("当前城市", "نۆۋەتتىكى شەھەر")) }
                    TextButton(onClick = vm::applyNationwide) { Text(t("全国", "پۈتۈن مەملىكەت")) }
                    // The filter icon is tinted primary whenever activeFilterCount is above zero,
                    // so filters set earlier stay visible after the panel is closed.
                    IconButton(onClick = { showFilters.value = !showFilters.value }) {
                        HostMarketFilterIcon(
                            language,
                            if (ui.activeFilterCount > 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        )()
                    }
                }
                ui.notice?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error) }
            }
            if (showFilters.value) {
                // The panel's onClose callback only hides it; loading the results is left to the
                // panel's own buttons.
                item { HostMarketFilterPanel(language, ui, vm) { showFilters.value = false } }
            }
            if (ui.featured.isNotEmpty()) {
                item {
                    Text(t("推荐主持人", "تەۋسىيە باشقۇرغۇچى"), fontWeight = FontWeight.Bold)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Keys must be unique within this row; they live in the nested LazyRow, so
                        // they may repeat ids used by the main list below.
                        items(ui.featured, key = { it.id }) { host ->
                            Card(onClick = { onHostClick(host.id) }, modifier = Modifier.width(150.dp)) {
                                Column(Modifier.padding(10.dp)) {
                                    Text(host.title(), fontWeight = FontWeight.Bold)
                                    host.featuredReason?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                                    host.priceFromLabel()?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
                                }
                            }
                        }
                    }
                }
            }
            // The spinner and the error message are added above the current items rather than
            // replacing them, so the last results stay listed during a reload.
            if (ui.loading) {
                item { CircularProgressIndicator() }
            }
            ui.error?.let { message -> item { Text(message, color = MaterialTheme.colorScheme.error) } }
            // The empty message needs all three conditions, so it never shows alongside the
            // spinner or an error.
            if (!ui.loading && ui.error == null && ui.items.isEmpty()) {
                item { Text(t("暂无符合条件的主持人", "شەرتكە ماس باشقۇرغۇچى يوق")) }
            }
            // Items are keyed by host id, and LazyColumn rejects two items with the same key, so
            // ids in ui.items must not repeat.
            items(ui.items, key = { it.id }) { host -> HostMarketCard(host, language) { onHostClick(host.id) } }
        }
    }
}

/** Tags, price range and sort; changes apply when the market reloads. */
@Composable
private fun HostMarketFilterPanel(language: AppLanguage, ui: HostMarketUiState, vm: HostMarketViewModel, onClose: () -> Unit) {
    // Each chip only writes its value into the view model. The results change only when a button
    // calls load.
    fun t(zh: String, ug: String) = WallDisplayL10n.t(language, zh, ug)
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping the selected tag again sends an empty string, which clears the tag; any
                // other tag replaces it, so at most one tag is chosen.
                HostMarketFilters.popularTags.forEach { tag ->
                    FilterChip(
                        selected = ui.selectedTag == tag,
                        onClick = { vm.setSelectedTag(if (ui.selectedTag == tag) "" else tag) },
                        label = { Text(tag) },
                    )
                }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Price and sort chips only set a key, and tapping the selected one sends the same
                // key again, so neither can be cleared from here except by reset.
                HostMarketFilters.pricePresets.forEach { p ->
                    FilterChip(selected = ui.priceKey == p.key, onClick = { vm.setPriceKey(p.key) }, label = { Text(t(p.labelZh, p.labelUg)) })
                }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                HostMarketFilters.sortOptions.forEach { o ->
                    FilterChip(selected = ui.sortKey == o.key, onClick = { vm.setSortKey(o.key) }, label = { Text(t(o.labelZh, o.labelUg)) })
                }
            }
            Row {
                // Reset must come before load so the reload uses the cleared filters; the panel
                // stays open afterwards.
                TextButton(onClick = { vm.resetFilters(); vm.load() }) { Text(t("重置", "ئەسلىگە قايتۇرۇش")) }
                // Confirm starts the reload and then hides the panel.
                TextButton(onClick = { vm.load(); onClose() }) { Text(t("确定", "جەزملەش")) }
            }
        }
    }
}

@Composable
private fun HostMarketCard(host: HostMarketItemDto, language: AppLanguage, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A host without a display name is shown by id, for example "#42", so the title line
            // is never empty.
            Text(host.displayName ?: "#${host.id}", style = MaterialTheme.typography.titleMedium)
            host.city?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            hostPriceRange(host)?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            // Null or empty tag lists draw nothing; otherwise the tags are joined with a middle
            // dot.
            host.tags?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · "), style = MaterialTheme.typography.bodySmall) }
            host.bio?.let { Text(it, maxLines = 2, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/** "¥1500 - ¥3000", or one end alone when the other is missing. */
internal fun hostPriceRange(host: HostMarketItemDto): String? {
    // Both ends are formatted first, and the comparison below is on the formatted text, not on the
    // raw numbers.
    val min = PriceDisplay.yuan(host.priceMin)
    val max = PriceDisplay.yuan(host.priceMax)
    return when {
        // When both ends are present and differ, the result is "min - max". Equal ends collapse to
        // one label. With one end missing the other is returned, and with neither the result is
        // null, so the card draws no price line.
        min != null && max != null && min != max -> "$min - $max"
        else -> min ?: max
    }
}
