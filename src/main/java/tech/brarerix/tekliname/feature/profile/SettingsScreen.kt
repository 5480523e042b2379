/*
 * Renders a settings screen that mixes device-local preferences with notification settings held on
 * the server. Local choices (theme colour, profile menu layout, milestone widget options, virtual
 * gift catch-up) are read from their preference stores once, when the screen is first composed.
 * Each change to them is written to its store before the matching Compose state is updated.
 * Notification subscriptions and legal documents are fetched whenever the language changes. Each
 * notification toggle goes through saveSubscriptions, which shows the new value at once and
 * applies the server's reply only if no newer save has started since.
 */
package tech.brarerix.tekliname.feature.profile

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode
import tech.brarerix.tekliname.core.ProfileMenuViewModePreferences
import tech.brarerix.tekliname.core.ThemePreferences
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.LegalDocItemDto
import tech.brarerix.tekliname.core.models.LegalDocsPayloadDto
import tech.brarerix.tekliname.core.models.NotificationSubscriptionsDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneLiveActivityPreferences
import tech.brarerix.tekliname.core.widget.MilestoneWidgetPushSyncPreferences
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSkin
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSkinPreferences
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.invitations.VirtualGiftHostSeenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LanguageDropdown
import tech.brarerix.tekliname.ui.ThemedText

/**
 * All settings state lives in remembered Compose state, so it lasts as long as this composition.
 * onSignOut is called after the sign-out confirmation and also after a successful account
 * deletion. onThemeChange receives the parsed colour only after it has been saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    language: AppLanguage,
    authViewModel: AuthViewModel,
    onSignOut: () -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onThemeChange: (Color) -> Unit = {},
    onFontChange: () -> Unit = {},
) {
    val context = LocalContext.current
    // This scope is tied to the composition, so coroutines launched from the change handlers below
    // are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // Built once per composition with the application context. Every load and save on this screen
    // goes through this one instance.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Starts as an empty DTO so the toggles can read it before the first load ends. They compare
    // each field with == true, so a field that is still null is drawn as off.
    var subscriptions by remember { mutableStateOf(NotificationSubscriptionsDto()) }
    var legalDocs by remember { mutableStateOf<LegalDocsPayloadDto?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    var isDeleting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var showSignOutConfirm by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // Holds the title and body of the open legal document; null means no legal dialog is shown.
    var legalDialog by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Each of these is read from its store only on first composition. After that, every change
    // handler writes both the store and the state, which keeps them in step.
    var selectedThemeHex by remember { mutableStateOf(ThemePreferences.primaryHex(context)) }
    var profileMenuViewMode by remember { mutableStateOf(ProfileMenuViewModePreferences.mode(context)) }
    var milestoneLiveEnabled by remember { mutableStateOf(MilestoneLiveActivityPreferences.isEnabled(context)) }
    var milestonePushSyncEnabled by remember { mutableStateOf(MilestoneWidgetPushSyncPreferences.isEnabled(context)) }
    var milestoneSkin by remember { mutableStateOf(MilestoneWidgetSkinPreferences.selected(context)) }
    var virtualGiftCatchupEnabled by remember { mutableStateOf(VirtualGiftHostSeenStore.isCatchupEnabled(context)) }

    // Keyed on language, so a language change cancels a load that is still running and starts a
    // new one that fetches the legal texts in the new language.
    LaunchedEffect(language) {
        isLoading = true
        try {
            // The two requests run one after the other. If the subscriptions request throws, the
            // legal documents are not fetched and keep their previous value, which is null on the
            // first load.
            subscriptions = withContext(Dispatchers.IO) { loadNotificationSubscriptions(api) }
            legalDocs = withContext(Dispatchers.IO) { loadLegalDocs(api, language) }
            // When the server has a value, it wins over the local preference; a null field leaves
            // the stored local choice as it is. For example, a local true and a server false end
            // with both the store and the switch at false.
            subscriptions.milestoneWidgetPush?.let { push ->
                MilestoneWidgetPushSyncPreferences.setEnabled(context, push)
                milestonePushSyncEnabled = push
            }
            errorMessage = null
        } catch (error: CancellationException) {
            // Rethrown so that the cancellation caused by a new language key, or by leaving the
            // screen, is not shown as an error message.
            throw error
        } catch (error: Exception) {
            // Any other failure shows its message at the bottom of the screen, and the earlier
            // values stay in state.
            errorMessage = error.message
        } finally {
            // Runs after success, failure and cancellation alike, so the spinner does not stay up
            // once the effect has ended.
            isLoading = false
        }
    }

    // In the confirm action, onSignOut runs before the toast is built. The toast text is resolved
    // through WeddingPlanStringRes for the screen's language.
    if (showSignOutConfirm) {
        AlertDialog(
            onDismissRequest = { showSignOutConfirm = false },
            title = { L10nText(R.string.profile_sign_out_confirm_title, language = language) },
            text = { L10nText(R.string.profile_sign_out_confirm_message, language = language) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showSignOutConfirm = false
                        onSignOut()
                        Toast.makeText(
                            context,
                            WeddingPlanStringRes.get(R.string.profile_sign_out_done, language),
                            Toast.LENGTH_SHORT,
                        ).show()
                    },
                ) {
                    L10nText(R.string.profile_sign_out_confirm, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { showSignOutConfirm = false }) {
                    L10nText(R.string.cancel, language = language)
                }
            },
        )
    }

    // Confirming raises isDeleting before the request is sent. This disables the delete button
    // until the deleteAccount callback lowers it again.
    if (showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { L10nText(R.string.settings_delete_confirm_title, language = language) },
            text = { L10nText(R.string.settings_delete_confirm_message, language = language) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteConfirm = false
                        isDeleting = true
                        authViewModel.deleteAccount { success, message ->
                            isDeleting = false
                            // On success the user goes through the same sign-out path as the
                            // sign-out button; otherwise the message from deleteAccount is shown
                            // at the bottom.
                            if (success) onSignOut() else errorMessage = message
                        }
                    },
                ) {
                    L10nText(R.string.settings_delete_confirm, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    L10nText(R.string.cancel, language = language)
                }
            },
        )
    }

    // Destructures the pair into title and body. The body sits in its own scrolling column, so a
    // long document scrolls inside the dialog and does not stretch it.
    legalDialog?.let { (title, content) ->
        AlertDialog(
            onDismissRequest = { legalDialog = null },
            title = { ThemedText(title, language = language) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    ThemedText(content, language = language)
                }
            },
            confirmButton = {
                TextButton(onClick = { legalDialog = null }) {
                    L10nText(R.string.close, language = language)
                }
            },
        )
    }

    // The whole form is one vertically scrolling column with 16.dp between items.
    Scaffold(
        topBar = { TopAppBar(title = { L10nText(R.string.settings_title, language = language) }) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The new language goes to the caller. Once the caller passes it back in, the
            // LaunchedEffect key changes and the server data reloads.
            LanguageDropdown(
                language,
                onLanguageChange,
                Modifier.fillMaxWidth(),
            )
            L10nText(
                R.string.settings_language_coverage_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            L10nText(R.string.settings_theme_color, language = language, style = MaterialTheme.typography.titleMedium)
            // The selected colour gets a white 3.dp ring and a check mark. Others have a
            // zero-width transparent border, so all circles keep the same size.
            // A lazy grid inside the scrolling column needs a bounded height, or it throws.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The palette holds colour strings. android.graphics.Color.parseColor throws on a
                // string it cannot read, so each entry must be in a form it accepts, such as
                // #RRGGBB.
                val palette = ThemePreferences.palette
                items(palette) { hex ->
                    val isSelected = selectedThemeHex == hex
                    val color = Color(android.graphics.Color.parseColor(hex))
                    Box(
                        modifier = Modifier
                            .size(52.dp)
                            .clip(CircleShape)
                            .background(color, CircleShape)
                            .border(
                                width = if (isSelected) 3.dp else 0.dp,
                                color = if (isSelected) Color.White else Color.Transparent,
                                shape = CircleShape,
                            )
                            .clickable {
                                // Saves first, then updates the state that draws the ring, then
                                // passes the colour up so the caller can re-theme the app.
                                ThemePreferences.setPrimaryHex(context, hex)
                                selectedThemeHex = hex
                                onThemeChange(color)
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (isSelected) {
                            ThemedText(
                                "✓",
                                language = language,
                                style = MaterialTheme.typography.labelLarge.copy(color = Color.White),
                            )
                        }
                    }
                }
            }
            L10nText(R.string.settings_profile_menu_view, language = language, style = MaterialTheme.typography.titleMedium)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The two chips act as one single choice. Each click writes the mode to its
                // preference store and then to state, and clicking the chip that is already
                // selected just writes the same value again.
                FilterChip(
                    selected = profileMenuViewMode == ProfileMenuViewMode.GRID,
                    onClick = {
                        ProfileMenuViewModePreferences.setMode(context, ProfileMenuViewMode.GRID)
                        profileMenuViewMode = ProfileMenuViewMode.GRID
                    },
                    label = {
                        L10nText(R.string.settings_profile_menu_view_grid, language = language)
                    },
                )
                FilterChip(
                    selected = profileMenuViewMode == ProfileMenuViewMode.LIST,
                    onClick = {
                        ProfileMenuViewModePreferences.setMode(context, ProfileMenuViewMode.LIST)
                        profileMenuViewMode = ProfileMenuViewMode.LIST
                    },
                    label = {
                        L10nText(R.string.settings_profile_menu_view_list, language = language)
                    },
                )
            }
            // Font options are handled inside FontSettingsSection; onFontChange is passed straight
            // through.
            FontSettingsSection(language, onFontChange)
            L10nText(R.string.settings_milestone_section, language = language, style = MaterialTheme.typography.titleMedium)
            // The change is stored on the device at once. syncMilestoneWidget then runs in the
            // screen's scope, so leaving the screen cancels a sync that is still in progress.
            SubscriptionToggle(
                label = WeddingPlanStringRes.get(R.string.settings_milestone_lockscreen, language),
                language = language,
                checked = milestoneLiveEnabled,
                onCheckedChange = { enabled ->
                    MilestoneLiveActivityPreferences.setEnabled(context, enabled)
                    milestoneLiveEnabled = enabled
                    scope.launch {
                        syncMilestoneWidget(
                            enabled = enabled,
                            context = context,
                            api = api,
                            language = language,
                        )
                    }
                },
            )
            L10nText(
                R.string.settings_milestone_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            // Writes the local preference and also saves the whole subscriptions DTO with
            // milestoneWidgetPush changed, so both the device copy and the server copy move. The
            // next load copies the server value back into the preference.
            SubscriptionToggle(
                label = WeddingPlanStringRes.get(R.string.settings_milestone_push_sync, language),
                language = language,
                checked = milestonePushSyncEnabled,
                onCheckedChange = { enabled ->
                    MilestoneWidgetPushSyncPreferences.setEnabled(context, enabled)
                    milestonePushSyncEnabled = enabled
                    saveSubscriptions(
                        scope = scope,
                        subscriptions = subscriptions.copy(milestoneWidgetPush = enabled),
                        api = api,
                        setSubscriptions = { subscriptions = it },
                        setError = { errorMessage = it },
                    )
                },
            )
            L10nText(
                R.string.settings_milestone_push_sync_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            L10nText(R.string.settings_milestone_widget_skin, language = language, style = MaterialTheme.typography.bodyMedium)
            // Picking a skin stores it, then refreshes the widget in the screen's scope so the new
            // gradient appears without waiting for a later update.
            MilestoneSkinPalette(
                selected = milestoneSkin,
                language = language,
                onSelect = { skin ->
                    MilestoneWidgetSkinPreferences.setSelected(context, skin)
                    milestoneSkin = skin
                    scope.launch {
                        refreshMilestoneWidget(context, api, language)
                    }
                },
            )
            L10nText(R.string.settings_vgift_section, language = language, style = MaterialTheme.typography.titleMedium)
            // This option only writes VirtualGiftHostSeenStore on the device; nothing is sent to
            // the server.
            SubscriptionToggle(
                label = WeddingPlanStringRes.get(R.string.settings_vgift_catchup, language),
                language = language,
                checked = virtualGiftCatchupEnabled,
                onCheckedChange = { enabled ->
                    VirtualGiftHostSeenStore.setCatchupEnabled(context, enabled)
                    virtualGiftCatchupEnabled = enabled
                },
            )
            L10nText(
                R.string.settings_vgift_catchup_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            L10nText(R.string.settings_notifications, language = language, style = MaterialTheme.typography.titleMedium)
            // While loading, the server-backed toggles are replaced by a spinner, so they cannot
            // be changed before the loaded values arrive. The milestone push toggle above stays
            // usable throughout.
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                // Each toggle copies the DTO currently in state with one field changed. Rapid
                // changes therefore build on the values already shown, not on the last server
                // reply.
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_event_reminders, language),
                    language = language,
                    checked = subscriptions.eventReminders == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(eventReminders = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_booking_transaction, language),
                    language = language,
                    checked = subscriptions.bookingTransactionNotify == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(bookingTransactionNotify = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_voice_broadcast, language),
                    language = language,
                    checked = subscriptions.miniVoiceBroadcast == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(miniVoiceBroadcast = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
                L10nText(
                    R.string.settings_voice_broadcast_hint,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                )
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_merchant_offers, language),
                    language = language,
                    checked = subscriptions.merchantOffers == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(merchantOffers = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_system_updates, language),
                    language = language,
                    checked = subscriptions.systemUpdates == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(systemUpdates = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
                SubscriptionToggle(
                    label = WeddingPlanStringRes.get(R.string.settings_marketing, language),
                    language = language,
                    checked = subscriptions.marketing == true,
                    onCheckedChange = { enabled ->
                        saveSubscriptions(
                            scope = scope,
                            subscriptions = subscriptions.copy(marketing = enabled),
                            api = api,
                            setSubscriptions = { subscriptions = it },
                            setError = { errorMessage = it },
                        )
                    },
                )
            }
            L10nText(R.string.settings_legal, language = language, style = MaterialTheme.typography.titleMedium)
            // legalDocs may still be null if the load has not run or has failed. openLegalDoc then
            // uses the link's own label as the title and the settings_legal_empty text as the
            // body.
            LegalLink(label = WeddingPlanStringRes.get(R.string.settings_privacy_policy, language), language = language) {
                openLegalDoc(legalDocs?.privacyPolicy, WeddingPlanStringRes.get(R.string.settings_privacy_policy, language), WeddingPlanStringRes.get(R.string.settings_legal_empty, language)) { legalDialog = it }
            }
            LegalLink(label = WeddingPlanStringRes.get(R.string.settings_user_agreement, language), language = language) {
                openLegalDoc(legalDocs?.userAgreement, WeddingPlanStringRes.get(R.string.settings_user_agreement, language), WeddingPlanStringRes.get(R.string.settings_legal_empty, language)) { legalDialog = it }
            }
            LegalLink(label = WeddingPlanStringRes.get(R.string.settings_about, language), language = language) {
                openLegalDoc(legalDocs?.about, WeddingPlanStringRes.get(R.string.settings_about, language), WeddingPlanStringRes.get(R.string.settings_legal_empty, language)) { legalDialog = it }
            }
            Button(
                onClick = { showSignOutConfirm = true },
                modifier = Modifier.fillMaxWidth(),
            ) {
                L10nText(R.string.profile_sign_out, language = language)
            }
            // Disabled while a deletion is in progress, so the confirmation cannot be opened and
            // sent a second time.
            Button(
                onClick = { showDeleteConfirm = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isDeleting,
            ) {
                L10nText(R.string.settings_delete_account, language = language)
            }
            // Only a successful load clears the error. Successful saves and deletions leave an
            // earlier message in place.
            errorMessage?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.error)) }
        }
    }
}

/**
 * Lists every MilestoneWidgetSkin in declaration order, each as a clickable row with a gradient
 * swatch and the skin's name. The palette holds no state of its own, so the highlight follows the
 * selected value passed in.
 */
@Composable
private fun MilestoneSkinPalette(
    selected: MilestoneWidgetSkin,
    language: AppLanguage,
    onSelect: (MilestoneWidgetSkin) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        MilestoneWidgetSkin.entries.forEach { skin ->
            val theme = skin.theme
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(skin) }
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(width = 44.dp, height = 28.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color(theme.top),
                                    Color(theme.mid),
                                    Color(theme.bottom),
                                ),
                            ),
                        )
                        .then(
                            if (selected == skin) {
                                // Only the selected skin gets a 2.dp border in the onSurface
                                // colour; the other rows chain the empty Modifier and draw no
                                // border.
                                Modifier.border(
                                    width = 2.dp,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    shape = RoundedCornerShape(8.dp),
                                )
                            } else {
                                Modifier
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    if (selected == skin) {
                        ThemedText(
                            "✓",
                            language = language,
                            style = MaterialTheme.typography.labelSmall.copy(color = Color.White),
                        )
                    }
                }
                // Names are looked up for the given language, so they change with the screen
                // language.
                ThemedText(
                    skin.displayName(language),
                    language = language,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * A stateless row: the switch shows whatever checked value the caller passes. It flips only when
 * the caller updates its own state in onCheckedChange.
 */
@Composable
private fun SubscriptionToggle(
    label: String,
    language: AppLanguage,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemedText(label, language = language)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Draws the label with a bullet prefix in the primary colour. clickable comes before padding, so
 * the 4.dp vertical padding is part of the tap area.
 */
@Composable
private fun LegalLink(
    label: String,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    ThemedText(
        "• $label",
        language = language,
        style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.primary),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
    )
}

/**
 * Trims both fields and uses the fallbacks when the result is blank, then hands the pair to
 * onOpen. For example, a null item gives (fallbackTitle, emptyContent), and a title of "  " with
 * content " Text " gives (fallbackTitle, "Text").
 */
private fun openLegalDoc(
    item: LegalDocItemDto?,
    fallbackTitle: String,
    emptyContent: String,
    onOpen: (Pair<String, String>) -> Unit,
) {
    val title = item?.title?.trim().orEmpty().ifBlank { fallbackTitle }
    val content = item?.content?.trim().orEmpty().ifBlank { emptyContent }
    onOpen(title to content)
}

// Counts save requests so that only the newest response is applied to local state.
private var latestSaveRequest = 0

// Single persist path for all notification subscription toggles.
private fun saveSubscriptions(
    scope: CoroutineScope,
    subscriptions: NotificationSubscriptionsDto,
    api: TekliNameApi,
    setSubscriptions: (NotificationSubscriptionsDto) -> Unit,
    setError: (String?) -> Unit,
) {
    // Applied before the request, so the switch moves at once. If the save fails, this value stays
    // in state and the error message is shown.
    setSubscriptions(subscriptions)
    // The counter is file-level, shared by every toggle and every instance of the screen. Example:
    // saves 1 and 2 start in that order. When reply 1 arrives the counter already reads 2, so
    // reply 1 is dropped even if it comes in last, and only reply 2 is applied.
    val request = ++latestSaveRequest
    scope.launch {
        try {
            val saved = withContext(Dispatchers.IO) { saveNotificationSubscriptions(api, subscriptions) }
            if (request == latestSaveRequest) setSubscriptions(saved)
        } catch (error: Exception) {
            // Errors are reported whatever their request number, so a failed older save still
            // shows its message after a newer save has succeeded.
            setError(error.message)
        }
    }
}
