/*
 * Shows one merchant's detail page and handles its actions with remembered state holders instead
 * of a view model. load fetches the detail into detail and isFavorited, guarded by isLoading and
 * errorMessage. The body shows a spinner, or an error with retry, until detail is set; then it
 * shows the cover, rating, favourite count, address and three tabs. The top bar passes the same
 * holders to its actions, and toggleFavorite and shareMerchant read detail and write back the
 * favourite flag, count override and error. Coupon claims are tracked in a local set of ids.
 */
package tech.brarerix.tekliname.feature.merchants

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.models.MerchantDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/** A merchant's page: details with coupons and contact, its services, its reviews. */
@Composable
fun MerchantDetailScreen(
    merchantId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onOpenService: (Int) -> Unit,
    onOpenPackage: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both are remembered without keys, so one TokenStore and one API client serve the screen for
    // as long as it stays composed.
    val tokenStore = remember { TokenStore(context) }
    val api = remember { TekliNameApi(ApiClient(tokenStore)) }
    // Read again on each recomposition instead of being held in state.
    val isLoggedIn = tokenStore.isLoggedIn()
    val detail = remember { mutableStateOf<MerchantDetailDto?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isTogglingFavorite = remember { mutableStateOf(false) }
    val isFavorited = remember { mutableStateOf(false) }
    // Set from a toggle result and preferred over the loaded favoriteCount; load does not reset
    // it.
    val favoriteCountOverride = remember { mutableStateOf<Int?>(null) }
    // Filled only by successful claims on this screen; whether a coupon shows as claimed depends
    // on this set alone.
    val claimedCouponIds = remember { mutableStateOf(setOf<Int>()) }
    // Tab index: 0 is details, 1 is services and any other value is reviews. It uses plain
    // remember, so it starts at 0 again when the composable is recreated.
    val selectedTab = remember { mutableIntStateOf(0) }

    // Local to the composable and launched on the screen's scope, so retry and the initial effect
    // take the same path. detail is not cleared first, so a failed reload keeps the earlier
    // merchant on screen. Its error then stays hidden, because the body shows errorMessage only
    // while detail is null.
    fun load() {
        scope.launch {
            isLoading.value = true
            errorMessage.value = null
            try {
                val loaded = api.fetchMerchantDetail(merchantId)
                detail.value = loaded
                // A null isFavorited from the server counts as not favourited.
                isFavorited.value = loaded.isFavorited == true
            } catch (e: Exception) {
                errorMessage.value = e.message
            } finally {
                // Runs in finally so the spinner also ends on failure, which is what lets the
                // error and retry appear.
                isLoading.value = false
            }
        }
    }
    // Runs on first composition and again whenever merchantId changes.
    LaunchedEffect(merchantId) { load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { MerchantDetailTitleContent(language, detail) },
                navigationIcon = { MerchantDetailBackButton(onBack) },
                actions = {
                    MerchantDetailTopBarActions(
                        isLoggedIn, scope, api, merchantId, language, context,
                        detail, isTogglingFavorite, isFavorited, favoriteCountOverride, errorMessage,
                    )
                },
            )
        },
    ) { padding ->
        val merchant = detail.value
        if (merchant == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (isLoading.value) {
                    CircularProgressIndicator()
                } else {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // A failure without a message leaves this line empty, with only the retry
                        // button to act on.
                        ThemedText(errorMessage.value.orEmpty(), language = language)
                        TextButton(onClick = { load() }) { L10nText(R.string.common_retry, language = language) }
                    }
                }
            }
            // Ends this content lambda early, so nothing below runs without a merchant.
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            RemoteImage(url = merchant.coverUrl(), modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f))
            ThemedText(merchant.displayName(language), language = language, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // String.format uses the default locale: 4.26 shows as ★ 4.3, and some locales
                // print a comma as the decimal separator.
                merchant.averageRating?.let { ThemedText("★ %.1f".format(it), language = language) }
                (favoriteCountOverride.value ?: merchant.favoriteCount)?.let { ThemedText("♥ $it", language = language) }
            }
            merchant.businessAddress?.takeIf { it.isNotBlank() }?.let { address ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ThemedText(address, language = language, modifier = Modifier.weight(1f))
                    // With both coordinates, the geo URI centres on them, as in
                    // geo:1.5,2.5?q=address. Otherwise it uses 0,0 with only the encoded address
                    // as the query. runCatching drops the failure when no app handles the intent.
                    TextButton(onClick = {
                        val geo = if (merchant.latitude != null && merchant.longitude != null) {
                            "geo:${merchant.latitude},${merchant.longitude}?q=${Uri.encode(address)}"
                        } else {
                            "geo:0,0?q=${Uri.encode(address)}"
                        }
                        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                    }) { MapButtonContent(language) }
                }
            }
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                MerchantSegmentedButtons(language, selectedTab)
            }
            when (selectedTab.intValue) {
                0 -> {
                    merchant.description?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language) }
                    merchant.coupons.forEach { coupon ->
                        val claimed = coupon.id in claimedCouponIds.value
                        Card(Modifier.fillMaxWidth()) {
                            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    ThemedText(coupon.displayTitle(language), language = language, fontWeight = FontWeight.SemiBold)
                                    ThemedText("${coupon.discountLabel()} · ${coupon.thresholdLabel(language)}", language = language)
                                }
                                // Disabled once claimed; a tap while logged out only shows a toast
                                // and sends nothing.
                                Button(
                                    enabled = !claimed,
                                    onClick = {
                                        if (!isLoggedIn) {
                                            Toast.makeText(context, if (language == AppLanguage.UG) "ئالدى بىلەن كىرىڭ" else "请先登录", Toast.LENGTH_SHORT).show()
                                        } else {
                                            scope.launch {
                                                // Success adds the id to the local set, which
                                                // disables the button. Failure shows the exception
                                                // message as a toast and leaves the set unchanged.
                                                runCatching { claimLoyaltyMerchantCoupon(api, merchantId, coupon.id) }
                                                    .onSuccess { claimedCouponIds.value = claimedCouponIds.value + coupon.id }
                                                    .onFailure { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
                                            }
                                        }
                                    },
                                ) {
                                    ThemedText(
                                        if (claimed) (if (language == AppLanguage.UG) "ئېلىندى" else "已领取") else (if (language == AppLanguage.UG) "ئېلىش" else "领取"),
                                        language = language,
                                    )
                                }
                            }
                        }
                    }
                    // A blank or missing phone hides the call button.
                    merchant.contactPhone?.takeIf { it.isNotBlank() }?.let { phone ->
                        MerchantCallButton(context, phone, language)
                    }
                }
                1 -> merchant.services.forEach { service ->
                    Card(Modifier.fillMaxWidth().clickable { onOpenService(service.id) }) {
                        Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                            ThemedText(service.displayName(language), language = language, modifier = Modifier.weight(1f))
                            ThemedText(service.priceLabel(language), language = language)
                        }
                    }
                }
                else -> merchant.reviews.forEach { review ->
                    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        // Joins the name and a ★-prefixed rating with a space, dropping whichever
                        // is null: name A with rating 5 gives "A ★5", and with no rating gives
                        // just "A".
                        ThemedText(
                            listOfNotNull(review.resolvedUserName(), review.resolvedRating()?.let { "★$it" }).joinToString(" "),
                            language = language,
                            fontWeight = FontWeight.SemiBold,
                        )
                        review.resolvedComment()?.let { ThemedText(it, language = language) }
                    }
                }
            }
        }
    }
}

/** Adds or removes the merchant from the user's favourites and shows the new count. */
internal fun toggleFavorite(
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    detail: MutableState<MerchantDetailDto?>,
    isTogglingFavorite: MutableState<Boolean>,
    api: TekliNameApi,
    merchantId: Int,
    language: AppLanguage,
    isFavorited: MutableState<Boolean>,
    favoriteCountOverride: MutableState<Int?>,
    errorMessage: MutableState<String?>,
) {
    // Does nothing before detail loads, when logged out, or while a toggle is in flight.
    val merchant = detail.value ?: return
    if (!isLoggedIn || isTogglingFavorite.value) return
    // Set before launching, so a second call made before the coroutine runs is already turned away
    // by the check above.
    isTogglingFavorite.value = true
    scope.launch {
        try {
            val result = api.toggleFavorite(
                FavoriteToggleBodyDto(
                    favoriteType = FavoriteTab.MERCHANT.apiValue,
                    objectId = merchantId,
                    objectName = merchant.displayName(language),
                    objectImage = merchant.coverImage,
                ),
            )
            // The server result replaces both the flag and the shown count, whatever they were
            // before.
            isFavorited.value = result.isFavorited
            favoriteCountOverride.value = result.favoriteCount
        } catch (e: Exception) {
            // Goes to the shared errorMessage, which the body shows only while no detail is
            // loaded.
            errorMessage.value = e.message
        } finally {
            isTogglingFavorite.value = false
        }
    }
}

/** Shares the merchant's name and link through the system share sheet. */
internal fun shareMerchant(
    language: AppLanguage,
    merchantId: Int,
    context: Context,
    detail: MutableState<MerchantDetailDto?>,
) {
    // Returns without sharing until detail is loaded.
    val name = detail.value?.displayName(language) ?: return
    // For example, name X and merchant 7 give "X ", then apiBaseUrl, then "/app/merchant/7".
    val text = "$name ${AppConfig.apiBaseUrl}/app/merchant/$merchantId"
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // NEW_TASK lets the chooser start from any context, not only from an activity.
    context.startActivity(Intent.createChooser(send, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
