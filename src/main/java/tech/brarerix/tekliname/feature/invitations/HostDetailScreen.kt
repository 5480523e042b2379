/*
 * Fetches one host by id and shows it as a scrollable page, with a spinner until the fetch ends
 * and the failure text if it throws. Three remembered states drive the screen: the loaded host,
 * the error message and the work currently previewed. The book button appears in the bottom bar
 * only once the host has loaded. Tapping a work card opens a dialog that steps through the whole
 * works list by index until it is closed.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostMarketItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.TekliNameApi

/** A host's page: city, price, tags, introduction and works; [onBook] orders the host. */
@Composable
fun HostDetailScreen(
    hostId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onBook: (Int, String) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so recomposition reuses one API instance instead of building a new one each time.
    val api = remember { TekliNameApi(context) }
    val host = remember { mutableStateOf<HostMarketItemDto?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val preview = remember { mutableStateOf<HostWorkPreviewState?>(null) }
    // Picks the Chinese or the Uyghur string for the current language.
    fun t(zh: String, ug: String) = WallDisplayL10n.t(language, zh, ug)
    // Keyed on hostId, so the fetch runs once per id and not on every recomposition; a failure
    // without a message falls back to a localized load-failed text.
    LaunchedEffect(hostId) {
        runCatching { api.fetchHostDetail(hostId) }
            .onSuccess { host.value = it }
            .onFailure { error.value = it.message ?: t("加载失败", "يۈكلەش مەغلۇپ بولدى") }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(host.value?.displayName ?: "#$hostId") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, t("返回", "قايتىش")) }
                },
            )
        },
        bottomBar = {
            host.value?.let { h ->
                Button(
                    onClick = { onBook(h.id, h.displayName ?: "#${h.id}") },
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                ) { Text(t("预约主持", "باشقۇرغۇچى بەلگىلەش")) }
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val h = host.value
            // A loaded host is checked first and wins over an error; the spinner shows only while
            // both are null.
            when {
                h != null -> Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(h.displayName ?: "#${h.id}", style = MaterialTheme.typography.headlineSmall)
                    h.city?.let { Text(it) }
                    // The price line is left out when hostPriceRange gives null.
                    hostPriceRange(h)?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
                    // An empty tag list is hidden like a null one; tags ["a", "b"] show as "a ·
                    // b".
                    h.tags?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · ")) }
                    h.bio?.let { Text(it) }
                    // A null works list counts as empty and hides the whole section.
                    val works = h.works.orEmpty()
                    if (works.isNotEmpty()) {
                        Text(t("作品", "ئەسەرلەر"), style = MaterialTheme.typography.titleMedium)
                        works.forEachIndexed { index, work ->
                            Card(onClick = { preview.value = HostWorkPreviewState(works, index) }, modifier = Modifier.fillMaxWidth()) {
                                Text(
                                    work.caption ?: "#${index + 1}",
                                    modifier = Modifier.padding(12.dp),
                                )
                            }
                        }
                    }
                }
                error.value != null -> Text(error.value.orEmpty(), modifier = Modifier.align(Alignment.Center))
                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
    // The dialog is composed whenever a preview is set; dismissing it clears the preview.
    preview.value?.let { p ->
        val work = p.works[p.index]
        AlertDialog(
            onDismissRequest = { preview.value = null },
            title = { Text("${p.index + 1}/${p.works.size}") },
            text = {
                Column {
                    Text(work.caption.orEmpty())
                    // A live photo shows that label in place of its media type.
                    Text(if (work.isLivePhoto) "Live Photo" else work.mediaType.orEmpty(), style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                Row {
                    // Previous and next buttons appear only while a neighbour exists, keeping the
                    // index within 0 to size-1; with 3 works at index 2 only previous shows. copy
                    // changes the index alone.
                    if (p.index > 0) TextButton(onClick = { preview.value = p.copy(index = p.index - 1) }) { Text("‹") }
                    if (p.index < p.works.size - 1) TextButton(onClick = { preview.value = p.copy(index = p.index + 1) }) { Text("›") }
                    TextButton(onClick = { preview.value = null }) { Text(t("关闭", "تاقاش")) }
                }
            },
        )
    }
}
