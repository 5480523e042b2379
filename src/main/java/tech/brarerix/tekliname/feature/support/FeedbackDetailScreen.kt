/*
 * Shows a single feedback entry fetched by id, switching between a spinner, an error view with
 * retry, and the full detail. The composable keeps three remembered states (detail, loading flag,
 * error text) and hands them to the private suspend load, which does the network work and writes
 * the results back. The Scaffold body then picks one of three branches from those states on each
 * recomposition. load runs from a LaunchedEffect whenever feedbackId changes, and from the retry
 * button through the remembered coroutine scope.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.FeedbackDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun FeedbackDetailScreen(
    feedbackId: Int,
    language: AppLanguage,
    onClose: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered without a key, so one client is built for this composition and reused by every
    // reload and retry; it is built from the application context rather than the screen's context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val detail = remember { mutableStateOf<FeedbackDetailDto?>(null) }
    // Starts true so the very first frame shows the spinner, before the effect has had a chance to
    // run load.
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Keyed on feedbackId, so a new id reloads. The previous detail is cleared so it is not shown
    // for the new id.
    LaunchedEffect(feedbackId) {
        detail.value = null
        load(isLoading, errorMessage, api, feedbackId, detail)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.feedback_my_list, language = language) },
                navigationIcon = {
                    if (onClose != null) {
                        TextButton(onClick = onClose) {
                            L10nText(R.string.common_close, language = language)
                        }
                    }
                },
            )
        },
    ) { padding ->
        if (isLoading.value && detail.value == null) {
            // The spinner appears only while a load runs and there is nothing to show. A retry
            // sets the flag to true and the detail is still null, so it lands here again instead
            // of on the error column.
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }

        val dto = detail.value
        // Reaching this point with no detail means the last load ended without one. The message
        // can be null when the exception carried none, and orEmpty then leaves only the retry
        // button visible.
        if (dto == null) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ThemedText(errorMessage.value.orEmpty(), language = language)
                Spacer(Modifier.height(12.dp))
                // This uses the remembered scope, not the effect, so a retry is not tied to the
                // feedbackId key; load clears the old error before it fetches.
                Button(onClick = { scope.launch { load(isLoading, errorMessage, api, feedbackId, detail) } }) {
                    L10nText(R.string.common_retry, language = language)
                }
            }
            return@Scaffold
        }

        // verticalScroll comes before the inner 20dp padding, so that padding scrolls along with
        // the content instead of staying fixed at the edges.
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                ThemedText(
                    dto.typeLabel(language),
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                )
                ThemedText(
                    dto.statusLabel(language),
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
            // The timestamp is shown exactly as received, with no formatting; null or blank values
            // drop the line.
            dto.createdAt?.takeIf { it.isNotBlank() }?.let {
                ThemedText(
                    it,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
            ThemedText(dto.content.orEmpty(), language = language)

            // Blank entries are removed first, and the row is skipped if none are left. For
            // example, a list holding one path and one blank string gives a single 120dp
            // thumbnail, its path resolved through MediaUrl.absolute.
            dto.imageUrls?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() }?.let { images ->
                Row(
                    Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    images.forEach { image ->
                        RemoteImage(
                            url = MediaUrl.absolute(image),
                            modifier = Modifier
                                .size(120.dp)
                                .clip(RoundedCornerShape(10.dp)),
                        )
                    }
                }
            }

            // Trimming first means a contact made only of spaces is hidden. AppLanguage.UG gets
            // the first prefix literal and every other language gets the second.
            dto.contactInfo?.trim()?.takeIf { it.isNotEmpty() }?.let { contact ->
                val prefix = if (language == AppLanguage.UG) "ئالاقە: " else "联系方式："
                ThemedText(
                    prefix + contact,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }

            // The divider and heading are drawn only together with a reply that is non-empty after
            // trimming, so an empty reply adds nothing.
            dto.adminReply?.trim()?.takeIf { it.isNotEmpty() }?.let { reply ->
                HorizontalDivider()
                L10nText(
                    R.string.feedback_admin_reply,
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                )
                ThemedText(reply, language = language)
            }
        }
    }
}

/**
 * Shared by the first load and by retries, and it writes only through the state holders passed in.
 * On failure the detail is left as it was, so any earlier content stays and only the error text
 * changes.
 */
private suspend fun load(
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String?>,
    api: TekliNameApi,
    feedbackId: Int,
    detail: androidx.compose.runtime.MutableState<FeedbackDetailDto?>,
) {
    isLoading.value = true
    errorMessage.value = null
    try {
        // Both network calls run on the IO dispatcher. The result comes back to the caller's
        // context before the state is written.
        val fetched = withContext(Dispatchers.IO) {
            val row = api.fetchFeedbackDetail(feedbackId)
            // The notification is marked read only after the detail fetch returns. If marking
            // throws, the fetched row is still shown.
            runCatching { api.markFeedbackNotificationRead(feedbackId) }
            row
        }
        detail.value = fetched
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Any other exception becomes the error view's text, and a null message gives an empty
        // line.
        errorMessage.value = error.message
    } finally {
        // Runs on success and failure alike, so the spinner never stays stuck after an exception.
        // A cancelled load leaves the flag to the load that replaced it.
        if (currentCoroutineContext().isActive) isLoading.value = false
    }
}
