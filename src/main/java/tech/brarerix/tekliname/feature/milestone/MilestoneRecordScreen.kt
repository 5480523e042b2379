/*
 * Renders the record screen for one milestone, where the user writes a text entry, picks an emoji
 * key and attaches a photo, then saves or deletes it. MilestoneRecordScreen gets a
 * MilestoneRecordViewModel built for the milestone id and optional memory date, collects its state
 * and calls load whenever the milestone or the language changes. Every user action goes to the
 * view model, and the screen redraws from the state it publishes. The only state held locally is
 * the URI of a just-picked photo, kept for an instant preview. A null memoryDate gives the screen
 * for today's record, and a non-null one gives a dated memory.
 */
package tech.brarerix.tekliname.feature.milestone

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.widget.MilestoneIconography
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Shows one milestone's record with its editor, its history and any error. onClose is handed to
 * save and delete so the view model can close the screen once an operation ends; this composable
 * never calls it directly.
 */
@Composable
fun MilestoneRecordScreen(
    milestoneId: Int,
    language: AppLanguage,
    memoryDate: String? = null,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // The factory is rebuilt on every recomposition. viewModel() only uses it when the current
    // owner holds no MilestoneRecordViewModel yet, so later recompositions reuse the existing
    // instance and its state.
    val factory = MilestoneRecordViewModel.factory(context, milestoneId, memoryDate)
    val viewModel: MilestoneRecordViewModel = viewModel(factory = factory)
    // collectAsState redraws the screen each time the view model publishes new state, so every
    // field read below is always the latest value.
    val state by viewModel.state.collectAsState()
    val scroll = rememberScrollState()
    // The gradient is built from two fixed colours and painted behind the loaded content only, not
    // behind the loading spinner.
    val gradient = Brush.verticalGradient(listOf(Color(0xFFFAF0E0), Color(0xFFF5E6EC)))

    // Holds the URI of a photo the user has just picked so it shows at once, before any upload or
    // save. It lives in remember, so it is lost if the composable leaves composition.
    var previewUri by remember { mutableStateOf<Uri?>(null) }
    // The PickVisualMedia contract delivers null when the user cancels the picker. Cancelling
    // clears the preview, so the screen falls back to the stored photoUrl.
    val pickPhoto = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        previewUri = uri
        // The picked URI, or null, also goes to the view model so that save can work with it; the
        // local previewUri only drives the image shown.
        viewModel.setPickedPhoto(uri)
    }

    // Keyed on milestoneId and language, so a change to either cancels the running effect and
    // calls load again. It also runs once on first composition.
    LaunchedEffect(milestoneId, language) {
        viewModel.load(context, language)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.milestone_record_title, language = language) },
            )
        },
    ) { inner ->
        if (state.isLoading && state.headline.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.padding(24.dp))
            }
        } else {
            // Modifier order matters here. The background fills the whole area, padding(inner)
            // keeps content clear of the top bar, and the 16dp padding comes after verticalScroll,
            // so it scrolls along with the content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gradient)
                    .padding(inner)
                    .verticalScroll(scroll)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.72f), RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The decorative icon row appears only when the state marks this record as a
                    // celebration.
                    if (state.isCelebration) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Default.AutoAwesome, null, Modifier.size(14.dp), tint = Color(0xFFB8475C))
                            Icon(Icons.Default.Star, null, Modifier.size(12.dp), tint = Color(0xFFB8475C))
                            Icon(Icons.Default.AutoAwesome, null, Modifier.size(14.dp), tint = Color(0xFFB8475C))
                        }
                    }
                    // A blank headline falls back to the title. In that case the title appears
                    // twice, here and in the line below.
                    ThemedText(
                        state.headline.ifBlank { state.title },
                        language = language,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    ThemedText(
                        state.title,
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The subline is optional and takes no space when it is null.
                    state.subline?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.82f), RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The heading depends on memoryDate. A null value uses the localized "today"
                    // string resource, and a set value uses a literal label chosen by whether the
                    // language is UG.
                    ThemedText(
                        if (memoryDate == null) {
                            WeddingPlanStringRes.get(R.string.milestone_record_today, language)
                        } else {
                            if (language == AppLanguage.UG) "خاتىرە" else "纪念记录"
                        },
                        language = language,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    memoryDate?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }

                    // The emoji keys come from the view model and are drawn as icons through
                    // MilestoneIconography. Tapping one calls selectEmoji, and the highlight
                    // follows state.selectedEmoji rather than any local flag.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        viewModel.emojiOptions().forEach { emoji ->
                            Icon(
                                imageVector = MilestoneIconography.iconForKey(emoji),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(28.dp)
                                    .clickable { viewModel.selectEmoji(emoji) }
                                    .background(
                                        if (state.selectedEmoji == emoji) {
                                            // The background is applied before padding(6.dp), so
                                            // the highlight fills the whole 28dp box while the
                                            // glyph is drawn inside 28 − 2×6 = 16dp. The 999dp
                                            // corner radius is clamped, which makes the highlight
                                            // a circle.
                                            Color(0xFFF5C76B).copy(alpha = 0.35f)
                                        } else {
                                            Color.Transparent
                                        },
                                        RoundedCornerShape(999.dp),
                                    )
                                    .padding(6.dp),
                                tint = Color(0xFFB8475C),
                            )
                        }
                    }

                    // The text field is fully controlled. Each keystroke goes to updateDraft, and
                    // the field shows whatever draftText the state returns.
                    OutlinedTextField(
                        value = state.draftText,
                        onValueChange = viewModel::updateDraft,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = {
                            L10nText(R.string.milestone_record_placeholder, language = language)
                        },
                        minLines = 5,
                    )

                    // Launches the system photo picker limited to images; its result arrives in
                    // the pickPhoto callback above.
                    OutlinedButton(
                        onClick = {
                            pickPhoto.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        ThemedText(
                            if (language == AppLanguage.UG) "رەسىم قوشۇش" else "添加照片",
                            language = language,
                        )
                    }

                    // A freshly picked preview takes priority over the stored photo. The elvis
                    // branch runs only when previewUri is null, and then shows state.photoUrl
                    // resolved to an absolute URL through MediaUrl.
                    previewUri?.let { uri ->
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(uri)
                                .crossfade(true)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp)
                                .clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    } ?: state.photoUrl?.let { path ->
                        RemoteImage(
                            url = MediaUrl.absolute(path),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp),
                            cornerRadius = 12,
                        )
                    }

                    // Save is enabled only when no save is running and the trimmed draft is not
                    // empty. For example, a draft of three spaces trims to "" and keeps the button
                    // disabled, and a second tap during a save is blocked by isSaving.
                    Button(
                        onClick = { viewModel.save(context, language, onClose) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isSaving && state.draftText.trim().isNotEmpty(),
                    ) {
                        // The inline spinner sits before the label while isSaving is true; the
                        // button stays disabled during that time.
                        if (state.isSaving) {
                            CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp))
                        }
                        L10nText(R.string.milestone_record_save, language = language)
                    }

                    // Delete is offered only when the state carries an existing memory id, so a
                    // record that has never been saved cannot be deleted. The button is disabled
                    // while a delete is running.
                    if (state.existingMemoryId != null) {
                        TextButton(
                            onClick = { viewModel.delete(context, language, onClose) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.isDeleting,
                        ) {
                            if (state.isDeleting) {
                                CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp))
                            }
                            ThemedText(
                                if (language == AppLanguage.UG) "ئۆچۈرۈش" else "删除这条记录",
                                language = language,
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                }

                // The history section, including its heading, is hidden when the list is empty.
                // Every item is composed inside the scrolling Column, not lazily, so all entries
                // are built at once.
                if (state.history.isNotEmpty()) {
                    L10nText(
                        R.string.milestone_record_history,
                        language = language,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    state.history.forEach { item ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    Color.White.copy(alpha = 0.65f),
                                    RoundedCornerShape(12.dp),
                                )
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            // Each history card shows the memory date above its text.
                            ThemedText(
                                item.memoryDate,
                                language = language,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            ThemedText(
                                item.text,
                                language = language,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }

                // Any error from the view model is shown last, below the history, and disappears
                // when the state's errorMessage returns to null.
                state.errorMessage?.let {
                    ThemedText(
                        it,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}
