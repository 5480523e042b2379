/*
 * Shows the gift statistics for one invitation. It loads a page of gift details on the IO
 * dispatcher, then shows one of three states: a spinner, an error view with retry, or a list. The
 * list starts with count and total chips and has one row per gift. The load runs inside an effect
 * keyed on the invitation id and a reload counter, so retrying only bumps the counter. StatChip
 * and GiftStatsRow draw the header and the rows, and tr picks each label's text for the app
 * language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationGiftDetailItemDto
import tech.brarerix.tekliname.core.models.InvitationGiftDetailsPageDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftStatsScreen(
    language: AppLanguage,
    invitationId: Int,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The client is built once and kept across recompositions. It is given the application context
    // rather than the screen's context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    var page by remember { mutableStateOf<InvitationGiftDetailsPageDto?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // This counter exists only as an effect key. Going from 0 to 1 restarts the load with the same
    // invitation id.
    var reloadNonce by remember { mutableIntStateOf(0) }

    // A change to either key cancels the running load and starts a new one.
    LaunchedEffect(invitationId, reloadNonce) {
        // The page is not cleared here. An earlier result stays on screen during a reload, because
        // the spinner only shows when no page is held.
        loading = true
        error = null
        try {
            page = withContext(Dispatchers.IO) { api.fetchGiftDetailsPage(invitationId) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a restarted or disposed effect stops cleanly
            // instead of being shown as a load error.
            throw e
        } catch (e: Exception) {
            // A null or blank message falls back to the exception's toString. For example, a null
            // message yields the class name, so the error is never blank and the error branch
            // below can match.
            error = e.message?.takeIf { it.isNotBlank() } ?: e.toString()
            page = null
        } finally {
            // A cancelled load leaves the flag alone. Otherwise it could clear loading while the
            // replacing load has already set it to true.
            if (isActive) loading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(
                        tr(language, "礼金统计", "礼金統計", "Gift stats"),
                        style = MaterialTheme.typography.titleMedium,
                        language = language,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = tr(language, "返回", "返回", "Back"),
                        )
                    }
                },
            )
        },
    ) { padding ->
        when {
            // The spinner only shows on a first load, or after a failure cleared the page. A
            // reload over an existing page keeps the list visible.
            loading && page == null -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            // A failure always sets a non-blank error, so it shows this error view rather than
            // zeroed stats with the empty-list text.
            page == null && !error.isNullOrBlank() -> {
                // Retry increments the counter, which re-runs the effect above.
                ListErrorState(
                    message = error.orEmpty(),
                    onRetry = { reloadNonce++ },
                    modifier = Modifier.fillMaxSize().padding(padding),
                )
            }
            else -> {
                // Stats and results fall back to null and empty when no page is held, so the chips
                // then read 0 and ¥0.00.
                val stats = page?.stats
                val results = page?.results.orEmpty()
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            StatChip(
                                label = tr(language, "礼金笔数", "禮金筆數", "Gifts"),
                                value = (stats?.giftCount ?: 0).toString(),
                                modifier = Modifier.weight(1f),
                                language = language,
                            )
                            // String.format without a locale uses the device's default locale, so
                            // the decimal separator follows it. For example, 1234.5 becomes
                            // ¥1234.50 in a locale that uses a dot.
                            StatChip(
                                label = tr(language, "礼金总额", "禮金總額", "Total"),
                                value = "¥${String.format("%.2f", stats?.totalAmount ?: 0.0)}",
                                modifier = Modifier.weight(1f),
                                language = language,
                            )
                        }
                    }
                    // With no rows, a placeholder line replaces the list items while the stat
                    // chips stay above it.
                    if (results.isEmpty()) {
                        item {
                            ThemedText(
                                tr(language, "暂无礼金记录", "暫無禮金記錄", "No gifts yet"),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                language = language,
                            )
                        }
                    } else {
                        // Rows are keyed by id, so ids must be unique within the page, since a
                        // lazy list does not allow duplicate keys.
                        items(results, key = { it.id }) { row ->
                            GiftStatsRow(row = row, language = language)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a small label above a bold value, centred. The caller passes a weight modifier, so the two
 * chips split the row equally.
 */
@Composable
internal fun StatChip(label: String, value: String, modifier: Modifier, language: AppLanguage) {
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(10.dp))
                .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ThemedText(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            language = language,
        )
        // The value string is already formatted by the caller, so it is shown as given.
        ThemedText(
            text = value,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            language = language,
        )
    }
}

/**
 * Shows one gift as the giver's name and amount on the top line, then the message and the paid
 * time only when present. The name takes the remaining width, so the amount stays at the right
 * edge.
 */
@Composable
internal fun GiftStatsRow(row: InvitationGiftDetailItemDto, language: AppLanguage) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // A missing giver name shows a dash instead of empty space.
            ThemedText(
                text = row.giverName ?: "—",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
                language = language,
            )
            // A missing amount reads as ¥0.00, formatted the same way as the total chip.
            ThemedText(
                text = "¥${String.format("%.2f", row.amount ?: 0.0)}",
                color = MaterialTheme.colorScheme.primary,
                language = language,
            )
        }
        // Null and blank messages are both skipped, so no empty line is drawn.
        row.message?.takeIf { it.isNotBlank() }?.let { message ->
            ThemedText(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                language = language,
            )
        }
        // Keeps at most the first 16 characters of the paid time, and a shorter string passes
        // unchanged. A missing paid time draws nothing.
        row.paidAt?.take(16)?.let { paidAt ->
            ThemedText(
                text = paidAt,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                language = language,
            )
        }
    }
}

/** Picks the text for the app language: Chinese, the second text for Uyghur, else the third. */
private fun tr(language: AppLanguage, zh: String, ug: String, other: String): String = when (language) {
    AppLanguage.ZH -> zh
    AppLanguage.UG -> ug
    else -> other
}
