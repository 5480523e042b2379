/*
 * Shows a generated poster for one invitation, lets the user save it to the gallery and passes it
 * to a share sheet. The composable gets an InvitationPosterViewModel for the given id and starts
 * the poster load once. It then redraws from the collected state: a spinner while nothing is
 * ready, the poster with save and share buttons once a bitmap exists, and an error text otherwise.
 * One error marker from the view model shows a toast and closes the screen instead. The share
 * sheet is composed only when share text is supplied, and local UI state controls whether it is
 * visible.
 */
package tech.brarerix.tekliname.feature.invitations

import android.widget.Toast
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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.share.InvitationSharePayload
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvitationPosterScreen(
    id: Int,
    dto: PublicInvitationDetailDto?,
    shareText: String?,
    language: AppLanguage,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // The key gives each invitation id its own view model within the current ViewModelStore owner.
    // The factory, and the dto it captures, is used only when no model exists yet for that key, so
    // a later dto for the same id does not reach an existing model.
    val model = viewModel<InvitationPosterViewModel>(
        key = "poster-$id",
        factory = InvitationPosterViewModel.factory(context, id, dto)
    )
    val state by model.state.collectAsState()
    // Kept with remember, so it survives recomposition but goes back to hidden if the screen
    // leaves composition.
    var showShare by remember { mutableStateOf(false) }

    // Keyed on id, so loadPoster runs on first composition and again only if id changes, not on
    // every state update.
    LaunchedEffect(id) {
        model.loadPoster()
    }
    // Restarts whenever errorMessage changes, so each new value is checked once. Any other message
    // is left for the error branch below.
    LaunchedEffect(state.errorMessage) {
        // The view model reports this marker when the poster can't be rendered here; close the screen.
        if (state.errorMessage == "poster_skipped_webview") {
            // The text is resolved through WeddingPlanStringRes with the chosen language rather
            // than the device locale.
            Toast.makeText(
                context,
                WeddingPlanStringRes.get(R.string.invitation_poster_skipped_webview, language),
                Toast.LENGTH_LONG
            ).show()
            onClose()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.invitation_poster_title, language = language) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                }
            )
        }
    ) { padding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Branch order matters. A loading state that already has a bitmap takes the poster
            // branch, so a reload keeps the old poster on screen. Only a state with no bitmap that
            // is not loading reaches the error branch.
            when {
                state.isLoading && state.bitmap == null -> {
                    Column(
                        Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator()
                        L10nText(
                            R.string.invitation_poster_loading,
                            modifier = Modifier.padding(top = 12.dp),
                            language = language
                        )
                    }
                }

                state.bitmap != null -> {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Coil loads the image from posterUrl, while the branch is chosen by
                        // bitmap, so this image area appears only after the view model has
                        // produced a bitmap.
                        AsyncImage(
                            model = state.posterUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )

                        // Shown under the poster only after the view model has set
                        // didSaveToGallery.
                        if (state.didSaveToGallery) {
                            L10nText(
                                R.string.invitation_poster_saved,
                                language = language,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Both buttons take weight 1f, so they split the row width equally.
                            // Save hands the composable's context to the view model.
                            Button(
                                onClick = { model.saveToGallery(context) },
                                modifier = Modifier.weight(1f)
                            ) {
                                L10nText(R.string.invitation_poster_save, language = language)
                            }
                            // This button only flips local state; the sheet below reads that
                            // state.
                            Button(
                                onClick = { showShare = true },
                                modifier = Modifier.weight(1f)
                            ) {
                                L10nText(R.string.invitation_poster_share, language = language)
                            }
                        }
                    }
                }

                else -> {
                    // A non-null errorMessage is shown verbatim; the unavailable resource is the
                    // fallback when it is null.
                    ThemedText(
                        text = state.errorMessage ?: stringResource(R.string.invitation_poster_unavailable),
                        modifier = Modifier.align(Alignment.Center).padding(16.dp),
                        language = language,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }

    // When shareText is null no sheet is composed, so showShare has nothing to display.
    if (shareText != null) {
        // Not remembered, so the payload is rebuilt from shareText, dto and language on each
        // recomposition.
        val payload = InvitationSharePayload.from(shareText, dto, language)
        // posterBitmap is state.bitmap, which stays null until the poster has loaded.
        InvitationShareBottomSheet(
            visible = showShare,
            payload = payload,
            language = language,
            posterBitmap = state.bitmap,
            onDismiss = { showShare = false }
        )
    }
}
