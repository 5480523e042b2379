/*
 * Shows one announcement loaded by a view model and switches between a loading spinner, an error
 * message with retry, and the announcement itself, based on the view model's state. The view model
 * is built through a factory that takes the context and the announcement id, and loading is
 * started from a LaunchedEffect. When the announcement carries a link action other than None, a
 * button hands the item to the view model together with a callback. That callback routes the
 * action through BannerLinkNavigation to a tab switch, a navigation route or an external URL.
 */
package tech.brarerix.tekliname.feature.notifications

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.home.BannerLinkAction
import tech.brarerix.tekliname.feature.home.BannerLinkNavigation
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * onSwitchTab receives a tab index; when it is null, link actions that target a market tab do
 * nothing.
 */
@Composable
fun AnnouncementDetailScreen(
    id: Int,
    language: AppLanguage,
    navController: NavHostController,
    onSwitchTab: ((Int) -> Unit)? = null,
) {
    val context = LocalContext.current
    val vm: AnnouncementDetailViewModel = viewModel(
        factory = AnnouncementDetailViewModel.factory(context, id),
    )
    // Collecting the flow as state makes every new state value recompose the body below.
    val state by vm.state.collectAsState()

    // Keyed on id, so this runs on first composition and again whenever the id
    // changes. viewModel() returns an existing instance for this owner, so the factory's
    // id is applied only when the instance is first created.
    LaunchedEffect(id) { vm.load() }

    // Maps each link action to a destination: template market switches to tab 2 and service market
    // to tab 3, while details navigate to "detail/{id}" or "service/{id}" using the id carried by
    // the action. The lambda parameter id shadows the screen's own id.
    fun performLink(action: BannerLinkAction) {
        BannerLinkNavigation.handle(
            action = action,
            onTemplateMarket = { onSwitchTab?.invoke(2) },
            onTemplateDetail = { id -> navController.navigate("detail/$id") },
            onServiceMarket = { onSwitchTab?.invoke(3) },
            onServiceDetail = { id -> navController.navigate("service/$id") },
            onOpenUrl = { url -> BannerLinkNavigation.openExternalUrl(context, url) },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    L10nText(
                        R.string.notifications_detail_title,
                        language = language,
                    )
                },
            )
        },
    ) { padding ->
        when {
            // The spinner appears only when nothing has been loaded yet. If load() runs again
            // while an announcement is already present, this branch and the next both fail, so the
            // existing content stays on screen instead of flashing a spinner.
            state.isLoading && state.announcement == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            // Reached when not loading and no announcement exists, which is the failure case. The
            // view model's errorMessage is preferred, and the generic string is used when it is
            // null. Retry calls load() directly, independent of the LaunchedEffect.
            state.announcement == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        ThemedText(
                            text = state.errorMessage ?: stringResource(R.string.common_error),
                            language = language,
                        )
                        Button(onClick = { vm.load() }) {
                            L10nText(R.string.common_retry, language = language)
                        }
                    }
                }
            }
            // When branches are checked in order, so the earlier branches have already handled a
            // null announcement. Because state is a delegated local, state.announcement cannot be
            // smart-cast, hence the non-null assertion on the next line.
            state.announcement != null -> {
                val item = state.announcement!!
                // Worked out from the item on each composition; it only decides whether the link
                // button is shown.
                val action = BannerLinkNavigation.action(item)
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // isImportant is compared to true, so both null and false leave the badge
                    // hidden.
                    if (item.isImportant == true) {
                        L10nText(
                            R.string.notifications_important_badge,
                            language = language,
                            color = Color(0xFFE65100),
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        )
                    }
                    ThemedText(
                        text = item.title(language),
                        language = language,
                        style = androidx.compose.material3.MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // An empty formatted date drops the date line entirely rather than leaving a
                    // blank gap.
                    val date = item.formattedDate()
                    if (date.isNotEmpty()) {
                        ThemedText(
                            text = date,
                            language = language,
                            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // Full content wins only when it has non-whitespace text; null, "" or "   "
                    // all fall back to summaryText(language).
                    ThemedText(
                        text = item.content?.takeIf { it.isNotBlank() } ?: item.summaryText(language),
                        language = language,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyLarge,
                    )
                    // Items whose action is None get no button at all.
                    if (action !is BannerLinkAction.None) {
                        // The view model receives the item and a callback that routes a
                        // BannerLinkAction through performLink. When, and whether, that callback
                        // runs relative to recording the click is up to the view model.
                        Button(
                            onClick = {
                                vm.recordClickAndOpenLink(item) { performLink(it) }
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            L10nText(
                                R.string.notifications_view_detail,
                                language = language,
                            )
                        }
                    }
                }
            }
        }
    }
}
