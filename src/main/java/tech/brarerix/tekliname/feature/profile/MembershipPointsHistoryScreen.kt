/*
 * Shows a paged history of membership points, with a summary card above the records and a button
 * for loading further pages. The main composable keeps all screen state in remembered Compose
 * state and fetches through a nested suspend `load` function. It runs that function once on entry
 * and again from the load-more button on a remembered coroutine scope. The fetch runs on the IO
 * dispatcher, and each response either replaces or extends the records. The row, chip and date
 * helpers below only render values they are given.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformPointsRecordDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Text colours for a record's point value: the first for zero or positive values, the second for
 * negative ones, chosen in PointsHistoryValue.
 */
private val PointsEarnColor = Color(0xFF228B57)
private val PointsSpendColor = Color(0xFFE65145)

/**
 * 会员积分历史页：顶部栏、积分汇总与分页记录。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MembershipPointsHistoryScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
) {
    val context = LocalContext.current
    // Remembered so the API client is built once per composition and not on every recomposition;
    // it takes the application context rather than the activity context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val scope = rememberCoroutineScope()

    var records by remember { mutableStateOf<List<PlatformPointsRecordDto>>(emptyList()) }
    var stats by remember { mutableStateOf<PlatformPointsStatsDto?>(null) }
    // The last page fetched successfully. It changes only after a fetch succeeds, so after a
    // failure the next tap asks for the same page + 1 again.
    var page by remember { mutableIntStateOf(1) }
    var hasNext by remember { mutableStateOf(false) }
    // Starts true so the first frame shows the spinner rather than the empty message before the
    // initial fetch begins.
    var loading by remember { mutableStateOf(true) }
    var loadingMore by remember { mutableStateOf(false) }

    // Sets the flag for its mode, fetches the page, then either replaces the records (append
    // false) or adds the new ones after the existing list (append true). Stats, page and hasNext
    // are taken from every successful response.
    suspend fun load(pageToLoad: Int, append: Boolean) {
        if (append) {
            loadingMore = true
        } else {
            loading = true
        }
        try {
            val history = withContext(Dispatchers.IO) { api.fetchMembershipPointsHistory(pageToLoad) }
            // A null `results` counts as empty, so a replace with null clears the list and an
            // append with null leaves it as it was.
            records = if (append) records + (history.results ?: emptyList()) else history.results ?: emptyList()
            stats = history.stats
            page = pageToLoad
            // A null `hasNext` counts as false, which hides the load-more button.
            hasNext = history.hasNext == true
        } catch (e: Exception) {
            // Cancellation is rethrown so that leaving the composition stops the coroutine. Any
            // other exception is swallowed, which leaves records, stats, page and hasNext as they
            // were.
            if (e is CancellationException) throw e
        } finally {
            loading = false
            loadingMore = false
        }
    }

    // The Unit key makes this run once when the screen enters composition, loading page 1 in
    // replace mode.
    LaunchedEffect(Unit) { load(1, false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(
                        text = if (language == AppLanguage.UG) "نومۇر تارىخى" else "积分历史",
                        language = language,
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = if (language == AppLanguage.UG) "قايتىش" else "返回",
                        )
                    }
                },
            )
        },
        containerColor = Color(0xFFF5F7FA),
    ) { padding ->
        when {
            // Branch order matters: the full-screen spinner appears only while nothing is shown
            // yet. A load that happens with records already on screen keeps the list visible.
            loading && records.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }

            // Reached once loading has ended with no records, which includes a failed first fetch
            // as well as an empty result.
            records.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                L10nText(
                    resId = R.string.membership_points_empty,
                    language = language,
                    style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                )
            }

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The summary card is shown only when the latest response carried stats. Each
                // page's response replaces the stats.
                stats?.let { s ->
                    item { PointsHistoryStatsCard(stats = s, language = language) }
                }
                item {
                    // All records sit in one lazy item inside one rounded Column, so every row is
                    // composed at once rather than lazily row by row.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White),
                    ) {
                        records.forEach { record -> PointsHistoryRow(record, language) }
                    }
                }
                if (hasNext) {
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            TextButton(
                                onClick = {
                                    if (!loadingMore) {
                                        // The flag is set synchronously before the launch, so a
                                        // second tap in the same frame finds it set and is
                                        // ignored. `load` sets it again and clears it in its
                                        // finally block.
                                        loadingMore = true
                                        scope.launch { load(page + 1, append = true) }
                                    }
                                },
                                enabled = !loadingMore,
                            ) {
                                if (loadingMore) {
                                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                                } else {
                                    ThemedText(
                                        text = if (language == AppLanguage.UG) "تېخىمۇ كۆپ" else "加载更多",
                                        language = language,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out three chips of equal weight: balance, total earned and total spent. Null fields show as
 * 0, and only the balance is emphasized.
 */
@Composable
internal fun PointsHistoryStatsCard(
    stats: PlatformPointsStatsDto,
    language: AppLanguage,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        PointsHistoryStatChip(
            value = stats.currentBalance ?: 0,
            label = if (language == AppLanguage.UG) "نۆۋەتتىكى قالدۇق" else "当前余额",
            language = language,
            emphasize = true,
            modifier = Modifier.weight(1f),
        )
        PointsHistoryStatChip(
            value = stats.totalEarned ?: 0,
            label = if (language == AppLanguage.UG) "جەمئى قازانغان" else "累计获得",
            language = language,
            modifier = Modifier.weight(1f),
        )
        PointsHistoryStatChip(
            value = stats.totalSpent ?: 0,
            label = if (language == AppLanguage.UG) "جەمئى ئىشلەتكەن" else "累计使用",
            language = language,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Stacks the number above its centred label. `emphasize` switches the number's colour to the theme
 * primary colour.
 */
@Composable
private fun PointsHistoryStatChip(
    value: Int,
    label: String,
    language: AppLanguage,
    emphasize: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        ThemedText(
            text = value.toString(),
            language = language,
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (emphasize) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            ),
        )
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Builds one record row: a signed point value, a reason and an optional date. A Spacer between
 * them pushes the two to opposite ends.
 */
@Composable
internal fun PointsHistoryRow(record: PlatformPointsRecordDto, language: AppLanguage) {
    val rows = language == AppLanguage.UG
    val points = record.points ?: 0
    // Zero counts as earned. For example, 12 gives "+12" and 0 gives "+0", both in the earn
    // colour; -5 gives "-5" in the spend colour.
    val earned = points >= 0
    val pointText = if (earned) "+$points" else points.toString()
    // A null or blank reason falls back to a fixed label in the current language.
    val reason = record.reason?.takeIf { it.isNotBlank() }
        ?: if (language == AppLanguage.UG) "نومۇر ئۆزگەرتىش" else "积分变动"
    val dateText = formatPointsDate(record.createdAt)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // When `rows` is true (language UG), the order is reversed: the value comes first and the
        // text column sits at the far end, aligned to its end.
        if (rows) {
            PointsHistoryValue(pointText, earned, language)
            Spacer(Modifier.weight(1f))
            PointsHistoryText(reason, dateText, language, alignEnd = true)
        } else {
            PointsHistoryText(reason, dateText, language, alignEnd = false)
            Spacer(Modifier.weight(1f))
            PointsHistoryValue(pointText, earned, language)
        }
    }
}

/**
 * Shows the reason with the date below it, aligning both to the start or the end according to
 * `alignEnd`.
 */
@Composable
private fun PointsHistoryText(
    reason: String,
    dateText: String,
    language: AppLanguage,
    alignEnd: Boolean,
) {
    Column(
        horizontalAlignment = if (alignEnd) Alignment.End else Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        ThemedText(
            text = reason,
            language = language,
            style = MaterialTheme.typography.bodyLarge,
        )
        // formatPointsDate returns "" for a null or blank timestamp, and in that case the date
        // line is left out entirely.
        if (dateText.isNotBlank()) {
            ThemedText(
                text = dateText,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
    }
}

/**
 * Draws the already signed text in the earn or spend colour.
 */
@Composable
private fun PointsHistoryValue(pointText: String, earned: Boolean, language: AppLanguage) {
    ThemedText(
        text = pointText,
        language = language,
        style = MaterialTheme.typography.titleMedium.copy(
            color = if (earned) PointsEarnColor else PointsSpendColor,
        ),
    )
}

/**
 * Returns "" for null or blank input. Otherwise it parses an ISO-8601 instant, which needs a zone
 * or offset such as a trailing Z, and formats it as "yyyy-MM-dd HH:mm" in the device's default
 * zone.
 */
private fun formatPointsDate(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    // If parsing fails, for example a timestamp with no zone, runCatching falls back to the first
    // 16 characters with 'T' replaced by a space. A "yyyy-MM-ddTHH:mm:ss" string therefore becomes
    // "yyyy-MM-dd HH:mm" with no zone conversion.
    return runCatching {
        val instant = Instant.parse(raw)
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault())
        formatter.format(instant)
    }.getOrDefault(raw.take(16).replace('T', ' '))
}
