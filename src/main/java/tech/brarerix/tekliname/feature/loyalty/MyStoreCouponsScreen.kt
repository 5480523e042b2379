/*
 * Shows the signed-in user's loyalty coupons in three status tabs, lets them delete a coupon after
 * confirming, and opens a QR dialog for an available coupon. Changing the tab restarts the effect,
 * and reload() fetches that status's list on the IO dispatcher. Each reload checks that the tab
 * has not changed before it writes, so a late reply for an old tab is dropped. couponList and
 * couponListTab always change together, so each card's buttons match the data on screen. The
 * delete dialog appears when pendingDiscard holds an id, and the QR dialog appears when both
 * qrToken and qrPayload are set.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.ConsumerQrDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyStoreCouponsScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
) {
    val context = LocalContext.current
    // Kept in remember so one client is built per composition, not one per recomposition; the
    // application context keeps the token store from holding the Activity.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val scope = rememberCoroutineScope()
    // The index in this list is both the tab index and the status sent to the API; for example,
    // tab 2 requests "expired".
    val statuses = listOf("available", "used", "expired")
    var tab by remember { mutableIntStateOf(0) }
    var couponList by remember { mutableStateOf(emptyList<LoyaltyCustomerCouponDto>()) }
    // This is the tab whose data couponList holds, which can lag behind tab while a fetch runs.
    // After a switch from tab 0 to tab 2, the available coupons stay on screen with "available"
    // buttons until the expired list arrives.
    var couponListTab by remember { mutableIntStateOf(0) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Holds the id of the coupon waiting for confirmation; any non-null value opens the delete
    // dialog.
    var pendingDiscard by remember { mutableStateOf<Int?>(null) }
    var qrTitle by remember { mutableStateOf<String?>(null) }
    var qrToken by remember { mutableStateOf<String?>(null) }
    var qrPayload by remember { mutableStateOf<String?>(null) }

    fun tabTitle(index: Int): String = when (index) {
        0 -> if (language == AppLanguage.UG) "ئىشلىتىشكە بولىدۇ" else "可用"
        1 -> if (language == AppLanguage.UG) "ئىشلىتىلگەن" else "已使用"
        else -> if (language == AppLanguage.UG) "ۋاقتى ئۆتكەن" else "已过期"
    }

    // Reads tab at the start and checks it again after the suspension, so only the reply for the
    // tab still selected is stored. The old list stays visible while loading, so the spinner shows
    // only when there is nothing else to show.
    suspend fun reload() {
        val requestedTab = tab
        loading = true
        error = null
        try {
            val fetched = withContext(Dispatchers.IO) { api.fetchMyLoyaltyCoupons(statuses[requestedTab]) }
            if (tab == requestedTab) {
                couponList = fetched
                couponListTab = requestedTab
            }
        } catch (e: Exception) {
            // Rethrows cancellation, so a reload that was cancelled by a tab change ends quietly
            // and is not shown as an error.
            if (e is CancellationException) throw e
            if (tab == requestedTab) {
                error = e.message
                couponList = emptyList()
            }
        } finally {
            // After a tab change, the newer reload has already set loading to true and is
            // responsible for it, so a stale or cancelled call must not clear the flag.
            if (tab == requestedTab && currentCoroutineContext().isActive) loading = false
        }
    }

    // Keyed on tab, so each tap on a new tab cancels the running reload and starts a fresh one.
    LaunchedEffect(tab) { reload() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (language == AppLanguage.UG) "ماڭا ئىشلەتكچۇق كارتىلار" else "我的优惠券") },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            if (language == AppLanguage.UG) "قايتىش" else "返回",
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            TabRow(selectedTabIndex = tab) {
                statuses.forEachIndexed { index, _ ->
                    Tab(
                        selected = tab == index,
                        onClick = { tab = index },
                        text = { Text(tabTitle(index)) },
                    )
                }
            }

            when {
                // The checks are made in order, so a non-empty list always wins: it stays visible
                // during a reload or when error holds a delete failure, which the dialog shows
                // instead.
                loading && couponList.isEmpty() -> BoxCenter { CircularProgressIndicator() }
                error != null && couponList.isEmpty() -> BoxCenter {
                    Text(error.orEmpty(), color = MaterialTheme.colorScheme.error)
                }
                couponList.isEmpty() -> BoxCenter {
                    Text(
                        if (language == AppLanguage.UG) "كارتا يوق" else "暂无卡券",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                else -> LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item { Spacer(modifier = Modifier.height(8.dp)) }
                    // Keying by id keeps each row's identity stable when the list is replaced
                    // after a reload or a delete.
                    items(couponList, key = { it.id }) { dto ->
                        val status = statuses[couponListTab]
                        // The status comes from couponListTab, not tab, so the buttons follow the
                        // data actually shown.
                        CouponManageCard(
                            language = language,
                            coupon = dto,
                            status = status,
                            onShow = {
                                val token = dto.collectQrToken
                                if (!token.isNullOrBlank()) {
                                    // A coupon with a null or blank token does nothing when shown;
                                    // otherwise the title falls back to a fixed label when the
                                    // coupon details are missing.
                                    qrTitle = dto.coupon?.displayName(language) ?: "优惠券"
                                    qrToken = token
                                    // All three QR fields are set together in the same click, so
                                    // the dialog below opens with a complete set of values.
                                    qrPayload = tekliNameQrPayload("coupon", token)
                                }
                            },
                            onDelete = {
                                error = null
                                pendingDiscard = dto.id
                            },
                        )
                    }
                    item { Spacer(modifier = Modifier.height(24.dp)) }
                }
            }
        }
    }

    // Copied into a local so the confirm lambda captures a fixed non-null id. On success the
    // dialog closes and the list reloads. On failure `pendingDiscard` stays set, so the dialog
    // stays open, and the message goes to `error`, which the dialog shows.
    val couponDeleteId = pendingDiscard
    if (couponDeleteId != null) {
        AlertDialog(
            onDismissRequest = { pendingDiscard = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            runCatching {
                                withContext(Dispatchers.IO) { api.deleteMyLoyaltyCoupon(couponDeleteId) }
                            }.onSuccess {
                                pendingDiscard = null
                                // Runs in the screen's own scope, not the effect's, so a tab
                                // change does not cancel it; because it reads tab when it starts,
                                // it refreshes whichever tab is current.
                                reload()
                            }.onFailure {
                                error = it.message
                            }
                        }
                    },
                ) {
                    DeleteButtonLabel(language)(this)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDiscard = null }) {
                    with(CancelButtonLabel(language)) { invoke() }
                }
            },
            title = { Text(if (language == AppLanguage.UG) "ئۆچۈرۈش" else "删除优惠券") },
            text = {
                Column {
                    Text(
                        if (language == AppLanguage.UG) "بۇ ئېتىبار كارتىسىنى ئۆچۈرەمسىز؟" else "删除后无法恢复，且首页将不再出示。",
                    )
                    // onDelete clears error before it opens the dialog, so a fetch error left from
                    // earlier does not appear in a fresh confirmation.
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
        )
    }

    // State delegates cannot be smart-cast, so the values are copied into locals before the null
    // check.
    val tokenVal = qrToken
    val payloadVal = qrPayload
    if (payloadVal != null && tokenVal != null) {
        // Dismissing clears all three fields, and the dialog stays closed until a card sets them
        // again.
        ConsumerQrDialog(
            title = qrTitle ?: "",
            code = tokenVal,
            payload = payloadVal,
            language = language,
            onDismiss = {
                qrPayload = null
                qrToken = null
                qrTitle = null
            },
            codeLabel = if (language == AppLanguage.UG) "ئېتىبار كارتىسى" else "COUPON",
        )
    }
}

/**
 * Fills the space left below the tabs and centres the spinner, the error text or the empty
 * message.
 */
@Composable
private fun BoxCenter(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

@Composable
private fun CouponManageCard(
    language: AppLanguage,
    coupon: LoyaltyCustomerCouponDto,
    status: String,
    onShow: () -> Unit,
    onDelete: () -> Unit,
) {
    // Uses the coupon's own display name when it has one; if the coupon details are null, it shows
    // a fixed label in the chosen language.
    val title = coupon.coupon?.displayName(language) ?: if (language == AppLanguage.UG) "ئېتىبار كارتىسى" else "优惠券"
    val merchantName = coupon.merchant?.name.orEmpty()
    // Shows an em dash when the coupon details are missing, so the line never appears blank.
    val subtitle = coupon.coupon?.discountLabel() ?: "—"

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        if (merchantName.isNotBlank()) {
            Text(
                merchantName,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(
            subtitle,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Available coupons get both Show and Delete, expired coupons get only Delete, and
            // used coupons get an empty row with no actions.
            if (status == "available") {
                Button(onClick = onShow) {
                    Text(if (language == AppLanguage.UG) "كۆرسىتىش" else "出示")
                }
            }
            if (status == "available" || status == "expired") {
                OutlinedButton(onClick = onDelete) {
                    Text(if (language == AppLanguage.UG) "ئۆچۈرۈش" else "删除")
                }
            }
        }
    }
}
