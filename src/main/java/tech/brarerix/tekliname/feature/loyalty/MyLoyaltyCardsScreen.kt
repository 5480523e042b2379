/*
 * Lists the user's loyalty cards as a column of colored cards and lets at most one card at a time
 * expand into actions and details. MyLoyaltyCardsScreen owns all state: it fetches the card list
 * once on first composition, and when a card is expanded it fetches that merchant's points
 * history, coupons and recharge plans. It passes those lists to LoyaltyCardItem only for the
 * expanded card. LoyaltyCardItem draws the card header and, when expanded, the member-code and
 * recharge buttons, the plan choices and two DetailBlock sections, and reports every tap back
 * through callbacks. Choosing a plan creates a recharge order, shows the result in a dialog and
 * reloads the cards; the member-code and coupon taps open a QR dialog.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.LoyaltyRechargePlanDto
import tech.brarerix.tekliname.core.models.RechargePlanIdRequestBody
import tech.brarerix.tekliname.core.models.LoyaltyTransactionDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.ConsumerQrDialog
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Holds all screen state in remembered variables, so the card list, the expanded card and its
 * details last across recompositions but start over when the screen leaves composition.
 */
@Composable
fun MyLoyaltyCardsScreen(language: AppLanguage) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once per composition through remember, so recompositions reuse the same client instead
    // of creating a new one on each pass.
    val api =
        remember {
            TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
        }
    // Card list from the last successful fetch; a failed reload leaves the previous list in place.
    var cards by remember { mutableStateOf<List<LoyaltyCardDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var actionMessage by remember { mutableStateOf<String?>(null) }
    // Id of the expanded card, or -1 when none is expanded. The detail lists and detailLoading
    // always belong to this card.
    var expandedCardId by remember { mutableIntStateOf(-1) }
    var detailLoading by remember { mutableStateOf(false) }
    var history by remember { mutableStateOf<List<LoyaltyTransactionDto>>(emptyList()) }
    var coupons by remember { mutableStateOf<List<LoyaltyCustomerCouponDto>>(emptyList()) }
    var rechargePlans by remember { mutableStateOf<List<LoyaltyRechargePlanDto>>(emptyList()) }
    // Shared by all cards rather than kept per card, so an open plan row stays open when another
    // card is expanded.
    var showRecharge by remember { mutableStateOf(false) }
    // Set while a recharge order request is in flight. It blocks a second plan tap and disables
    // the plan buttons.
    var isSubmitting by remember { mutableStateOf(false) }
    // A non-null value shows the QR dialog; dismissing the dialog sets it back to null.
    var consumerQr by remember { mutableStateOf<ConsumerQrPresentation?>(null) }

    // Raises isLoading for the whole fetch. While cards is non-empty, the screen keeps showing the
    // list instead of the spinner, so a reload after a recharge does not blank the list.
    suspend fun loadCards() {
        isLoading = true
        try {
            // The network call runs on the IO dispatcher; the state writes after it happen back on
            // the calling coroutine.
            cards = withContext(Dispatchers.IO) { api.fetchMyLoyaltyCards() }
        } catch (e: Exception) {
            // Any failure ends up in the error dialog. If the first load fails, cards stays empty
            // and the empty-state text shows behind the dialog.
            errorMessage = e.message
        } finally {
            isLoading = false
        }
    }

    // Fetches all three detail lists for the card's merchant and publishes them only if that card
    // is still the expanded one when they arrive.
    suspend fun loadCardDetail(dto: LoyaltyCardDto) {
        // A card without a merchant id fetches nothing and never sets detailLoading, so its
        // expanded view shows the empty texts for coupons and history.
        val merchantId = dto.merchant?.id ?: return
        detailLoading = true
        try {
            // The three calls run one after another inside a single IO block, so one failure drops
            // all three results and goes to the catch.
            val (h, c, p) =
                withContext(Dispatchers.IO) {
                    Triple(
                        api.fetchLoyaltyPointsHistory(merchantId),
                        api.fetchLoyaltyCoupons(merchantId),
                        api.fetchLoyaltyRechargePlans(merchantId),
                    )
                }
            // Guards against stale results. If the user collapsed this card or expanded another
            // while the fetch ran, the lists now belong to a different card or to none, and
            // writing them would show this merchant's data under the wrong card.
            if (expandedCardId != dto.id) return
            history = h.items ?: emptyList()
            coupons = c
            rechargePlans = p
        } catch (e: Exception) {
            errorMessage = e.message
        } finally {
            // Only the load for the current card clears the flag. A load for a card that is no
            // longer expanded leaves detailLoading to whichever load now owns it; the expand
            // handler resets it to false anyway.
            if (expandedCardId == dto.id) detailLoading = false
        }
    }

    // Keyed on Unit, so the card list loads once when the screen enters composition and not on
    // recompositions.
    LaunchedEffect(Unit) {
        loadCards()
    }

    // The dialogs are stacked in this order, so an error, a tip and a QR code can all be visible
    // at once, each cleared by its own state.
    errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            confirmButton = {
                TextButton(onClick = { errorMessage = null }) {
                    okButtonLabel(language)(this)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(message, language = language) },
        )
    }
    // Holds success messages, which today come only from a created recharge order.
    actionMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { actionMessage = null },
            confirmButton = {
                TextButton(onClick = { actionMessage = null }) {
                    okButtonLabelAlt(language)(this)
                }
            },
            title = { L10nText(R.string.common_tip, language = language) },
            text = { ThemedText(message, language = language) },
        )
    }
    // The same dialog serves both the member code and the coupons; the fields of
    // ConsumerQrPresentation decide what it shows.
    consumerQr?.let { presentation ->
        ConsumerQrDialog(
            title = presentation.title,
            code = presentation.code,
            payload = presentation.payload,
            language = language,
            onDismiss = { consumerQr = null },
            gradientIndex = presentation.gradientIndex,
            codeLabel = presentation.passLabel,
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { profileTitleText(language)() })
        },
    ) { innerPadding ->
        when {
            // The spinner shows only before any cards exist. A reload with cards already present
            // keeps the list on screen.
            isLoading && cards.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }

            // Reached when loading has finished with no cards, whether the server returned none or
            // the fetch failed.
            cards.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    L10nText(R.string.loyalty_empty_title, language = language, style = MaterialTheme.typography.titleMedium)
                    L10nText(
                        R.string.loyalty_empty_hint,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Cards are keyed by id so each row's composition follows its card when the list
                // changes after a reload.
                items(cards, key = { it.id }) { card ->
                    val expanded = expandedCardId == card.id
                    LoyaltyCardItem(
                        dto = card,
                        language = language,
                        showActions = expanded,
                        isDetailLoading = expanded && detailLoading,
                        history = if (expanded) history else emptyList(),
                        coupons = if (expanded) coupons else emptyList(),
                        rechargePlans = if (expanded) rechargePlans else emptyList(),
                        showPlans = expanded && showRecharge,
                        isSubmitting = isSubmitting,
                        onClick = {
                            if (expandedCardId == card.id) {
                                // Collapses the card. The detail lists stay as they are, but
                                // collapsed cards receive empty lists, so they are not shown.
                                expandedCardId = -1
                            } else {
                                // Expanding switches to this card and clears the previous card's
                                // details first, so the old merchant's data never flashes under
                                // the new card while its fetch runs.
                                expandedCardId = card.id
                                history = emptyList()
                                coupons = emptyList()
                                rechargePlans = emptyList()
                                detailLoading = false
                                // Detail is fetched again on every expand. Collapsing does not
                                // clear the lists; each expand clears them before fetching.
                                scope.launch { loadCardDetail(card) }
                            }
                        },
                        onShowMemberCode = {
                            val payload = card.memberCode?.takeIf { it.isNotBlank() } ?: return@LoyaltyCardItem
                            consumerQr =
                                ConsumerQrPresentation(
                                    title = WeddingPlanStringRes.get(R.string.loyalty_qr_title, language),
                                    code = payload,
                                    payload = payload,
                                    gradientIndex = card.id,
                                    passLabel = payload,
                                )
                        },
                        onRecharge = { showRecharge = !showRecharge },
                        onPlanClick = { planId ->
                            val merchantId = card.merchant?.id ?: return@LoyaltyCardItem
                            if (isSubmitting) return@LoyaltyCardItem
                            isSubmitting = true
                            scope.launch {
                                // The outcome is handled inside the coroutine, so both success and
                                // failure reach the line that clears isSubmitting.
                                runCatching {
                                    withContext(Dispatchers.IO) {
                                        // Only the plan id goes in the request body; the merchant
                                        // comes from the card the plan was shown under.
                                        api.createOnlineLoyaltyRechargeOrder(merchantId, RechargePlanIdRequestBody(planId))
                                    }
                                }.onSuccess { order ->
                                    actionMessage =
                                        WeddingPlanStringRes.get(R.string.loyalty_recharge_created, language).format(
                                            order.orderCode ?: "-",
                                            order.statusText(),
                                        )
                                    // Reloads the cards so the balance and points shown reflect
                                    // the new order. The expanded card's detail lists are not
                                    // fetched again here.
                                    loadCards()
                                }.onFailure { errorMessage = it.message }
                                // Runs after both success and failure, so the plan buttons are
                                // enabled again and another plan can be chosen.
                                isSubmitting = false
                            }
                        },
                        onShowCoupon = { coupon ->
                            consumerQr =
                                ConsumerQrPresentation(
                                    title = coupon.coupon?.displayName(language) ?: WeddingPlanStringRes.get(R.string.coupon_qr_title, language),
                                    code = coupon.redeemCode ?: coupon.id.toString(),
                                    payload = coupon.redeemCode ?: coupon.id.toString(),
                                    gradientIndex = coupon.id.toInt(),
                                    passLabel = coupon.redeemCode,
                                )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Stateless apart from the scroll position of the plan row. Everything it shows comes from its
 * parameters, and every tap goes back to the screen through a callback.
 */
@Composable
private fun LoyaltyCardItem(
    dto: LoyaltyCardDto,
    language: AppLanguage,
    showActions: Boolean,
    isDetailLoading: Boolean,
    history: List<LoyaltyTransactionDto>,
    coupons: List<LoyaltyCustomerCouponDto>,
    rechargePlans: List<LoyaltyRechargePlanDto>,
    showPlans: Boolean,
    isSubmitting: Boolean,
    onClick: () -> Unit,
    onShowMemberCode: () -> Unit,
    onShowCoupon: (LoyaltyCustomerCouponDto) -> Unit,
    onRecharge: () -> Unit,
    onPlanClick: (String) -> Unit,
) {
    // The merchant may be null; each use below falls back to a dash or skips the element.
    val m = dto.merchant
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.primary)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // The icon and its spacer are left out when the icon path is null or blank, so the
            // name column starts flush at the left edge.
            m?.icon?.takeIf { it.isNotBlank() }?.let { icon ->
                AsyncImage(
                    model = MediaUrl.absolute(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(8.dp)),
                )
                Spacer(Modifier.width(12.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                // Takes the remaining row width through weight(1f), leaving the points badge at
                // its natural size on the right.
                ThemedText(m?.name ?: "—", language = language, fontWeight = FontWeight.Bold, color = Color.White)
                dto.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                    ThemedText(phone, language = language, style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.85f))
                }
                // Tier, like the phone number, appears only when present; tierName can return null
                // and then the line is omitted.
                dto.tierName(language)?.let { tier ->
                    ThemedText(tier, language = language, style = MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.9f))
                }
            }
            // A missing account or balance shows as 0 points instead of hiding the badge.
            L10nText(
                R.string.loyalty_points_fmt,
                dto.account?.pointsBalance ?: 0,
                WeddingPlanStringRes.get(R.string.membership_points_unit, language),
                modifier = Modifier
                    .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // The three figures are separated by two equal weighted spacers, which push balance to
            // the left, code to the right and total spent to the middle of the free space.
            L10nText(
                R.string.loyalty_balance_fmt,
                dto.balanceText(),
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
            )
            Spacer(Modifier.weight(1f))
            L10nText(
                R.string.loyalty_total_spent_fmt,
                dto.totalSpent ?: "0",
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
            )
            Spacer(Modifier.weight(1f))
            L10nText(
                R.string.loyalty_code_fmt,
                dto.memberCode ?: "—",
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
            )
        }
    }

    // The action area is drawn below the clickable card column, so taps on its buttons do not
    // toggle the card.
    if (showActions) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Button(onClick = onShowMemberCode) {
                    L10nText(R.string.loyalty_show_member_code, language = language)
                }
                OutlinedButton(onClick = onRecharge) {
                    L10nText(R.string.loyalty_recharge, language = language)
                }
            }
            // The plan row needs both the recharge toggle and at least one plan. With no plans
            // loaded, the recharge button shows nothing.
            if (showPlans && rechargePlans.isNotEmpty()) {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each plan button sends only its plan id upward; the screen looks up the
                    // merchant and guards against duplicate submits.
                    rechargePlans.forEach { plan ->
                        OutlinedButton(
                            onClick = { onPlanClick(plan.id) },
                            enabled = !isSubmitting,
                        ) {
                            ThemedText(plan.displayLabel(), language = language)
                        }
                    }
                }
            }
            // While details are loading, the spinner replaces both sections, so stale empty texts
            // are not shown during the fetch.
            if (isDetailLoading) {
                CircularProgressIndicator()
            } else {
                DetailBlock(
                    title = WeddingPlanStringRes.get(R.string.coupon_my_coupons, language),
                    emptyText = WeddingPlanStringRes.get(R.string.loyalty_coupons_empty, language),
                    showEmpty = coupons.isEmpty(),
                ) {
                    // A coupon counts as usable when its status is missing, blank or "available"
                    // in any letter case. For example, "AVAILABLE" is usable and "used" is not.
                    coupons.forEach { uc ->
                        val available = uc.status.isNullOrBlank() || uc.status.equals("available", ignoreCase = true)
                        // Only usable coupons get a click handler; the others render the same row
                        // without a click, so they cannot open a QR code.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(
                                    if (available) {
                                        Modifier.clickable { onShowCoupon(uc) }
                                    } else {
                                        Modifier
                                    },
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The name takes the free width so the action label or status stays at
                            // the right edge.
                            ThemedText(uc.coupon?.displayName(language) ?: "—", modifier = Modifier.weight(1f), language = language)
                            if (available) {
                                L10nText(
                                    R.string.loyalty_show_coupon,
                                    language = language,
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            } else {
                                // Unusable coupons show their raw status string as sent by the
                                // server, with no translation.
                                ThemedText(uc.status.orEmpty(), language = language, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
                DetailBlock(
                    title = WeddingPlanStringRes.get(R.string.loyalty_points_ledger, language),
                    emptyText = WeddingPlanStringRes.get(R.string.loyalty_points_empty, language),
                    showEmpty = history.isEmpty(),
                ) {
                    // A transaction with null points counts as 0, and its label falls back from
                    // reason to txnType to a dash.
                    history.forEach { txn ->
                        val points = txn.points ?: 0
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            ThemedText(
                                txn.reason ?: txn.txnType ?: "—",
                                modifier = Modifier.weight(1f),
                                language = language,
                                maxLines = 1,
                            )
                            // Zero counts as a gain: 0 shows "+0" in green, 12 shows "+12" in
                            // green, and -5 shows "-5" in the error color, since negative numbers
                            // already carry their sign.
                            ThemedText(
                                text = if (points >= 0) "+$points" else "$points",
                                language = language,
                                color = if (points >= 0) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared frame for the coupon and points sections: a title, then either the empty text or the
 * caller's rows.
 */
@Composable
private fun DetailBlock(
    title: String,
    emptyText: String,
    showEmpty: Boolean,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Reads the language from LocalAppLanguage rather than taking it as a parameter as the
        // other composables do, so it follows whatever value that local provides at this point.
        val language = LocalAppLanguage.current
        ThemedText(title, language = language, fontWeight = FontWeight.SemiBold)
        // The caller decides emptiness. When showEmpty is true, content is not composed at all, so
        // its rows are never built.
        if (showEmpty) {
            ThemedText(emptyText, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            content()
        }
    }
}
