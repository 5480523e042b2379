/*
 * Shows a template's reviews in a card, lets a signed-in buyer write one through a dialog, and
 * lets users delete their own. TemplateReviewsSection keeps its screen state in remembered Compose
 * state. Its local reload function fetches the payload on the IO dispatcher and refreshes the
 * reviews, presets and flags. Each successful submit or delete calls reload again. The dialog
 * offers either preset texts or a free-text field, depending on the payload's preset mode, and
 * ReviewRow draws one review with a delete button only on the current user's own reviews.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.TemplateReviewItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewPresetDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.messageInputTextStyle

/**
 * isLoggedIn and purchased only decide whether the write button appears. currentUserId is passed
 * to each row to decide where a delete button shows, and templateId keys the first load.
 */
@Composable
fun TemplateReviewsSection(
    templateId: Int,
    purchased: Boolean,
    isLoggedIn: Boolean,
    currentUserId: Int?,
    language: AppLanguage,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The API client is built once per composition and reused across recompositions, so
    // recomposing does not create new network objects.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var reviews by remember { mutableStateOf<List<TemplateReviewItemDto>>(emptyList()) }
    var isPresetMode by remember { mutableStateOf(false) }
    var reviewsHidden by remember { mutableStateOf(false) }
    var presets by remember { mutableStateOf<List<TemplateReviewPresetDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var showComposer by remember { mutableStateOf(false) }
    // The rating is a Float because the Slider works in floats. It becomes an Int only when shown
    // or submitted.
    var rating by remember { mutableFloatStateOf(5f) }
    var comment by remember { mutableStateOf("") }
    var selectedPresetId by remember { mutableStateOf<Int?>(null) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Holds the running load so a newer reload can cancel it before a stale response overwrites
    // fresh state.
    var loadJob by remember { mutableStateOf<Job?>(null) }

    // Loads reviews and preset options; when reviews are hidden both lists stay empty.
    fun reload() {
        // Cancelling first keeps only the latest request able to write state. For example, a
        // reload after a delete supersedes one still running from the first load.
        loadJob?.cancel()
        loadJob = scope.launch {
            isLoading = true
            try {
                // A failed request throws, so it ends up in the catch below.
                val payload = withContext(Dispatchers.IO) { fetchTemplateReviewsPayload(api, templateId) }
                reviews = if (payload.reviewsHidden) emptyList() else payload.results.orEmpty()
                reviewsHidden = payload.reviewsHidden
                // The == true comparison treats a null flag as false, and hidden reviews always
                // switch preset mode off.
                isPresetMode = payload.isPresetMode == true && !payload.reviewsHidden
                presets = if (payload.reviewsHidden) emptyList() else payload.presetTemplates.orEmpty()
                // Only a successful load clears an earlier error, including one left by a failed
                // submit or delete.
                errorMessage = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                reviews = emptyList()
                errorMessage = e.message
            } finally {
                // A load cancelled by a newer reload skips this step, because the newer job has
                // already set isLoading to true and owns the spinner.
                if (isActive) isLoading = false
            }
        }
    }

    // Keyed on templateId, so showing another template starts a fresh load. The job runs in the
    // remembered scope, not the effect's.
    LaunchedEffect(templateId) { reload() }

    if (showComposer) {
        // This is computed on each recomposition of the dialog and captured by the submit lambda,
        // so the request matches what the dialog shows.
        val usePresets = isPresetMode && presets.isNotEmpty()
        // Dismissing by tapping outside or pressing back is ignored while a submit is in flight.
        AlertDialog(
            onDismissRequest = { if (!isSubmitting) showComposer = false },
            title = { Text(WeddingPlanStringRes.get(R.string.template_review_write, language)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(WeddingPlanStringRes.get(R.string.template_review_rating_fmt, language, rating.toInt()))
                    // With a range of 1 to 5 and 3 intermediate steps, the slider snaps to 1, 2,
                    // 3, 4 or 5, so toInt never drops a fraction.
                    Slider(value = rating, onValueChange = { rating = it }, valueRange = 1f..5f, steps = 3)
                    if (isPresetMode && presets.isNotEmpty()) {
                        presets.forEach { preset ->
                            val text = preset.displayContent(language)
                            // Tapping a preset records its id and copies its text into comment. In
                            // preset mode that text is not sent, only the id.
                            TextButton(onClick = { selectedPresetId = preset.id; comment = text }) {
                                Text(text)
                            }
                        }
                    } else {
                        val editorLabel = WeddingPlanStringRes.get(R.string.template_review_comment, language)
                        // The layout direction is resolved from the current text, the label and
                        // the language, and is re-evaluated on every keystroke as comment changes.
                        val direction = MessageTextDirection.resolveForInput(comment, editorLabel, language)
                        val style = messageInputTextStyle(comment, editorLabel, language)
                        CompositionLocalProvider(
                            LocalLayoutDirection provides direction.layoutDirection,
                        ) {
                            // The field is wrapped in the provider so its cursor and alignment
                            // follow the resolved direction rather than the app's direction.
                            OutlinedTextField(
                                value = comment,
                                onValueChange = { comment = it },
                                textStyle = style,
                                label = { Text(WeddingPlanStringRes.get(R.string.template_review_comment, language)) },
                            )
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        isSubmitting = true
                        scope.launch {
                            try {
                                withContext(Dispatchers.IO) {
                                    // In preset mode with presets shown, only the preset id is sent
                                    // and the comment is null. Otherwise, the trimmed comment is sent with no
                                    // preset id. The confirm button needs non-blank text only
                                    // outside preset mode.
                                    api.submitTemplateReview(
                                        templateId,
                                        TemplateReviewCreateBody(
                                            rating = rating.toInt(),
                                            comment = if (usePresets) null else comment.trim(),
                                            presetTemplateId = if (usePresets) selectedPresetId else null,
                                        ),
                                    )
                                }
                                // The dialog closes only after the request succeeds. On failure it
                                // stays open, and the message appears in the card's error line.
                                showComposer = false
                                reload()
                            } catch (e: Exception) {
                                errorMessage = e.message
                            } finally {
                                // Always reset, so the buttons and dismissal work again after
                                // success or failure.
                                isSubmitting = false
                            }
                        }
                    },
                    enabled = !isSubmitting && (usePresets || comment.trim().isNotEmpty()),
                ) { SubmitButtonLabel(language)(this) }
            },
            dismissButton = {
                TextButton(onClick = { showComposer = false }) {
                    CancelButtonLabel(language)(this)
                }
            },
        )
    }

    DetailSectionCard(title = WeddingPlanStringRes.get(R.string.template_review_section, language)) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Loading takes priority over content. When reviews are hidden the list is empty, so
            // the empty text shows together with the hidden note below.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
                reviews.isEmpty() -> Text(
                    WeddingPlanStringRes.get(R.string.template_review_empty, language),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                else -> reviews.forEach { review ->
                    ReviewRow(
                        review = review,
                        currentUserId = currentUserId,
                        language = language,
                        onDelete = {
                            scope.launch {
                                try {
                                    withContext(Dispatchers.IO) {
                                        // The review id is captured per row, so each row's button
                                        // deletes only its own review.
                                        api.deleteTemplateReview(templateId, review.id)
                                    }
                                    // After a delete, the list is reloaded from the server rather
                                    // than edited locally.
                                    reload()
                                } catch (e: Exception) {
                                    errorMessage = e.message
                                }
                            }
                        },
                    )
                }
            }
            // Hidden reviews take priority: even a signed-in buyer sees only the fixed notice
            // chosen by language, not the write button.
            if (reviewsHidden) {
                Text(
                    if (language == AppLanguage.UG) "باھا تاقاقلاندى" else "评价功能已关闭",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else if (isLoggedIn && purchased) {
                // Each opening resets the composer to a rating of 5, an empty comment and no
                // preset, so earlier input is not carried over.
                OutlinedButton(
                    onClick = {
                        rating = 5f
                        comment = ""
                        selectedPresetId = null
                        showComposer = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { WriteReviewLabel(language) }
            }
            // The error stays visible until a later load succeeds and clears it.
            errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/**
 * Draws a single review: name and star rating on one line, then the optional comment and creation
 * time.
 */
@Composable
private fun ReviewRow(
    review: TemplateReviewItemDto,
    currentUserId: Int?,
    language: AppLanguage,
    onDelete: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A review without a user shows an empty name rather than failing.
            ThemedText(review.user?.resolvedName().orEmpty(), language = language, style = MaterialTheme.typography.titleSmall)
            // The weight(1f) makes this inner row take the remaining width, pushing the star and
            // number to the end, next to any delete button.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Star, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(14.dp))
                // The rating is shown as a whole number through toInt.
                Text(review.rating.toInt().toString(), style = MaterialTheme.typography.labelSmall)
            }
            // A null currentUserId means no row matches, so nobody who is signed out sees a delete
            // button.
            if (currentUserId != null && review.user?.id == currentUserId) {
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = null) }
            }
        }
        // Null, empty or whitespace-only comments are skipped, so the row has no blank text line.
        review.comment?.takeIf { it.isNotBlank() }?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The timestamp is shown exactly as the server sent it, without parsing or formatting.
        review.createdAt?.let { Text(it, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall) }
    }
}
