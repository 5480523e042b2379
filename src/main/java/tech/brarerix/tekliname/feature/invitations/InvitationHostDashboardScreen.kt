/*
 * Shows a host's analytics dashboard for one invitation. The screen composable gets a view model
 * keyed by the invitation id, starts a load, and passes the four optional analytics objects from
 * its state into DashboardContent. DashboardContent lays them out as a scrollable column of
 * sections built from small private helpers, showing every missing object or field as zero so the
 * layout renders before data arrives. Pull-to-refresh calls load(true), and the spinner follows
 * state.isRefreshing. Money and rate values are doubles cut to whole numbers with toInt, which
 * truncates toward zero rather than rounding.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsDetailDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsSummaryDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsGuestsDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsOverviewDto
import tech.brarerix.tekliname.core.models.InvitationHostDashboardL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Entry composable for the dashboard; onEvent defaults to a no-op and is not called anywhere in
 * this body.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvitationHostDashboardScreen(
    invitationId: Int,
    language: AppLanguage,
    onEvent: (Int) -> Unit = {},
) {
    val ctx = LocalContext.current
    // The key includes the invitation id so each invitation gets its own view model instance in
    // the same store; without it, a store that already holds one would hand back the instance
    // built for a different id.
    val vm: InvitationHostDashboardViewModel = viewModel(
        key = "host-dashboard-$invitationId",
        factory = InvitationHostDashboardViewModel.factory(ctx, invitationId),
    )
    // collectAsState makes every new state emission recompose the screen, so loading and
    // refreshing only need to update vm.state.
    val state by vm.state.collectAsState()
    // Keyed on invitationId, so load() runs once when the screen enters composition and again only
    // if the id changes, not on every recomposition.
    LaunchedEffect(invitationId) { vm.load() }

    Scaffold(
        topBar = {
            TopAppBar(title = { ThemedText(InvitationHostDashboardL10n.title(language), language = language) })
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = { vm.load(true) },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // Arguments are positional and must stay in the same order as DashboardContent's
            // parameters, because the two gift objects would otherwise swap silently.
            DashboardContent(
                state.overview,
                state.guests,
                state.giftsSummary,
                state.giftsDetail,
                language,
            )
        }
    }
}

/** Analytics body: overview grid, guest summary, gift stats, top givers. */
@Composable
fun DashboardContent(
    overview: InvitationAnalyticsOverviewDto?,
    guests: InvitationAnalyticsGuestsDto?,
    giftsSummary: InvitationAnalyticsGiftsSummaryDto?,
    giftsDetail: InvitationAnalyticsGiftsDetailDto?,
    language: AppLanguage,
) {
    // Resolved once and reused as the accent for the gift total card, the expected-guests row and
    // the gift amount cell.
    val brandPrimary = colorResource(R.color.brand_primary)

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // ——— Overview: 2x2 metric cards ———
        SectionTitle(InvitationHostDashboardL10n.overview(language), language)
        // Two rows of two weight(1f) cards form the 2x2 grid with equal widths; top alignment
        // keeps the cards level when one label wraps to more lines than its neighbour.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            MetricCard(
                "\uD83D\uDC41\uFE0F",
                "${overview?.viewCount ?: 0}",
                InvitationHostDashboardL10n.views(language),
                language,
                Modifier.weight(1f),
            )
            MetricCard(
                "\uD83D\uDCE4",
                "${overview?.shareCount ?: 0}",
                InvitationHostDashboardL10n.shares(language),
                language,
                Modifier.weight(1f),
            )
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            MetricCard(
                "\u2713",
                "${overview?.confirmedCount ?: 0}",
                InvitationHostDashboardL10n.confirmed(language),
                language,
                Modifier.weight(1f),
            )
            // Highlighted card; a giftTotal of 1299.99 shows as 1299 after the fixed symbol
            // prefix, and a null overview shows 0.
            MetricCard(
                "\uD83D\uDCB0",
                "\u00A5${(overview?.giftTotal ?: 0.0).toInt()}",
                InvitationHostDashboardL10n.giftTotal(language),
                language,
                Modifier.weight(1f),
                highlighted = true,
                accent = brandPrimary,
            )
        }

        // ——— Guests / response rate ———
        SectionTitle(InvitationHostDashboardL10n.guests(language), language)
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Fixed 88dp circle holding the response rate over its label, placed to the left of
            // the guest breakdown.
            Column(
                Modifier
                    .size(88.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The rate is shown as a percentage number as received, so 66.7 becomes "66%" and
                // a null guests object becomes "0%".
                ThemedText(
                    "${(guests?.responseRate ?: 0.0).toInt()}%",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    language = language,
                )
                ThemedText(
                    InvitationHostDashboardL10n.responseRate(language),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    language = language,
                )
            }
            // weight(1f) gives the breakdown column all the row width left after the circle and
            // spacing.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The three status rows use fixed dot colors, while the expected-guests row below
                // uses the brand color.
                GuestRow(
                    InvitationHostDashboardL10n.confirmed(language),
                    guests?.confirmed ?: 0,
                    Color(0xFF34C759),
                    language,
                )
                GuestRow(
                    InvitationHostDashboardL10n.pending(language),
                    guests?.pending ?: 0,
                    Color(0xFFFF9500),
                    language,
                )
                GuestRow(
                    InvitationHostDashboardL10n.declined(language),
                    guests?.declined ?: 0,
                    Color(0xFFFF3B30),
                    language,
                )
                // Shows totalGuests as reported, not the sum of the three rows above, and bolds it
                // to set it apart.
                GuestRow(
                    InvitationHostDashboardL10n.expectedGuests(language),
                    guests?.totalGuests ?: 0,
                    brandPrimary,
                    language,
                    emphasize = true,
                )
            }
        }

        // ——— Gift stats ———
        SectionTitle(InvitationHostDashboardL10n.gifts(language), language)
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each figure prefers the detailed object, then the summary, then zero. The choice is
            // made per field, so a detail object with a null averageAmount and a summary average
            // of 50.0 shows 50 next to the detail's own total and count.
            val total = giftsDetail?.totalAmount ?: giftsSummary?.totalAmount ?: 0.0
            val count = giftsDetail?.giftCount ?: giftsSummary?.count ?: 0
            val average = giftsDetail?.averageAmount ?: giftsSummary?.average ?: 0.0
            GiftStatCell(
                Modifier.weight(1f),
                InvitationHostDashboardL10n.giftAmount(language),
                "\u00A5${total.toInt()}",
                language,
                emphasize = true,
                accent = brandPrimary,
            )
            GiftStatCell(
                Modifier.weight(1f),
                InvitationHostDashboardL10n.giftCount(language),
                "$count",
                language,
            )
            GiftStatCell(
                Modifier.weight(1f),
                InvitationHostDashboardL10n.giftAverage(language),
                "\u00A5${average.toInt()}",
                language,
            )
        }

        // ——— Top givers ———
        val topGivers = giftsDetail?.topGivers.orEmpty()
        // The whole section, title included, is left out when giftsDetail is null or its topGivers
        // list is empty.
        if (topGivers.isNotEmpty()) {
            SectionTitle(InvitationHostDashboardL10n.topGivers(language), language)
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)),
            ) {
                topGivers.forEachIndexed { index, giver ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A rank from the data wins; otherwise the 1-based list position is used,
                        // so the third item with no rank shows "#3".
                        val rank = giver.rank ?: (index + 1)
                        ThemedText(
                            "#$rank",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            language = language,
                            modifier = Modifier.width(28.dp),
                        )
                        // A null name shows a placeholder character so the row keeps its layout.
                        ThemedText(
                            giver.name ?: "\u2014",
                            language = language,
                            modifier = Modifier.weight(1f),
                        )
                        ThemedText(
                            "\u00A5${(giver.amount ?: 0.0).toInt()}",
                            fontWeight = FontWeight.SemiBold,
                            language = language,
                        )
                    }
                    // Dividers go only between rows, never after the last one. The 42dp start
                    // inset equals the 14dp row padding plus the 28dp rank column, so each divider
                    // starts under the names.
                    if (index < topGivers.lastIndex) Divider(modifier = Modifier.padding(start = 42.dp))
                }
            }
        }
    }
}

/**
 * Shared heading style for every section on the dashboard.
 */
@Composable
private fun SectionTitle(title: String, language: AppLanguage) {
    ThemedText(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, language = language)
}

/**
 * One grid tile showing an emoji, a bold value and a centered label. The accent color applies only
 * when highlighted is true; otherwise the value uses onSurface.
 */
@Composable
private fun MetricCard(
    emoji: String,
    value: String,
    label: String,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    accent: Color = MaterialTheme.colorScheme.primary,
) {
    // Horizontal padding is zero so the narrow, half-width cards keep as much room as possible for
    // the centered label.
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
            .padding(vertical = 14.dp, horizontal = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText(emoji, style = MaterialTheme.typography.titleMedium, language = language)
        ThemedText(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = if (highlighted) accent else MaterialTheme.colorScheme.onSurface,
            language = language,
        )
        ThemedText(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            language = language,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * One labelled count with a colored dot; emphasize only switches the count to bold.
 */
@Composable
private fun GuestRow(
    label: String,
    count: Int,
    dotColor: Color,
    language: AppLanguage,
    emphasize: Boolean = false,
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An 8dp filled circle in dotColor, followed by an 8dp gap before the label.
        Box(Modifier.size(8.dp).clip(CircleShape).background(dotColor))
        Spacer(Modifier.width(8.dp))
        // The label takes the remaining width, which pushes the count to the row's right edge.
        ThemedText(label, language = language, modifier = Modifier.weight(1f))
        ThemedText(
            count.toString(),
            fontWeight = if (emphasize) FontWeight.Bold else FontWeight.Normal,
            language = language,
        )
    }
}

/**
 * Declared on RowScope so it can only be called inside a Row. The caller passes the weight
 * modifier in, which is how the three cells share the row equally.
 */
@Composable
private fun RowScope.GiftStatCell(
    modifier: Modifier,
    label: String,
    value: String,
    language: AppLanguage,
    emphasize: Boolean = false,
    accent: Color = MaterialTheme.colorScheme.primary,
) {
    // Value above label, both centered, with the value colored by the accent only when emphasize
    // is true.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ThemedText(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = if (emphasize) accent else MaterialTheme.colorScheme.onSurface,
            language = language,
        )
        ThemedText(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            language = language,
            textAlign = TextAlign.Center,
        )
    }
}
