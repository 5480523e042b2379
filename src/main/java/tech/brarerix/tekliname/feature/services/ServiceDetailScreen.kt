/*
 * Shows one service's details and lets the user favourite it, claim store coupons, call the
 * merchant, open the merchant page and start a booking. ServiceDetailScreen loads the service
 * through reload(), which also fetches the merchant's claimable coupons when the user is logged
 * in. Results go into MutableState holders that are handed by reference to the top bar actions and
 * the coupon sheet, so claimCoupon, loadClaimableCoupons and toggleFavorite write straight into
 * the screen's own state. Claim messages travel through a message holder into a Toast effect that
 * clears it afterwards. The content stacks gallery, header, coupon strip, merchant row, a tab
 * picker and the selected tab; the reviews tab fetches its own data through ServiceReviewsSection.
 */
package tech.brarerix.tekliname.feature.services

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.models.FavoriteTab
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.DetailBottomBar
import tech.brarerix.tekliname.ui.DetailErrorState
import tech.brarerix.tekliname.ui.DetailLoadingState
import tech.brarerix.tekliname.ui.DetailMerchantRow
import tech.brarerix.tekliname.ui.L10nText
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.ui.PosterImage
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.ThemedText
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import tech.brarerix.tekliname.ui.LocalAppLanguage
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.ui.graphics.vector.ImageVector
import tech.brarerix.tekliname.ui.DetailInfoRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.runtime.mutableIntStateOf
import tech.brarerix.tekliname.core.models.ServiceReviewItemDto
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AssistChip
import tech.brarerix.tekliname.ui.DetailTagChip
import tech.brarerix.tekliname.ui.DetailMetaChip

/**
 * Chi tiết dịch vụ: gallery, tiêu đề, mô tả, tính năng, liên hệ, reviews.
 */
@Composable
fun ServiceDetailScreen(
    serviceId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onBook: (serviceId: Int, merchantId: Int, serviceName: String, merchantName: String, imageUrl: String?, price: Double) -> Unit = { _, _, _, _, _, _ -> },
    onOpenMerchant: (merchantId: Int) -> Unit = {},
) {
    // The context builds the token store and also shows toasts from the effect below and from the
    // coupon sheet.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember without keys builds the token store and API client once while the screen stays in
    // composition, so recompositions reuse the same client; the application context keeps them
    // independent of the activity.
    val tokenStore = remember { TokenStore(context.applicationContext) }
    val api = remember { TekliNameApi(ApiClient(tokenStore)) }
    // Read once on first composition; a login change while the screen is shown is not seen until
    // the screen leaves composition and comes back.
    val isLoggedIn = remember { tokenStore.isLoggedIn() }

    // Holders shared with the top bar actions and the coupon sheet; the vars below read and write them.
    val detailState = remember { mutableStateOf<ServiceDetailDto?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val favoritedState = remember { mutableStateOf(false) }
    val togglingState = remember { mutableStateOf(false) }
    val couponsState = remember { mutableStateOf<List<MerchantStoreCouponDto>>(emptyList()) }
    // Id of the coupon whose claim request is in flight, or null when none; claimCoupon treats a
    // non-null value as a lock.
    val claimingState = remember { mutableStateOf<Int?>(null) }
    // A message waiting to be toasted; the claimMessage effect shows it and then resets it to
    // null.
    val claimMessageState = remember { mutableStateOf<String?>(null) }
    var detail by detailState
    // Starts true so the first frame shows the loading state before reload's coroutine has run.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by errorState
    var isFavorited by favoritedState
    // Remembered without a key, so the selected tab survives reloads and language changes.
    var activeTab by remember { mutableStateOf(ServiceDetailTab.INTRO) }

    var claimableCoupons by couponsState
    // Set by tapping the coupon strip and cleared by dismissing the sheet.
    var showCouponSheet by remember { mutableStateOf(false) }
    var claimMessage by claimMessageState

    // Launches in the screen scope, fetches the detail, then fetches coupons in the same
    // coroutine, so isLoading turns false only after both requests finish. On a detail failure the
    // previous detail is kept, so the error state appears only when no detail has loaded yet.
    fun reload() {
        scope.launch {
            isLoading = true
            errorMessage = null
            runCatching { api.fetchServiceDetail(serviceId) }
                .onSuccess {
                    detail = it
                    // The favourite flag is taken from the server copy on every load, overwriting
                    // any local toggle result.
                    isFavorited = it.isFavorited
                    val mid = it.merchantId
                    // Coupons need a positive merchant id: a merchantId of null or 0 clears the
                    // list without a request.
                    if (mid != null && mid > 0) {
                        if (isLoggedIn) {
                            // One page of at most 50 coupons; a failed coupon request only empties
                            // the list and does not set errorMessage.
                            runCatching { api.getClaimableServiceCoupons(serviceId, mid, pageLimit = 50) }
                                .onSuccess { r -> claimableCoupons = r.data.orEmpty() }
                                .onFailure { claimableCoupons = emptyList() }
                        } else {
                            claimableCoupons = emptyList()
                        }
                    } else {
                        claimableCoupons = emptyList()
                    }
                }
                .onFailure { errorMessage = it.message ?: "Failed to load" }
            isLoading = false
        }
    }

    // Re-runs reload whenever serviceId or language changes, and once on first composition.
    LaunchedEffect(serviceId, language) { reload() }

    // Keyed on the message itself: after showing it, resetting to null lets the same text trigger
    // again later, since the key moves null → text each time.
    LaunchedEffect(claimMessage) {
        val m = claimMessage ?: return@LaunchedEffect
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
        claimMessage = null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ServiceDetailTitleContent(language, detailState) },
                navigationIcon = { ServiceDetailBackIconContent(onBack) },
                actions = {
                    ServiceDetailTopBarActions(
                        isLoggedIn, scope, api, serviceId, language, detailState,
                        togglingState, favoritedState, errorState,
                    )
                },
            )
        },
        bottomBar = {
            val s = detail
            if (s != null) {
                // Trimmed so a phone made only of spaces counts as empty and hides the call
                // button.
                val merchant = s.merchant
                val phone = merchant?.phone?.trim().orEmpty()
                // Prefers the nested merchant's id, then the flat merchantId; for example merchant
                // null and merchantId 7 gives 7, and both missing gives null.
                val merchantIdForChat = merchant?.id ?: s.merchantId
                // Null when there is no phone, so DetailBottomBar gets no secondary action.
                val callAction: (@Composable () -> Unit)? = if (phone.isNotEmpty()) {
                    { CallButton(context, phone, language) }
                } else null

                // The bottom bar appears only once a detail has loaded; while loading or on error
                // it is empty.
                DetailBottomBar(
                    primary = {
                        ServiceDetailBookButtonContent(s, onBook, serviceId, merchantIdForChat, language)
                    },
                    secondary = callAction,
                )
            }
        },
    ) { inner ->
        if (isLoading) {
            // Loading is checked first, so a retry shows the spinner even if an older detail is
            // present.
            Column(modifier = Modifier.fillMaxSize().padding(inner)) {
                DetailLoadingState()
            }
        } else if (detail == null) {
            // Not loading and no detail means the fetch failed; a null errorMessage is shown as
            // empty text, and the retry calls reload again.
            Column(modifier = Modifier.fillMaxSize().padding(inner)) {
                DetailErrorState(errorMessage ?: "", { reload() })
            }
        } else {
            // Non-null in this branch; read once into s so every section below uses the same
            // snapshot.
            val s = detail!!
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                serviceGallerySection(s)
                serviceHeaderSection(s, language)
                // The strip is shown only when at least one coupon can be claimed, and its text
                // comes from serviceCouponStripSummary.
                if (claimableCoupons.isNotEmpty()) {
                    ServiceDetailCouponStrip(
                        s = serviceCouponStripSummary(claimableCoupons, language),
                        language = language,
                        onClick = { showCouponSheet = true },
                    )
                }
                // Merchant row — DetailMerchantRow (shared ui). Tap dòng → trang
                // cửa hàng; disabled khi không có merchant id để điều hướng.
                val merchant = s.merchant
                if (merchant != null) {
                    // The heading and the row are both skipped when the detail has no merchant
                    // object, even if a flat merchantId exists.
                    L10nText(R.string.service_detail_provider, language = language, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                    val mid = merchant.id ?: s.merchantId
                    DetailMerchantRow(
                        name = merchant.displayName(language),
                        avatarUrl = merchant.avatarUrl(),
                        rating = merchant.rating,
                        reviewCount = merchant.reviewCount,
                        onClick = mid?.let { id -> { onOpenMerchant(id) } },
                        phone = merchant.phone,
                    )
                }
                // Tab picker
                serviceDetailTabPicker(activeTab, language) { activeTab = it }
                // REVIEWS composes ServiceReviewsSection; switching away drops its remembered
                // state, so returning to the tab fetches reviews again.
                when (activeTab) {
                    ServiceDetailTab.INTRO -> serviceIntroTab(s, language)
                    ServiceDetailTab.FEATURES -> serviceFeaturesTab(s, language)
                    ServiceDetailTab.REVIEWS -> ServiceReviewsSection(serviceId = serviceId, language = language)
                }
                // Adds 72 dp of trailing space at the end of the scrolled column.
                Spacer(Modifier.height(72.dp))
            }

            if (showCouponSheet) {
                // skipPartiallyExpanded makes the sheet open straight to full height.
                ModalBottomSheet(
                    onDismissRequest = { showCouponSheet = false },
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                ) {
                    // The sheet content receives the same holders as the screen, so a claim made
                    // in the sheet updates the strip, the coupon list and the toast effect here.
                    with(
                        ServiceDetailSheetContent(
                            language, couponsState, scope, api, context, claimingState, isLoggedIn, detailState, claimMessageState,
                        ),
                    ) { invoke() }
                }
            }
        }
    }
}

/**
 * Claims one coupon for the merchant of the loaded detail. Returns silently when there is no
 * detail or merchant id, asks the user to log in when logged out, and ignores taps while another
 * claim runs. On success it toasts and refreshes the coupon list; on failure it hands the error
 * text to the toast effect.
 */
internal fun claimCoupon(
    isLoggedIn: Boolean,
    language: AppLanguage,
    scope: CoroutineScope,
    detail: MutableState<ServiceDetailDto?>,
    claimMessage: MutableState<String?>,
    claimingCouponId: MutableState<Int?>,
    api: TekliNameApi,
    context: Context,
    claimableCoupons: MutableState<List<MerchantStoreCouponDto>>,
    couponId: Int,
) {
    // Same fallback order as the bottom bar: nested merchant id first, then the flat merchantId.
    val merchantId = detail.value?.merchant?.id ?: detail.value?.merchantId ?: return
    if (!isLoggedIn) {
        // This text reaches the user through the claimMessage effect in the screen.
        claimMessage.value = if (language == AppLanguage.UG) "كىرىپ ئېتىبار ئېلىڭ" else "请先登录后领取"
        return
    }
    // Only one coupon claim may run at a time.
    if (claimingCouponId.value != null) return
    // Set before launching, so a second tap in the same frame already sees the lock and returns.
    claimingCouponId.value = couponId
    scope.launch {
        try {
            api.claimLoyaltyMerchantCoupon(merchantId, couponId)
            // The success toast is shown directly here rather than through claimMessage.
            Toast.makeText(context, if (language == AppLanguage.UG) "ئېلىندى" else "领取成功", Toast.LENGTH_SHORT).show()
            // loadClaimableCoupons launches its own coroutine, so the finally block may clear the
            // lock before the refreshed list arrives.
            loadClaimableCoupons(scope, claimableCoupons, api, merchantId)
        } catch (e: Exception) {
            // A null exception message sets claimMessage to null, and the effect then shows
            // nothing.
            claimMessage.value = e.message
        } finally {
            claimingCouponId.value = null
        }
    }
}

/** Reloads the store coupons of [merchantId] the user can still claim. */
internal fun loadClaimableCoupons(
    scope: CoroutineScope,
    claimableCoupons: MutableState<List<MerchantStoreCouponDto>>,
    api: TekliNameApi,
    merchantId: Int?,
) {
    // A null or non-positive id leaves the current list untouched.
    if (merchantId == null || merchantId <= 0) return
    scope.launch {
        // Passes null for the service argument, unlike reload, which passes serviceId; on failure
        // the existing list is kept.
        runCatching { api.getClaimableServiceCoupons(null, merchantId, pageLimit = 50) }
            .onSuccess { claimableCoupons.value = it.data.orEmpty() }
    }
}

/** Adds or removes the service from the user's favourites. */
internal fun toggleFavorite(
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    detail: MutableState<ServiceDetailDto?>,
    isTogglingFavorite: MutableState<Boolean>,
    api: TekliNameApi,
    serviceId: Int,
    language: AppLanguage,
    isFavorited: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    // Needs the loaded detail to fill the request body, so without it nothing happens.
    val dto = detail.value ?: return
    // Logged-out users and repeat taps during a request are ignored without any message.
    if (!isLoggedIn || isTogglingFavorite.value) return
    // Set before launching so the guard holds for taps in the same frame.
    isTogglingFavorite.value = true
    scope.launch {
        try {
            val result = api.toggleFavorite(
                FavoriteToggleBodyDto(
                    favoriteType = FavoriteTab.SERVICE.apiValue,
                    objectId = serviceId,
                    objectName = dto.displayName(language),
                    objectImage = dto.coverUrl(),
                    objectPrice = dto.basePrice,
                ),
            )
            // Uses the server's answer instead of flipping the local flag, so the heart matches
            // what the server stored.
            isFavorited.value = result.isFavorited
        } catch (e: Exception) {
            // Only errorMessage is set; the loaded detail stays on screen.
            errorMessage.value = e.message
        } finally {
            isTogglingFavorite.value = false
        }
    }
}

@Composable
private fun serviceGallerySection(dto: ServiceDetailDto) {
    // More than one URL gives a 240 dp swipeable pager; one or none gives a single poster, with
    // null when the list is empty.
    val urls = dto.galleryUrls()
    if (urls.size > 1) {
        // The page count lambda reads the same urls list that the pager indexes.
        val pagerState = rememberPagerState(pageCount = { urls.size })
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(240.dp),
        ) { page ->
            PosterImage(urls[page], cornerRadius = 16)
        }
    } else {
        PosterImage(urls.firstOrNull(), cornerRadius = 16)
    }
}

@Composable
private fun serviceDetailTabPicker(activeTab: ServiceDetailTab, language: AppLanguage, onSelected: (ServiceDetailTab) -> Unit) {
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        // Enum order defines segment order; itemShape(index, size) gives the first and last
        // segments their outer rounded ends.
        ServiceDetailTab.entries.forEachIndexed { index, tab ->
            SegmentedButton(selected = activeTab == tab, onClick = { onSelected(tab) },
                shape = SegmentedButtonDefaults.itemShape(index, ServiceDetailTab.entries.size),
                label = { ThemedText(tab.label(language)) })
        }
    }
}

/**
 * INTRO uses a string resource; the other two labels are picked inline by language.
 */
internal fun ServiceDetailTab.label(language: AppLanguage): String = when (this) {
    ServiceDetailTab.INTRO -> WeddingPlanStringRes.get(R.string.service_detail_intro, language)
    ServiceDetailTab.FEATURES -> if (language == AppLanguage.UG) "مۇلازىمەت" else "服务说明"
    ServiceDetailTab.REVIEWS -> if (language == AppLanguage.UG) "باھا" else "评价"
}

@Composable
private fun serviceIntroTab(dto: ServiceDetailDto, language: AppLanguage) {
    serviceInfoSection(dto, language)
    // A blank description is replaced by the fallback text below, so the card is always drawn.
    val desc = dto.displayDescription(language)
    DetailSectionCard(title = WeddingPlanStringRes.get(R.string.service_detail_intro, language)) {
        ThemedText(
            text = desc.ifBlank { if (language == AppLanguage.UG) "تەپسىلات يوق، سودىگەر بىلەن ئالاقىلىشىڭ" else "暂无介绍，可咨询商家了解详情" },
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// Prefers the best fixed-amount discount, then the best percentage discount, else just the coupon count.
private fun serviceCouponStripSummary(coupons: List<MerchantStoreCouponDto>, language: AppLanguage): String {
    val n = coupons.size
    // Coupons with a null discountValue are dropped; with no fixed values the maximum defaults to
    // 0.0, which skips the fixed branch.
    val bestFixed = coupons.filter { !it.isPercentage }.mapNotNull { it.discountValue }.maxOrNull() ?: 0.0
    val bestPct = coupons.filter { it.isPercentage }.mapNotNull { it.discountValue }.maxOrNull() ?: 0.0
    return when {
        bestFixed > 0 -> {
            val whole = bestFixed.toInt()
            // Whole amounts print without decimals, otherwise two places: 50.0 → "50", 12.5 →
            // "12.50".
            val amount = if (bestFixed == whole.toDouble()) whole.toString() else "%.2f".format(bestFixed)
            if (language == AppLanguage.UG) "ئەڭ يۇقىرى ¥${amount} · ${n} پارچە" else "最高减 ¥${amount} · ${n} 张可领"
        }
        // The percentage is truncated by toInt, so 8.5 shows as 8.
        bestPct > 0 -> if (language == AppLanguage.UG) "${bestPct.toInt()}% · ${n} پارچە" else "最高 ${bestPct.toInt()}% 折 · ${n} 张可领"
        else -> if (language == AppLanguage.UG) "${n} پارچە ئېتىبار" else "$n 张优惠券可领"
    }
}

// Tappable coupon row: a store-coupon label, the given text and a round badge.
@Composable
private fun ServiceDetailCouponStrip(s: String, language: AppLanguage, onClick: () -> Unit) {
    // The brand colour fills both the label tag and the round badge.
    val primary = colorResource(R.color.brand_primary)
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ThemedText(
            if (language == AppLanguage.UG) "دۇكان ئېتىبار" else "门店优惠",
            Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(primary)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            language,
            style = MaterialTheme.typography.labelMedium,
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
        // weight(1f) gives the summary all width left between the tag and the badge, cut to one
        // line with an ellipsis.
        ThemedText(
            s,
            Modifier.weight(1f),
            language,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Fixed 32 dp circle with centred text.
        Box(
            Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(primary),
            contentAlignment = Alignment.Center
        ) {
            Text(
                if (language == AppLanguage.UG) "ئېلىش" else "领",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

// Coupon ticket: a value block, a title block and an action button.
@Composable
internal fun ServiceDetailCouponTicket(
    value: String,
    valueLabel: String,
    title: String,
    subtitle: String?,
    cta: String,
    loading: Boolean,
    enabled: Boolean,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    val brandColor = colorResource(R.color.brand_primary)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A fixed 72 dp value column keeps the titles aligned across stacked tickets.
        Column(Modifier.width(72.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            ThemedText(
                value,
                language = language,
                style = MaterialTheme.typography.titleLarge,
                color = brandColor,
                fontWeight = FontWeight.Bold,
            )
            ThemedText(
                valueLabel,
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(Modifier.weight(1f)) {
            ThemedText(title, language = language, fontWeight = FontWeight.SemiBold, maxLines = 2)
            // A null or blank subtitle is left out rather than drawn as an empty line.
            if (!subtitle.isNullOrBlank()) {
                ThemedText(
                    subtitle,
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The button stays disabled while a request is in flight.
        Button(onClick = onClick, enabled = enabled && !loading) {
            // While loading, the label becomes an ellipsis character in place of the call to
            // action.
            ThemedText(if (loading) "\u2026" else cta, language = language, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun serviceFeaturesTab(dto: ServiceDetailDto, language: AppLanguage) {
    // Null lists count as empty, so each missing list simply skips its section.
    val features = dto.features.orEmpty()
    val included = dto.includedItems.orEmpty()
    val excluded = dto.excludedItems.orEmpty()
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        // Sections appear in this fixed order: features, included, excluded.
        if (features.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئالاھىدىلىكى" else "服务特色", features)
        if (included.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئۆز ئىچىگە ئالىدۇ" else "费用包含", included)
        if (excluded.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئۆز ئىچىگە ئالمايدۇ" else "费用不含", excluded)
        // Fallback text when the service has no feature, included or excluded lists
        if (features.isEmpty() && included.isEmpty() && excluded.isEmpty()) {
            ThemedText(
                text = if (language == AppLanguage.UG) "تەپسىلات يوق" else "暂无详细说明，可咨询商家",
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
private fun bulletSection(title: String, items: List<String>) {
    // The language comes from the composition local, not from a parameter.
    val language = LocalAppLanguage.current
    DetailSectionCard(title = title) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // Each item is drawn as its own line, prefixed with a bullet.
            for (item in items) {
                ThemedText(
                    text = "• $item",
                    language = language,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

// Shows the service info section. It lists the duration, capacity, advance booking
// and price unit of a service as labelled rows inside a card; nothing is shown when
// none of them is set.
@Composable
private fun serviceInfoSection(dto: ServiceDetailDto, language: AppLanguage) {
    // Each row is an icon, label and value triple; numeric fields are added only when positive and
    // passed into their format string, for example a duration of 0 or null is skipped.
    val rows = buildList<Triple<ImageVector, String, String>> {
        dto.duration?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.Schedule, WeddingPlanStringRes.get(R.string.service_detail_duration_label, language), WeddingPlanStringRes.get(R.string.service_detail_duration_fmt, language, it))) }
        dto.capacity?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.Groups, WeddingPlanStringRes.get(R.string.service_detail_capacity_label, language), WeddingPlanStringRes.get(R.string.service_detail_capacity_fmt, language, it))) }
        dto.advanceBookingDays?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.CalendarMonth, WeddingPlanStringRes.get(R.string.service_detail_advance_label, language), WeddingPlanStringRes.get(R.string.service_detail_advance_fmt, language, it))) }
        // The price unit is shown as given, without a format string.
        dto.priceUnit?.takeIf { it.isNotBlank() }?.let { add(Triple(Icons.Default.Schedule, WeddingPlanStringRes.get(R.string.service_detail_price_unit_label, language), it)) }
    }
    if (rows.isEmpty()) return
    DetailSectionCard(title = WeddingPlanStringRes.get(R.string.service_detail_basic_info, language)) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Rows keep the order they were added in above.
            rows.forEach { (icon, lbl, value) -> DetailInfoRow(icon, lbl, value) }
        }
    }
}

// Reviews section: loads a service's reviews once per service and shows the count, the list
// and a loading state.
@Composable
private fun ServiceReviewsSection(serviceId: Int, language: AppLanguage) {
    val context = LocalContext.current
    // A separate client from the screen's, built once while this section stays in composition.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var reviews by remember { mutableStateOf<List<ServiceReviewItemDto>>(emptyList()) }
    var totalCount by remember { mutableIntStateOf(0) }
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on serviceId only; a language change does not refetch.
    LaunchedEffect(serviceId) {
        isLoading = true
        try {
            val response = api.fetchServiceReviews(serviceId)
            reviews = response.results.orEmpty()
            // Without a server count the list size is used: count null and 3 results give 3.
            totalCount = response.count ?: reviews.size
        } catch (_: Exception) {
            reviews = emptyList()
        } finally {
            isLoading = false
        }
    }

    DetailSectionCard(if (language == AppLanguage.UG) "باھا ۋە ئىنكاس" else "用户评价") {
        when {
            isLoading -> CircularProgressIndicator()
            reviews.isEmpty() -> ThemedText(
                text = if (language == AppLanguage.UG) "\u06beali باھا yoq" else "暂无评价，预约后可来评价",
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The total line is hidden when the count is 0.
                if (totalCount > 0) {
                    ThemedText(
                        text = if (language == AppLanguage.UG) "جەمئىي $totalCount باھا" else "共 $totalCount 条评价",
                        language = language,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Dividers go only between rows: 3 reviews give 2 dividers.
                reviews.forEachIndexed { index, review ->
                    ServiceReviewRow(review)
                    if (index < reviews.lastIndex) {
                        Divider()
                    }
                }
            }
        }
    }
}

// Draws a single review entry: a star rating, the reviewer's name and the review comment.
@Composable
private fun ServiceReviewRow(dto: ServiceReviewItemDto) {
    val lang = LocalAppLanguage.current
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            val rating = dto.rating
            if (rating != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Always draws five stars and tints those whose index is below the rating: a
                    // rating of 3 tints indices 0–2.
                    repeat(5) { i ->
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (i < rating) {
                                MaterialTheme.colorScheme.tertiary
                            } else {
                                MaterialTheme.colorScheme.outlineVariant
                            },
                        )
                    }
                }
            }
            // The name is shown only when present and non-blank; with no rating it is the row's
            // only child.
            dto.userName?.takeIf { it.isNotBlank() }?.let { userName ->
                ThemedText(
                    text = userName,
                    language = lang,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // A blank or null comment leaves only the rating and name row.
        dto.comment?.takeIf { it.isNotBlank() }?.let { comment ->
            ThemedText(
                text = comment,
                language = lang,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun serviceHeaderSection(dto: ServiceDetailDto, language: AppLanguage) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The category tag appears only when the category is non-blank.
        dto.category?.takeIf { it.isNotBlank() }?.let { category ->
            DetailTagChip(category)
        }
        ThemedText(
            dto.displayName(language),
            language = language,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        // Price, plus deposit chip when a deposit applies
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ThemedText(
                dto.priceLabel(language),
                language = language,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
            // The deposit chip appears only when a deposit label exists; its click does nothing.
            dto.depositPriceLabel(language)?.let { depositLabel ->
                AssistChip(
                    onClick = {},
                    label = { ThemedText(depositLabel, language = language) }
                )
            }
        }

        // The pricing type line is skipped when null or blank.
        dto.pricingTypeDisplay?.takeIf { it.isNotBlank() }?.let { pricingType ->
            ThemedText(
                pricingType,
                language = language,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Stats: only positive values are shown
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // One decimal place, for example 4.26 → "4.3".
            dto.rating?.takeIf { it > 0.0 }?.let { rating ->
                DetailMetaChip(Icons.Default.Star, "%.1f".format(rating))
            }
            dto.reviewCount?.takeIf { it > 0 }?.let { reviewCount ->
                DetailMetaChip(Icons.Default.Visibility, reviewCount.toString())
            }
            dto.orderCount?.takeIf { it > 0 }?.let { orderCount ->
                DetailMetaChip(Icons.Default.ShoppingCart, orderCount.toString())
            }
            dto.viewCount?.takeIf { it > 0 }?.let { viewCount ->
                DetailMetaChip(Icons.Default.Visibility, viewCount.toString())
            }
        }
    }
}
