package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewModePreferences
import tech.brarerix.tekliname.core.ProfileShortcutsPreferences
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserProfileStats
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Header with stats, the kept shortcuts, the menu sections (grid or list, as chosen in settings),
 * language, settings and the sign-in/sign-out button. Stats, shortcuts and the host check load
 * for a signed-in user.
 */
@Composable
fun ProfileHomeScreen(
    user: UserProfileDto?,
    language: AppLanguage,
    onSignOut: () -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onLogin: () -> Unit,
    onOpenFavorites: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenWeddingPlans: () -> Unit,
    onCreateWeddingPlan: () -> Unit,
    onOpenInvitations: () -> Unit,
    onOpenMyTemplates: () -> Unit,
    onOpenGiftRecords: () -> Unit,
    onOpenGiftRelations: () -> Unit,
    onOpenManualGiftEntry: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenTicket: () -> Unit,
    onOpenPrivateWallet: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenFeedbackList: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenWaitlist: () -> Unit,
    onOpenMusicPurchases: () -> Unit,
    onOpenLoyaltyCards: () -> Unit,
    onOpenMembership: () -> Unit,
    onOpenStoreCoupons: () -> Unit,
    onOpenMilestoneHub: () -> Unit,
    onOpenWallHub: () -> Unit,
    onOpenHostDesk: () -> Unit,
    onOpenPartner: () -> Unit,
    onOpenHostOnboarding: () -> Unit,
    onOpenHostMarket: () -> Unit,
    onOpenHostOrders: () -> Unit,
    onOpenInvitationStatistics: () -> Unit,
    onOpenInvitationMerchant: () -> Unit,
    onOpenCouponCenter: () -> Unit = onOpenStoreCoupons,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val profileStatsState = remember { mutableStateOf(UserProfileStats()) }
    val profileStatsLoadingState = remember { mutableStateOf(false) }
    val shortcutIdsState = remember { mutableStateOf(ProfileShortcutsPreferences.load(context)) }
    val editShortcutIdsState = remember { mutableStateOf<List<String>>(emptyList()) }
    val showShortcutEditorState = remember { mutableStateOf(false) }
    val showSignOutConfirmState = remember { mutableStateOf(false) }
    val menuViewModeState = remember { mutableStateOf(ProfileMenuViewModePreferences.mode(context)) }
    val isHostState = remember { mutableStateOf(false) }

    LaunchedEffect(user?.id) {
        if (user == null) {
            isHostState.value = false
            profileStatsState.value = UserProfileStats()
            return@LaunchedEffect
        }
        profileStatsLoadingState.value = true
        ProfileStatsLoader(api).load()?.let { profileStatsState.value = it }
        profileStatsLoadingState.value = false
        ProfileShortcutsSync(api, context).sync()?.let { shortcutIdsState.value = it }
        isHostState.value = ProfileHostDeskChecker(api).check()
    }

    fun t(zh: String, ug: String) = if (language == AppLanguage.UG) ug else zh
    fun s(resId: Int) = WeddingPlanStringRes.get(resId, language)

    // Every entry a shortcut may name, keyed by the ids of ProfileShortcutsPreferences.ALLOWED.
    val shortcutCatalog = listOf(
        ProfileMenuEntry(Icons.Default.Mail, s(R.string.profile_my_invitations), onClick = onOpenInvitations, id = "invitations"),
        ProfileMenuEntry(Icons.Default.ShoppingCart, s(R.string.profile_orders), onClick = onOpenOrders, id = "orders"),
        ProfileMenuEntry(Icons.Default.QrCode, t("出示券码", "بېلەت كودى"), onClick = onOpenTicket, id = "show_order_qr"),
        ProfileMenuEntry(Icons.Default.Edit, s(R.string.manual_gift_title), onClick = onOpenManualGiftEntry, id = "manual_gift"),
        ProfileMenuEntry(Icons.Default.CardGiftcard, s(R.string.gift_records_title), onClick = onOpenGiftRecords, id = "gifts"),
        ProfileMenuEntry(Icons.Default.People, s(R.string.gift_relations_title), onClick = onOpenGiftRelations, id = "relations"),
        ProfileMenuEntry(Icons.Default.Favorite, s(R.string.favorites_title), onClick = onOpenFavorites, id = "favorites"),
        ProfileMenuEntry(Icons.Default.Description, s(R.string.my_templates_title), onClick = onOpenMyTemplates, id = "templates"),
        ProfileMenuEntry(Icons.Default.PhotoLibrary, t("照片墙", "سۈرەت تېمى"), onClick = onOpenWallHub, id = "wall"),
        ProfileMenuEntry(Icons.Default.Event, s(R.string.profile_milestone_hub), onClick = onOpenMilestoneHub, id = "milestone"),
        ProfileMenuEntry(Icons.Default.Celebration, s(R.string.wedding_plans_title), onClick = onOpenWeddingPlans, id = "wedding_list"),
        ProfileMenuEntry(Icons.Default.HourglassEmpty, s(R.string.profile_my_waitlist), onClick = onOpenWaitlist, id = "waitlist"),
        ProfileMenuEntry(Icons.Default.BarChart, s(R.string.invitations_statistics), onClick = onOpenInvitationStatistics, id = "stats"),
        ProfileMenuEntry(Icons.Default.AccountBalanceWallet, s(R.string.profile_wallet), onClick = onOpenPrivateWallet, id = "wallet"),
        ProfileMenuEntry(Icons.Default.CardMembership, s(R.string.profile_my_loyalty_cards), onClick = onOpenLoyaltyCards, id = "loyalty"),
        ProfileMenuEntry(Icons.Default.WorkspacePremium, s(R.string.profile_membership_center), onClick = onOpenMembership, id = "vip"),
        ProfileMenuEntry(Icons.Default.MusicNote, s(R.string.profile_my_music), onClick = onOpenMusicPurchases, id = "music"),
        ProfileMenuEntry(Icons.Default.LocalOffer, s(R.string.profile_coupon), onClick = onOpenStoreCoupons, id = "coupons"),
        ProfileMenuEntry(Icons.Default.Notifications, s(R.string.notifications_title), onClick = onOpenNotifications, id = "notifications"),
        ProfileMenuEntry(Icons.Default.Feedback, s(R.string.feedback_title), onClick = onOpenFeedback, id = "feedback"),
        ProfileMenuEntry(Icons.Default.Storefront, t("主持人市场", "رىياسەتچى بازىرى"), onClick = onOpenHostMarket, id = "host_market"),
        ProfileMenuEntry(Icons.Default.Description, t("我的主持订单", "رىياسەتچى زاكازلىرىم"), onClick = onOpenHostOrders, id = "host_orders"),
        ProfileMenuEntry(Icons.Default.Mic, t("主持人工作台", "رىياسەتچى سۇپىسى"), onClick = onOpenHostDesk, id = "host_desk"),
        ProfileMenuEntry(Icons.Default.Handshake, t("合作中心", "ھەمكارلىق مەركىزى"), onClick = onOpenPartner, id = "partner_hub"),
        ProfileMenuEntry(Icons.Default.Info, s(R.string.help_title), onClick = onOpenHelp, id = "help"),
        ProfileMenuEntry(Icons.Default.Info, s(R.string.profile_settings), onClick = onOpenSettings, id = "settings"),
    )
    val byId = shortcutCatalog.associateBy { it.id }
    val weddingItems = listOfNotNull(
        byId["wedding_list"],
        ProfileMenuEntry(Icons.Default.AddCircle, t("新建婚礼计划", "يېڭى توي پىلانى"), onClick = onCreateWeddingPlan, id = "wedding_create"),
        byId["invitations"], byId["templates"], byId["stats"], byId["milestone"], byId["wall"],
    )
    val giftItems = listOfNotNull(byId["gifts"], byId["relations"], byId["manual_gift"])
    val assetItems = listOfNotNull(
        byId["orders"], byId["show_order_qr"], byId["wallet"], byId["vip"],
        ProfileMenuEntry(Icons.Default.ConfirmationNumber, s(R.string.profile_coupon_center), onClick = onOpenCouponCenter, id = "coupon_center"),
        byId["coupons"], byId["loyalty"], byId["music"], byId["waitlist"],
    )
    // Hosts get their desk and orders; everyone else is offered host onboarding.
    val moreItems = if (isHostState.value) {
        listOfNotNull(byId["host_desk"], byId["host_orders"], byId["host_market"], byId["partner_hub"], byId["favorites"], byId["notifications"])
    } else {
        listOfNotNull(
            byId["host_market"],
            ProfileMenuEntry(Icons.Default.Mic, t("成为主持人", "رىياسەتچى بولۇش"), onClick = onOpenHostOnboarding, id = "host_onboarding"),
            byId["partner_hub"], byId["favorites"], byId["notifications"],
        )
    }
    val supportItems = listOfNotNull(
        byId["help"], byId["feedback"],
        ProfileMenuEntry(Icons.Default.Feedback, s(R.string.feedback_my_list), onClick = onOpenFeedbackList, id = "feedback_list"),
    )

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            ProfileHeaderItem(
                user = user,
                language = language,
                onProfileEdit = onEditProfile,
                onRequestLogin = onLogin,
                onOpenWallet = onOpenPrivateWallet,
                profileStatsState = profileStatsState,
                profileStatsLoadingState = profileStatsLoadingState,
            )
        }
        item { ProfileQuickActionsItem(language, shortcutCatalog, shortcutIdsState, editShortcutIdsState, showShortcutEditorState) }
        item { ProfileWeddingMenuItem(language, weddingItems, menuViewModeState) }
        item { ProfileGiftMenuItem(language, giftItems, menuViewModeState) }
        item { ProfileAssetMenuItem(language, assetItems, menuViewModeState) }
        item { MoreSectionItem(language, moreItems, menuViewModeState) }
        item { SupportSectionItem(language, supportItems, menuViewModeState) }
        item { LanguageSectionItem(language, onLanguageChange) }
        item { SettingsSectionItem(language, onOpenSettings) }
        item { ProfileAccountButtonItem(user, onLogin, showSignOutConfirmState, language) }
    }

    if (showSignOutConfirmState.value) {
        AlertDialog(
            onDismissRequest = { showSignOutConfirmState.value = false },
            title = { L10nText(R.string.profile_sign_out_confirm_title, language = language) },
            text = { L10nText(R.string.profile_sign_out_confirm_message, language = language) },
            confirmButton = {
                TextButton(onClick = {
                    showSignOutConfirmState.value = false
                    onSignOut()
                }) { L10nText(R.string.profile_sign_out_confirm, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { showSignOutConfirmState.value = false }) {
                    L10nText(R.string.cancel, language = language)
                }
            },
        )
    }

    if (showShortcutEditorState.value) {
        val selected = editShortcutIdsState.value
        AlertDialog(
            onDismissRequest = { showShortcutEditorState.value = false },
            title = { ThemedText(t("编辑快捷入口", "تېز كىرىشنى تەھرىرلەش"), language = language) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    shortcutCatalog.forEach { entry ->
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // Unticking drops the id; ticking appends it, so the kept order is the order chosen.
                            Checkbox(
                                checked = entry.id in selected,
                                onCheckedChange = { on ->
                                    editShortcutIdsState.value = if (on) selected + entry.id else selected - entry.id
                                },
                                enabled = entry.id in selected || selected.size < ProfileShortcutsPreferences.MAX_COUNT,
                            )
                            ThemedText(entry.label, language = language)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val normalized = ProfileShortcutsPreferences.save(context, editShortcutIdsState.value)
                    shortcutIdsState.value = normalized
                    showShortcutEditorState.value = false
                    scope.launch { saveProfileShortcutsAction(context, language, normalized) }
                }) { with(ProfileShortcutsSaveButtonContent(language)) { ShortcutsSaveButton() } }
            },
            dismissButton = {
                Row {
                    TextButton(onClick = { editShortcutIdsState.value = ProfileShortcutsPreferences.DEFAULTS }) {
                        with(ProfileShortcutsResetButtonContent(language)) { ShortcutsResetButton() }
                    }
                    TextButton(onClick = { showShortcutEditorState.value = false }) {
                        with(ProfileShortcutsCancelButtonContent(language)) { ShortcutsCancelButton() }
                    }
                }
            },
        )
    }
}
