/*
 * Renders the invitation statistics screen as a scrollable column of cards, fed by
 * InvitationStatisticsViewModel's payload, loading and time range flows. The screen shows a
 * spinner, an empty message or the data depending on those flows, and each optional card appears
 * only when its slice of the payload has something positive to show. Most cards are built from the
 * shared StatsSectionCard shell, with OverviewMetric and SummaryMetric tiles and progress-bar rows
 * inside. Helper functions map nullable numbers to zero and pick trend values. The trend metric
 * choice lives only in this composition, while the time range lives in the view model and drives
 * reloads.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationGiftRangeDto
import tech.brarerix.tekliname.core.models.InvitationGiftStatisticsDto
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.core.models.InvitationOverviewStats
import tech.brarerix.tekliname.core.models.InvitationPopularItemDto
import tech.brarerix.tekliname.core.models.InvitationStatisticsPayloadDto
import tech.brarerix.tekliname.core.models.InvitationStatusCountDto
import tech.brarerix.tekliname.core.models.InvitationStatusLabels
import tech.brarerix.tekliname.core.models.InvitationTimeTrendPointDto
import tech.brarerix.tekliname.core.models.InvitationVirtualGiftStatisticsDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvitationStatisticsScreen(language: AppLanguage) {
    // The context is handed to the view model factory; viewModel() keeps one instance per owner,
    // so recompositions reuse it instead of building a new one.
    val context = LocalContext.current
    val viewModel: InvitationStatisticsViewModel = viewModel(
        factory = InvitationStatisticsViewModel.factory(context),
    )
    // Each flow is collected as Compose state, so any new payload, loading flag or time range
    // recomposes the screen.
    val payload by viewModel.payload.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val timeRange by viewModel.timeRange.collectAsState()
    // The chosen trend metric is kept only in this composition and never goes to the view model,
    // so switching it re-reads the same points without a reload and it falls back to VIEWS when
    // the screen leaves composition.
    var trendType by remember { mutableStateOf(TrendType.VIEWS) }

    // With a Unit key the effect runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { InvitationStatisticsTitleContent(language)() },
            )
        },
    ) { padding ->
        when {
            // The spinner shows only on a first load; once a payload exists, a reload keeps the
            // old data on screen rather than blanking it.
            loading && payload == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }
            }

            // Reached when loading is false and still no payload arrived, so the empty text stands
            // in for both no data and a failed load.
            payload == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    L10nText(
                        R.string.invitations_stats_empty_desc,
                        language = language,
                    )
                }
            }

            else -> {
                // The earlier branches already returned for a null payload, but a delegated state
                // property cannot be smart cast, so the non-null assertion is needed here.
                val data = payload!!
                // The overview numbers are parsed from the payload on every recomposition of this
                // branch, as the call is not wrapped in remember.
                val overview = InvitationOverviewStats.parse(data)
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The time range selector and overview card are always present, while the
                    // cards after them are added only when they have data.
                    item { TimeRangeSelector(timeRange, viewModel, language) }
                    item { OverviewSection(overview, data, language) }

                    val distribution = data.statusDistribution ?: emptyList()
                    // Statuses with a null or zero count are dropped; for example counts 4, 0 and
                    // null leave only the first, and the card is skipped if none remain.
                    val activeDist = distribution.filter { (it.count ?: 0) > 0 }
                    if (activeDist.isNotEmpty()) {
                        item { StatusDistributionSection(activeDist, language) }
                    }

                    // A null list is treated as empty, and in that case no popular card is
                    // emitted.
                    val popular = data.popularInvitations ?: emptyList()
                    if (popular.isNotEmpty()) {
                        item { PopularInvitationsSection(popular, language) }
                    }

                    // The card shows when any of average, max or min is positive or when at least
                    // one range exists, the same two tests the card itself uses to lay out its
                    // parts.
                    data.giftStatistics?.let { gifts ->
                        val hasSummary = hasGiftSummary(gifts)
                        val hasRanges = gifts.giftRanges?.isNotEmpty() == true
                        if (hasSummary || hasRanges) {
                            item { GiftStatisticsSection(gifts, language) }
                        }
                    }

                    // A virtual gift block with zero amount and zero count adds no card, and the
                    // fallback below also stays out because the block itself is not null.
                    data.virtualGiftStatistics?.let { vgifts ->
                        if ((vgifts.totalAmount ?: 0.0) > 0.0 || (vgifts.totalCount ?: 0) > 0) {
                            item { VirtualGiftStatisticsSection(vgifts, language) }
                        }
                    }

                    // Without detailed virtual gift statistics, fall back to the plain total.
                    data.virtualGiftStatistics ?: run {
                        // The run block executes only when virtualGiftStatistics is null, so the
                        // plain total and the detailed card never both appear.
                        val totalVgifts = data.totalVgifts ?: 0.0
                        if (totalVgifts > 0.0) {
                            item { TotalVgiftsSection(totalVgifts, language) }
                        }
                    }

                    // The trend card is always added, even with no points, so the empty-trend
                    // message inside it can show.
                    item {
                        TrendSection(
                            points = data.timeTrend ?: emptyList(),
                            trendType = trendType,
                            onTrendTypeChange = { trendType = it },
                            language = language,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shared card shell used by every section: a rounded surface-variant panel with a bold title, an
 * optional subtitle, then the caller's content.
 */
@Composable
fun StatsSectionCard(
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit,
) {
    // The language comes from LocalAppLanguage rather than a parameter, so it follows whatever the
    // surrounding tree provides.
    val language = LocalAppLanguage.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(
                text = title,
                language = language,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // With a null subtitle only the title is drawn, keeping the 2 dp gap meaningful only
            // when both lines exist.
            subtitle?.let {
                ThemedText(
                    text = it,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        content()
    }
}

/**
 * Tile for one overview number, drawn as icon, then bold value, then small label; the icon is
 * decorative, so it has no content description.
 */
@Composable
fun OverviewMetric(
    icon: ImageVector,
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    val language = LocalAppLanguage.current
    // The caller's modifier is applied first, so the weight or width given by OverviewSection sets
    // the tile's size before clipping and padding.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(22.dp),
        )
        ThemedText(
            text = value,
            language = language,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * One row of the status card: the status label, its count with a share of the total, and a bar for
 * that share.
 */
@Composable
fun StatusDistributionRow(
    status: InvitationStatusCountDto,
    total: Int,
    language: AppLanguage,
) {
    val count = status.count ?: 0
    // The share divides by the total of all listed counts; for example 3 of 8 gives 0.375, shown
    // as "3  37%" because toInt drops the fraction.
    val ratio = count.toFloat() / total
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The status text comes from InvitationStatusLabels, so raw status codes are turned
            // into labels there, in the current language.
            ThemedText(
                text = InvitationStatusLabels.display(status.status, language),
                language = language,
            )
            ThemedText(
                text = "$count  ${(ratio * 100).toInt()}%",
                language = language,
            )
        }
        // The bar value is clamped to the 0 to 1 range the indicator expects.
        LinearProgressIndicator(
            progress = { ratio.coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * One line of the popular list: a pill holding the rank, then the resolved title and small stat
 * chips for that invitation.
 */
@Composable
fun PopularRow(
    rank: Int,
    item: InvitationPopularItemDto,
    language: AppLanguage,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // RoundedCornerShape(50) means fifty percent corners, so the rank badge is drawn as a pill
        // around its number.
        ThemedText(
            text = "$rank",
            language = language,
            modifier = Modifier
                .background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(50),
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(10.dp))
        // The title column takes all width left after the badge and spacer, so long titles wrap
        // instead of pushing the badge away.
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(
                text = item.resolvedTitle(language),
                language = language,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The view count chip is always shown, with null read as 0, while the gift and
                // virtual gift chips appear only for counts above zero.
                PopularStatChip(Icons.Default.Visibility, "${item.viewCount ?: 0}")
                if ((item.giftCount ?: 0) > 0) {
                    PopularStatChip(Icons.Default.Redeem, "${item.giftCount}")
                }
                if ((item.vgiftCount ?: 0) > 0) {
                    PopularStatChip(Icons.Default.AutoAwesome, "${item.vgiftCount}")
                }
            }
        }
    }
}

@Composable
private fun PopularStatChip(icon: ImageVector, text: String) {
    val language = LocalAppLanguage.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(14.dp),
        )
        ThemedText(
            text = text,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Gift card with an optional row of average, max and min values and an optional list of gift range
 * rows under a heading.
 */
@Composable
fun GiftStatisticsSection(
    stats: InvitationGiftStatisticsDto,
    language: AppLanguage,
) {
    StatsSectionCard(title = stringResource(R.string.invitations_stats_section_gift)) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The summary row uses the same test the screen used to decide whether to add this
            // card, so a card shown only for its ranges has no all-zero summary.
            if (hasGiftSummary(stats)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each of the three tiles takes equal weight, so they share the row width in
                    // thirds.
                    SummaryMetric(
                        stringResource(R.string.invitations_stats_avg_gift),
                        formatMoney(stats.averageGift ?: 0.0),
                        modifier = Modifier.weight(1f),
                    )
                    SummaryMetric(
                        stringResource(R.string.invitations_stats_max_gift),
                        formatMoney(stats.maxGift ?: 0.0),
                        modifier = Modifier.weight(1f),
                    )
                    SummaryMetric(
                        stringResource(R.string.invitations_stats_min_gift),
                        formatMoney(stats.minGift ?: 0.0),
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // The ranges heading and rows are drawn only for a non-empty list, in the order the
            // payload gives them.
            stats.giftRanges?.takeIf { it.isNotEmpty() }?.let { ranges ->
                L10nText(
                    R.string.invitations_stats_gift_range,
                    language = language,
                    style = MaterialTheme.typography.labelLarge,
                )
                ranges.forEach { range ->
                    GiftRangeRow(range)
                }
            }
        }
    }
}

/**
 * Virtual gift card laid out as a two-by-two grid: average and max on top, min and host income
 * below, with any null value shown as 0.00.
 */
@Composable
fun VirtualGiftStatisticsSection(
    stats: InvitationVirtualGiftStatisticsDto,
    language: AppLanguage,
) {
    StatsSectionCard(title = stringResource(R.string.invitations_stats_section_vgift)) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SummaryMetric(
                    stringResource(R.string.invitations_stats_vgift_avg),
                    formatMoney(stats.averageGift ?: 0.0),
                    modifier = Modifier.weight(1f),
                )
                SummaryMetric(
                    stringResource(R.string.invitations_stats_vgift_max),
                    formatMoney(stats.maxGift ?: 0.0),
                    modifier = Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SummaryMetric(
                    stringResource(R.string.invitations_stats_vgift_min),
                    formatMoney(stats.minGift ?: 0.0),
                    modifier = Modifier.weight(1f),
                )
                SummaryMetric(
                    stringResource(R.string.invitations_stats_vgift_host_income),
                    formatMoney(stats.hostAmount ?: 0.0),
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Trend card with a chip per TrendType and, beneath it, a bar row per time point for the chosen
 * metric, or a no-data message when there are no points.
 */
@Composable
fun TrendSection(
    points: List<InvitationTimeTrendPointDto>,
    trendType: TrendType,
    onTrendTypeChange: (TrendType) -> Unit,
    language: AppLanguage,
) {
    StatsSectionCard(
        title = stringResource(R.string.invitations_stats_section_trend),
        subtitle = stringResource(R.string.invitations_stats_section_trend_sub),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // TrendType.entries lists the enum values in declaration order, so the chips
                // follow that order.
                items(TrendType.entries) { type ->
                    TrendTypeChip(type, trendType, onTrendTypeChange, language)
                }
            }
            if (points.isEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    L10nText(
                        R.string.invitations_stats_no_trend_title,
                        language = language,
                        fontWeight = FontWeight.Bold,
                    )
                    L10nText(
                        R.string.invitations_stats_no_trend_desc,
                        language = language,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // The scale is the largest value across all points, not just the 14 drawn, and the
                // Elvis fallback only matters for an empty list, which this branch never receives.
                val maxValue = points.maxOfOrNull { trendValue(it, trendType) } ?: 1
                // All-zero values would give a zero maximum; raising it to 1 keeps the division
                // defined and draws every bar empty.
                val safeMax = maxValue.coerceAtLeast(1)
                // Only the last 14 points are drawn, in list order, so with 30 points the first 16
                // are skipped.
                points.takeLast(14).forEach { point ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ThemedText(
                            text = point.shortLabel(),
                            language = language,
                            modifier = Modifier.width(48.dp),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        val value = trendValue(point, trendType)
                        // Each bar is its value over the scale; for values 2, 5 and 10 the scale
                        // is 10 and the bars are 0.2, 0.5 and 1.0.
                        val ratio = value.toFloat() / safeMax.toFloat()
                        LinearProgressIndicator(
                            progress = { ratio },
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 8.dp),
                        )
                        ThemedText(
                            text = "$value",
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Plain tile for a label and bold value, like OverviewMetric but without an icon; its size comes
 * from the caller's modifier.
 */
@Composable
private fun SummaryMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    val language = LocalAppLanguage.current
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        ThemedText(text = value, language = language, fontWeight = FontWeight.Bold)
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun GiftRangeRow(range: InvitationGiftRangeDto) {
    // Like the other shared tiles, it reads the language from the composition local instead of a
    // parameter.
    val language = LocalAppLanguage.current
    // The percentage is clamped before scaling, so 35 gives 0.35, 150 gives 1.0 and null or
    // negatives give 0.
    val ratio = (range.percentage ?: 0).coerceIn(0, 100) / 100f
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The range text is shown exactly as it comes from the payload, next to its count with
            // null shown as 0.
            ThemedText(text = range.range ?: "", language = language)
            ThemedText(text = "${range.count ?: 0}", language = language)
        }
        LinearProgressIndicator(
            progress = { ratio },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * True when any of average, max or min gift is above zero, with null counted as zero; the screen
 * and the gift card both call it so their decisions match.
 */
private fun hasGiftSummary(stats: InvitationGiftStatisticsDto): Boolean =
    (stats.averageGift ?: 0.0) > 0.0 ||
        (stats.maxGift ?: 0.0) > 0.0 ||
        (stats.minGift ?: 0.0) > 0.0

/**
 * Picks the point's field for the chosen metric, with null read as 0; the when is exhaustive, so a
 * new TrendType entry needs a branch here and in TrendTypeChip.
 */
private fun trendValue(point: InvitationTimeTrendPointDto, trendType: TrendType): Int =
    when (trendType) {
        TrendType.VIEWS -> point.views ?: 0
        TrendType.PARTICIPANTS -> point.participants ?: 0
        TrendType.GIFTS -> point.gifts ?: 0
    }

fun formatMoney(value: Double): String {
    // String.format uses the default locale, so the decimal separator follows the device, and
    // values always keep two decimals, as 3.5 gives "3.50".
    val formatted = String.format("%.2f", value)
    return "¥$formatted"
}

/** The time filter chips over the statistics; picking one reloads them for that range. */
@Composable
private fun LazyItemScope.TimeRangeSelector(
    timeRange: InvitationListTimeFilter,
    vm: InvitationStatisticsViewModel,
    language: AppLanguage,
) {
    // rememberUpdatedState gives one State object whose value is replaced with each new time
    // range, so the chip row reads the latest selection without being rebuilt around a new value.
    val current = rememberUpdatedState(timeRange)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        L10nText(R.string.invitations_stats_time_range, language = language, style = MaterialTheme.typography.labelLarge)
        // The composable returned for this state, view model and language is invoked with this
        // LazyItemScope as its receiver, which is why TimeRangeSelector is an extension on that
        // scope.
        TimeFilterRowContent(current, vm, language)(this@TimeRangeSelector)
    }
}

@Composable
private fun OverviewSection(
    overview: InvitationOverviewStats,
    data: InvitationStatisticsPayloadDto,
    language: AppLanguage,
) {
    // The overview is always a two-by-two grid of total invitations, views, participants and gift
    // money, with an optional full-width virtual gift tile below.
    StatsSectionCard(title = stringResource(R.string.invitations_stats_overview)) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OverviewMetric(Icons.Default.Description, stringResource(R.string.invitations_stats_total), "${overview.total}", Modifier.weight(1f))
                OverviewMetric(Icons.Default.Visibility, stringResource(R.string.invitations_stats_total_views), "${overview.totalViews}", Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OverviewMetric(Icons.Default.People, stringResource(R.string.invitations_stats_total_participants), "${overview.totalParticipants}", Modifier.weight(1f))
                // Counts are shown as plain integers, while the gift total goes through
                // formatMoney and so always shows the currency sign and two decimals.
                OverviewMetric(Icons.Default.Redeem, stringResource(R.string.invitations_stats_gifts), formatMoney(overview.totalGifts), Modifier.weight(1f))
            }
            // The virtual gift tile shows only when the payload carries a total for them.
            if (data.totalVgifts != null) {
                OverviewMetric(Icons.Default.AutoAwesome, stringResource(R.string.invitations_stats_virtual_gifts), formatMoney(overview.totalVgifts), Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun StatusDistributionSection(
    distribution: List<InvitationStatusCountDto>,
    language: AppLanguage,
) {
    // The caller passes only statuses with a positive count, so the total is never zero.
    val total = distribution.sumOf { it.count ?: 0 }
    // Rows follow the payload's order, and each one gets the same total so their percentages share
    // one base.
    StatsSectionCard(title = stringResource(R.string.invitations_stats_status_distribution)) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            distribution.forEach { StatusDistributionRow(it, total, language) }
        }
    }
}

/**
 * Ranked list of popular invitations in the order received; ranks start at 1, so the first item is
 * shown as 1.
 */
@Composable
private fun PopularInvitationsSection(
    popular: List<InvitationPopularItemDto>,
    language: AppLanguage,
) {
    StatsSectionCard(
        title = stringResource(R.string.invitations_stats_popular),
        subtitle = stringResource(R.string.invitations_stats_popular_sub),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rank is the list position plus one, not a value from the payload.
            popular.forEachIndexed { index, item -> PopularRow(index + 1, item, language) }
        }
    }
}

/**
 * Fallback card with just the single virtual gift total, used when the payload has no detailed
 * virtual gift block.
 */
@Composable
private fun TotalVgiftsSection(totalVgifts: Double, language: AppLanguage) {
    StatsSectionCard(title = stringResource(R.string.invitations_stats_virtual_gifts)) {
        SummaryMetric(stringResource(R.string.invitations_stats_vgifts_short), formatMoney(totalVgifts))
    }
}

@Composable
private fun TrendTypeChip(
    type: TrendType,
    selected: TrendType,
    onSelect: (TrendType) -> Unit,
    language: AppLanguage,
) {
    // Each TrendType maps to its own label resource; the exhaustive when forces a label for any
    // entry added later.
    val label = when (type) {
        TrendType.VIEWS -> R.string.invitations_stats_trend_views
        TrendType.PARTICIPANTS -> R.string.invitations_stats_trend_participants
        TrendType.GIFTS -> R.string.invitations_stats_trend_gifts
    }
    // A chip is selected when its type equals the current choice, and clicking it hands its own
    // type to the callback, which updates the screen's remembered trend state.
    FilterChip(
        selected = type == selected,
        onClick = { onSelect(type) },
        label = { L10nText(label, language = language) },
    )
}
