/*
 * Builds the gift ledger's two list screens, the records screen and the relations screen, plus a
 * CSV export of gift records and a share-sheet helper for it. Each screen gets its view model
 * through a factory built from the current context, collects its state flow once, and calls
 * loadInitial when the screen enters composition. Both screens follow the same order of checks: a
 * spinner while the first page loads, then an error with retry, then an empty message, and
 * otherwise a keyed lazy list that ends with a spinner while more items load. The row composables
 * draw single items, and buildGiftRecordsCsv flattens the same records into text that shareCsv
 * hands to the system.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRecordItemDto
import tech.brarerix.tekliname.core.models.GiftRecordTab
import tech.brarerix.tekliname.core.models.GiftRelationItemDto
import tech.brarerix.tekliname.core.models.GiftStatsPeriod
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Output is one header line followed by one line per item, joined with "\n" and with no trailing
 * newline, so an empty list yields just the header. Each row fills five fields in the header's
 * order. The first field repeats the label of the tab passed in, because each record's own tab is
 * not consulted.
 */
internal fun buildGiftRecordsCsv(
    items: List<GiftRecordItemDto>,
    tab: GiftRecordTab,
    language: AppLanguage
): String {
    val tabLabel = tab.label(language)
    // The header's column titles are fixed text and are not run through csvEscape. Only the
    // language choice picks between the two sets of titles.
    val header = if (language == AppLanguage.UG) {
        "تۈرى,قارشى تەرەپ,پائالىيەت,سومما,ۋاقىت"
    } else {
        "类型,对方/主人,活动/请柬,金额,时间"
    }
    val rows = items.map { item ->
        val person = item.personName ?: item.hostName ?: ""
        val activity = item.invitationTitle ?: item.displayTitle(language)
        // Locale.ROOT forces a '.' decimal separator, so a locale that writes 12,50 cannot add an
        // extra comma-separated column. Amounts always have two decimals, for example 100.0
        // becomes "100.00".
        val amount = "%.2f".format(java.util.Locale.ROOT, item.resolvedAmount())
        // take(10) keeps only the first ten characters of eventDate, and a shorter string is kept
        // whole. A missing date becomes an empty field.
        val date = item.eventDate?.take(10) ?: ""
        listOf(tabLabel, csvEscape(person), csvEscape(activity), amount, csvEscape(date))
            .joinToString(",")
    }
    return (listOf(header) + rows).joinToString("\n")
}

/**
 * Quotes are doubled first and the field is then wrapped in quotes only when needed. For example,
 * say "hi", me becomes "say ""hi"", me", while a plain name passes through unchanged. Doubling
 * only adds quote characters, so testing the escaped text gives the same answer as testing the
 * input.
 */
private fun csvEscape(value: String): String {
    val escaped = value.replace("\"", "\"\"")
    return if (escaped.contains(',') || escaped.contains('"') || escaped.contains('\n')) "\"$escaped\"" else escaped
}

/**
 * Sends the CSV as plain text in EXTRA_TEXT, not as a file attachment. The filename serves only as
 * the message subject and as the chooser title.
 */
internal fun shareCsv(context: android.content.Context, csv: String, filename: String) {
    val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
        type = "text/csv"
        putExtra(android.content.Intent.EXTRA_SUBJECT, filename)
        putExtra(android.content.Intent.EXTRA_TEXT, csv)
    }
    // Wrapping the intent in a chooser makes the system show the app picker on every share instead
    // of reusing a default handler.
    context.startActivity(android.content.Intent.createChooser(intent, filename))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftRecordsScreen(
    language: AppLanguage,
    onAddManual: () -> Unit = {},
    onOpenDetail: (id: Int, tab: String) -> Unit = { _, _ -> },
    onOpenPendingConfirm: (invitationId: Int) -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Passing the context-built factory lets the view model survive recomposition and
    // configuration changes while being built with whatever the factory needs from the context.
    val viewModel: GiftRecordsViewModel = viewModel(factory = GiftRecordsViewModel.factory(context))
    // The State object itself is kept as well as its delegated value, so that child composables
    // receiving stateHolder read the latest state when they run, not a snapshot taken here.
    val stateHolder = viewModel.state.collectAsState()
    val state by stateHolder

    // Keyed on Unit, the effect runs once each time this screen enters composition. Returning to
    // the screen therefore calls loadInitial again on the same view model.
    LaunchedEffect(Unit) { viewModel.loadInitial() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { GiftRecordsTitle(language) },
                navigationIcon = {
                    GiftRecordsBackButton(onBack, language)
                },
                actions = {
                    GiftRecordsTopActions(stateHolder, language, context, onAddManual)
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Pending confirmation banner
            if (state.pending.isNotEmpty()) {
                // The banner shows only when something is pending. Tapping it opens the first
                // pending invitation by id, and firstOrNull guards against the list emptying
                // between composition and the click.
                val count = state.pending.size
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).clickable {
                        state.pending.firstOrNull()?.let { onOpenPendingConfirm(it.id) }
                    },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.primaryContainer
                ) {
                    GiftRecordsTotalsRow(language, count)
                }
            }

            // Stats row
            state.stats?.let { stats ->
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each missing total is shown as 0.0, so the stats row appears in full as soon
                    // as stats is non-null, even if one side is absent. Only the net balance card
                    // is highlighted.
                    StatCard(stringResource(R.string.gift_records_given_total), stats.given?.totalAmount ?: 0.0, Modifier.weight(1f))
                    StatCard(stringResource(R.string.gift_records_received_total), stats.received?.totalAmount ?: 0.0, Modifier.weight(1f))
                    StatCard(stringResource(R.string.gift_records_net_balance), stats.netBalance ?: 0.0, Modifier.weight(1f), true)
                }
            }

            // Tab chips
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One chip per GiftRecordTab entry, so adding an enum constant adds a chip.
                // Selection is driven only by state.selectedTab, which changes only after the view
                // model handles selectTab.
                items(GiftRecordTab.entries) { tab ->
                    FilterChip(
                        selected = state.selectedTab == tab,
                        onClick = { viewModel.selectTab(tab) },
                        label = { Text(tab.label(language)) }
                    )
                }
            }

            // Period chips
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Period chips work the same way. Choosing CUSTOM makes the date inputs below
                // appear.
                items(GiftStatsPeriod.entries) { period ->
                    FilterChip(
                        selected = state.selectedPeriod == period,
                        onClick = { viewModel.selectPeriod(period) },
                        label = { Text(period.label(language)) }
                    )
                }
            }

            // Custom date range inputs
            if (state.selectedPeriod == GiftStatsPeriod.CUSTOM) {
                // The fields only store raw text through the view model setters. No range is
                // applied until the apply button calls applyCustomRange.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.compose.material3.OutlinedTextField(
                        value = state.customStartDate,
                        onValueChange = viewModel::setCustomStartDate,
                        modifier = Modifier.weight(1f),
                        label = StartDateLabel(language),
                        placeholder = StartDateFormatHint(language),
                        singleLine = true
                    )
                    androidx.compose.material3.OutlinedTextField(
                        value = state.customEndDate,
                        onValueChange = viewModel::setCustomEndDate,
                        modifier = Modifier.weight(1f),
                        label = EndDateLabel(language),
                        placeholder = EndDateFormatHint(language),
                        singleLine = true
                    )
                }
                androidx.compose.material3.TextButton(
                    onClick = { viewModel.applyCustomRange() },
                    modifier = Modifier.padding(horizontal = 8.dp)
                ) {
                    ApplyFilterLabel(language)()
                }
            }

            // The order of these checks matters. Once any items are loaded, the list stays
            // visible, and a later loading flag or error message no longer replaces it with a
            // spinner or an error.
            if (state.isLoading && state.items.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (state.items.isEmpty() && !state.errorMessage.isNullOrBlank()) {
                // Retry calls loadInitial, the same call the launch effect makes, rather than a
                // next-page call.
                ListErrorState(state.errorMessage.orEmpty(), { viewModel.loadInitial() }, Modifier.fillMaxSize())
            } else if (state.items.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    L10nText(R.string.gift_records_empty, language = language)
                }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Items are keyed by id, so two records with the same id would give duplicate
                    // keys, which LazyColumn rejects at runtime. Each item receives its own index
                    // plus the whole list. Opening detail converts the tab enum to its apiValue
                    // string before calling onOpenDetail.
                    items(state.items.size, key = { state.items[it].id }) { index ->
                        GiftRecordsItem(this, index, state.items, language, { id, tab -> onOpenDetail(id, tab.apiValue) }, stateHolder, viewModel)
                    }
                    // The footer spinner is a separate list item, so it scrolls in after the last
                    // record instead of covering the list.
                    if (state.isLoadingMore) {
                        item { GiftRecordsLoadingMore() }
                    }
                }
            }
        }
    }
}

@Composable
private fun StatCard(label: String, amount: Double, modifier: Modifier = Modifier, highlight: Boolean = false) {
    val language = LocalAppLanguage.current
    Column(
        modifier.clip(RoundedCornerShape(10.dp)).padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemedText(label, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        ThemedText(
            "¥${"%.2f".format(amount)}",
            language = language,
            style = MaterialTheme.typography.titleSmall,
            color = if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (highlight) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

@Composable
internal fun GiftRecordRow(dto: GiftRecordItemDto, tab: GiftRecordTab, language: AppLanguage, onClick: () -> Unit) {
    // The whole card is one click target. It is clipped before clickable, so the touch ripple
    // follows the rounded corners.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The title takes the remaining width via weight(1f) and is cut to two lines, so a
            // long title cannot push the amount off the row.
            ThemedText(
                dto.displayTitle(language),
                Modifier.weight(1f),
                language = language,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            ThemedText("¥${"%.2f".format(dto.resolvedAmount())}", language = language, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // The date shows only when present and is cut to its first ten characters, the same
            // trimming the CSV export uses.
            dto.eventDate?.take(10)?.let {
                ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The participant count appears only on the RECEIVED tab and only when the record has
            // one.
            if (tab == GiftRecordTab.RECEIVED) {
                dto.participantCount?.let { count ->
                    L10nText(R.string.gift_records_participants, count, language = language, style = MaterialTheme.typography.bodySmall)
                }
            }
            if (tab == GiftRecordTab.GIVEN) {
                // A null giftCount counts as 0, and the count is shown only above 1, so single
                // gifts carry no count label.
                val txCount = dto.giftCount ?: 0
                if (txCount > 1) {
                    L10nText(R.string.gift_records_tx_count, txCount, language = language, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftRelationsScreen(
    language: AppLanguage,
    onOpenHistory: (personId: Int) -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Built and loaded the same way as the records screen, with its own view model and factory.
    val viewModel: GiftRelationsViewModel = viewModel(factory = GiftRelationsViewModel.factory(context))
    val stateHolder = viewModel.state.collectAsState()
    val state by stateHolder

    LaunchedEffect(Unit) { viewModel.loadInitial() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { GiftRelationsTitle(language) },
                navigationIcon = { GiftRelationsNavigation(onBack, language) }
            )
        }
    ) { padding ->
        if (state.isLoading && state.items.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else if (state.items.isEmpty() && !state.errorMessage.isNullOrBlank()) {
            ListErrorState(state.errorMessage.orEmpty(), { viewModel.loadInitial() }, Modifier.fillMaxSize().padding(padding))
        } else if (state.items.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                L10nText(R.string.gift_relations_empty, language = language)
            }
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Relations are keyed by userId, so each person must appear once in the list.
                // GiftRelationsItemContent returns a function that is then called with this item
                // scope and the index. Its click callback receives an item whose userId is passed
                // to onOpenHistory.
                items(state.items.size, key = { state.items[it].userId }) { index ->
                    GiftRelationsItemContent(state.items, language, { onOpenHistory(it.userId) }, viewModel, stateHolder)(this, index)
                }
                if (state.isLoadingMore) {
                    item { GiftRelationsLoadingMore() }
                }
            }
        }
    }
}

@Composable
internal fun GiftRelationRow(dto: GiftRelationItemDto, language: AppLanguage, onClick: () -> Unit) {
    // Clipping comes before clickable here too, so the ripple follows the rounded corners.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar is sized to 44dp and clipped to a circle outside RemoteImage.
            RemoteImage(dto.avatarUrl(), Modifier.size(44.dp).clip(CircleShape), 22)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                ThemedText(dto.userName.orEmpty(), language = language, style = MaterialTheme.typography.titleMedium)
                // Missing totals format as 0.0, so the summary string always receives two numbers.
                L10nText(
                    R.string.gift_records_relation_summary,
                    dto.totalGiven ?: 0.0,
                    dto.totalReceived ?: 0.0,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // The net balance falls back to 0.0 and uses the default-locale two-decimal
                // format, like StatCard.
                ThemedText("¥${"%.2f".format(dto.netBalance ?: 0.0)}", language = language, style = MaterialTheme.typography.titleSmall)
                dto.recordCount?.let { count ->
                    L10nText(R.string.gift_records_tx_count_short, count, language = language, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        // The suggestion block appears only when the relation carries a suggestion. Inside it, the
        // amount and the message each appear only when their accessor returns non-null, so the
        // block can show just its heading.
        dto.suggestion?.let { suggestion ->
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    ThemedText(
                        if (language == AppLanguage.UG) "جاۋاب سوۋغىسى تەكلىپى" else "回礼建议",
                        language = language,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                    suggestion.displayAmountText()?.let {
                        ThemedText(it, language = language, color = MaterialTheme.colorScheme.primary)
                    }
                }
                suggestion.message(language)?.let {
                    ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

@Composable
private fun GiftRecordsLoadingMore() {
    Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
private fun GiftRelationsLoadingMore() {
    Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
