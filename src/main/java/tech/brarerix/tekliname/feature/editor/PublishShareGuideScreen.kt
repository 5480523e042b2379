/*
 * Shows the post-publish guide: a success banner, tappable rows for managing guests and sending a
 * guest reminder, and buttons for sharing and making a poster. The caller supplies the language,
 * the message text, whether a share link exists, and the navigation callbacks. A view model keyed
 * by the id holds two pieces of state: the reminder-in-progress flag and a one-shot toast message.
 * The screen shows that message as a snackbar and then asks the view model to clear it.
 * GuideActionRow draws each tappable row so both actions look alike.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublishShareGuideL10n
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * A blank successMessage falls back to the localized description, and hasShareUrl decides whether
 * the share button exists. Both the back arrow and the top-bar "done" action call onDone.
 */
@Composable
fun PublishShareGuideScreen(
    id: Int,
    language: AppLanguage,
    successMessage: String,
    hasShareUrl: Boolean,
    onDone: () -> Unit,
    onManageGuests: () -> Unit,
    onShare: () -> Unit,
    onPoster: () -> Unit
) {
    val context = LocalContext.current
    // The key embeds the id, so each id gets its own view model within the current owner instead
    // of reusing one made for another id. The factory is only used when no instance exists under
    // that key yet.
    val viewModel: PublishShareGuideViewModel = viewModel(
        key = "publish-guide-$id",
        factory = PublishShareGuideViewModel.factory(context, id)
    )
    // Collecting the state flow here makes the screen recompose whenever the view model emits,
    // which drives both the toast effect and the spinner.
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts each time toastMessage changes, and a null message returns at once.
    // showSnackbar suspends until the snackbar is dismissed, so clearToast runs only afterwards.
    // If the message changes mid-display, this coroutine is cancelled and clearToast is skipped
    // for the old message.
    LaunchedEffect(state.toastMessage) {
        val message = state.toastMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.clearToast()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ThemedText(PublishShareGuideL10n.successTitle(language), language = language) },
                navigationIcon = {
                    IconButton(onClick = onDone) { Icon(Icons.Outlined.ArrowBack, null) }
                },
                actions = {
                    IconButton(onClick = onDone) {
                        // This shares the back arrow's handler, so the action button and back
                        // navigation end the guide the same way.
                        ThemedText(PublishShareGuideL10n.done(language), language = language)
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                ThemedText("🎉", language = language, style = MaterialTheme.typography.displaySmall)
                ThemedText(
                    PublishShareGuideL10n.successTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
                // ifBlank also catches whitespace-only text: for example, "  " shows the default
                // description instead of an empty line.
                ThemedText(
                    successMessage.ifBlank { PublishShareGuideL10n.successDesc(language) },
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }

            ThemedText(
                PublishShareGuideL10n.postPublishTitle(language),
                language = language,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            GuideActionRow(
                icon = "👥",
                title = PublishShareGuideL10n.manageGuestsTitle(language),
                description = PublishShareGuideL10n.manageGuestsDesc(language),
                language = language,
                onClick = onManageGuests
            )
            // Sending runs in the view model using the current language. The row itself is not
            // disabled while a send is in progress.
            GuideActionRow(
                icon = "🔔",
                title = PublishShareGuideL10n.notifyGuestsTitle(language),
                description = PublishShareGuideL10n.notifyGuestsDesc(language),
                language = language,
                onClick = { viewModel.sendGuestReminder(language) }
            )
            // Centering works because this sits directly inside the outer Column's scope. The
            // spinner appears only while the view model reports a send in progress.
            if (state.isSendingReminder) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            }

            ThemedText(
                PublishShareGuideL10n.shareWaysTitle(language),
                language = language,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            // Without a share link, only the poster option is offered, since the outlined button
            // below is always shown.
            if (hasShareUrl) {
                Button(onClick = onShare, modifier = Modifier.fillMaxWidth()) {
                    L10nText(R.string.invitation_share, language = language)
                }
            }
            OutlinedButton(onClick = onPoster, modifier = Modifier.fillMaxWidth()) {
                L10nText(R.string.invitation_poster, language = language)
            }
        }
    }
}

/**
 * Draws an icon beside a title and description, with the whole rounded card acting as one tap
 * target.
 */
@Composable
private fun GuideActionRow(
    icon: String,
    title: String,
    description: String,
    language: AppLanguage,
    onClick: () -> Unit
) {
    // Clip comes before background and clickable so that both the fill and the ripple follow the
    // rounded corners. Padding comes after clickable, so the padded margin is tappable too.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ThemedText(icon, language = language, style = MaterialTheme.typography.titleMedium)
        // A weight of 1f gives the text column all width left after the icon, so long descriptions
        // wrap rather than pushing past the row's edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ThemedText(title, language = language, fontWeight = FontWeight.SemiBold)
            ThemedText(
                description,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
