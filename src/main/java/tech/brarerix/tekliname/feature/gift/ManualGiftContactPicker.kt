/*
 * Shows a full-height bottom sheet where the user searches contacts and picks one for a manual
 * gift. Each keystroke and the first composition call load, which cancels the previous search job,
 * waits 280 ms, queries the API on the IO dispatcher and writes the result into contacts. The
 * loading and contacts states then switch the sheet body between a spinner, an empty message and a
 * scrollable list. Tapping a row passes that contact to onPick. The cancel button and the sheet's
 * own dismiss both call onDismiss.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftContactItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun ManualGiftContactPickerSheet(
    language: AppLanguage,
    onDismiss: () -> Unit,
    onPick: (ManualGiftContactItemDto) -> Unit,
    /** When true, only platform accounts (`userId` > 0) can be chosen. */
    requirePlatformUser: Boolean = false,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the API client and token store are built once while the sheet stays in
    // composition, not on every recomposition.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var query by remember { mutableStateOf("") }
    var searchJob by remember { mutableStateOf<Job?>(null) }
    // Starts true so the spinner shows during the first 280 ms delay instead of a flash of the
    // empty message.
    var loading by remember { mutableStateOf(true) }
    var contacts by remember { mutableStateOf<List<ManualGiftContactItemDto>>(emptyList()) }

    // Acts as a debounce: only the newest call survives its delay. For example, typing "a" then
    // "ab" within 280 ms cancels the "a" job while it waits, so only "ab" is sent (trimmed) to the
    // server.
    fun load(q: String) {
        searchJob?.cancel()
        searchJob = scope.launch {
            delay(280)
            // Set only after the delay, so the previous list stays visible while the user is still
            // typing.
            loading = true
            // Errors other than cancellation become an empty list. CancellationException is
            // rethrown so a superseded job stops before it can overwrite contacts. When platform
            // users are required, contacts with a null or non-positive userId are dropped.
            contacts = runCatching {
                withContext(Dispatchers.IO) { api.searchManualGiftContacts(q.trim()) }
            }.getOrElse { if (it is CancellationException) throw it; emptyList() }
                .let { all ->
                    if (requirePlatformUser) all.filter { (it.userId ?: 0) > 0 }
                    else all
                }
            // Reached only by a job that was not cancelled, so the spinner is cleared by the
            // latest search.
            loading = false
        }
    }

    // The Unit key runs this once when the sheet enters composition, listing contacts for an empty
    // query.
    LaunchedEffect(Unit) { load("") }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Uyghur title is used for AppLanguage.UG, and the Chinese title for every
                // other language.
                ThemedText(
                    if (language == AppLanguage.UG) "دوستلىرىڭىزنى تاللاش" else "选择联系人",
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // Uses the same callback as a swipe or outside tap, so both ways of closing behave
                // alike.
                TextButton(onClick = onDismiss) {
                    L10nText(R.string.common_cancel, language = language)
                }
            }
            // Each change updates the shown text and restarts the debounced search.
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    load(it)
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = {
                    ThemedText(
                        if (language == AppLanguage.UG) "دوستلىرىڭىزنى ئىزدەش" else "搜索联系人",
                        language = language,
                    )
                },
            )
            // The height stays between 120 and 360 dp, so long results scroll inside the sheet
            // rather than growing it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp, max = 360.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Loading is checked first, so neither the old list nor the empty message shows
                // while a search runs.
                when {
                    loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    contacts.isEmpty() -> {
                        ThemedText(
                            if (language == AppLanguage.UG) "دوستلىرىڭىز يوق" else "暂无联系人",
                            modifier = Modifier.align(Alignment.Center),
                            language = language,
                            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The row key joins type, userId, displayName and aliasName, which keeps
                        // each row's state tied to its contact across refreshes. The title falls
                        // back from displayName to aliasName to a dash.
                        items(
                            contacts,
                            key = { c ->
                                "${c.type}-${c.userId}-${c.displayName}-${c.aliasName}"
                            },
                        ) { c ->
                            val title = c.displayName ?: c.aliasName ?: "—"
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Repeats the platform-user rule at tap time, so a row
                                        // whose userId is null or not positive is ignored when
                                        // requirePlatformUser is set.
                                        if (requirePlatformUser && (c.userId ?: 0) <= 0) return@clickable
                                        onPick(c)
                                    }
                                    .padding(horizontal = 4.dp, vertical = 10.dp),
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                            ) {
                                ThemedText(
                                    text = title,
                                    language = language,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodyLarge,
                                )
                                // For a platform user (userId > 0), the subtitle is a non-blank
                                // phone, or else a localized platform-user label. For any other
                                // contact it is the record count, with null counted as 0. For
                                // example, userId null with recordCount 3 gives "3 笔往来" outside
                                // UG.
                                val subtitle = if ((c.userId ?: 0) > 0) {
                                    c.phone?.takeIf { it.isNotBlank() }
                                        ?: if (language == AppLanguage.UG) "سۇپا ئابونتى" else "平台用户"
                                } else {
                                    if (language == AppLanguage.UG) {
                                        "${c.recordCount ?: 0} قېتىم خاتىرە"
                                    } else {
                                        "${c.recordCount ?: 0} 笔往来"
                                    }
                                }
                                // Drawn in the muted onSurfaceVariant color under the title, so
                                // the name stands out.
                                ThemedText(
                                    text = subtitle,
                                    language = language,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
