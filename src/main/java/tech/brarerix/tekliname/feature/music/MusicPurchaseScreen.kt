/*
 * A Compose screen that buys one music track, paid either from the wallet balance or through
 * WeChat Pay. On entry it asks the server whether the track is already owned or usable. If so, it
 * reports success and leaves at once; otherwise it loads the price and then the wallet balance.
 * All screen state is held in remembered Compose state. The pay button launches a coroutine that
 * runs network work on the IO dispatcher and turns each result into either the success callbacks
 * or an error message. Every success path calls onPurchased before onBack.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicPurchaseScreen(
    musicId: Int,
    musicTitle: String,
    language: AppLanguage,
    onBack: () -> Unit,
    onPurchased: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The API client and payment service are built once and kept by remember, so recomposition
    // does not rebuild them. The token store gets the application context, not the activity
    // context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    val paymentService = remember { PaymentFlowService.create(context) }
    // Price and balance fall back to 0.0 when the server returns null for them.
    var price by remember { mutableStateOf(0.0) }
    var balance by remember { mutableStateOf(0.0) }
    var isLoading by remember { mutableStateOf(true) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Balance payment is the preselected method.
    var useBalance by remember { mutableStateOf(true) }

    // Keyed on musicId, so the load reruns when the screen is shown for another track and is
    // cancelled when the screen leaves composition.
    LaunchedEffect(musicId) {
        isLoading = true
        try {
            val status = withContext(Dispatchers.IO) { api.fetchMusicPurchaseStatus(musicId) }
            // Either flag counts as ownership; a null flag counts as false because of the == true
            // comparison.
            if (status.isOwned == true || status.canUse == true) {
                onPurchased()
                onBack()
                return@LaunchedEffect
            }
            price = status.price ?: 0.0
            // The wallet is only fetched after the ownership check, so an owned track costs a
            // single request.
            val wallet = withContext(Dispatchers.IO) { api.fetchWalletBalance() }
            balance = wallet.balance ?: 0.0
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage = e.message
        } finally {
            // isLoading is only cleared while the effect is still active, so a cancelled load does
            // not write loading state after its effect is gone.
            if (isActive) isLoading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.music_purchase_title, language = language) },
                navigationIcon = {
                    OutlinedButton(onClick = onBack) { L10nText(R.string.editor_cancel, language = language) }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // While loading, only a spinner is shown, so no purchase can start before price and
            // balance are known.
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                ThemedText(musicTitle, language = language, style = MaterialTheme.typography.titleLarge)
                // Two decimals, for example a price of 12.5 shows as ¥12.50.
                ThemedText("¥" + String.format("%.2f", price), language = language, color = MaterialTheme.colorScheme.primary)

                L10nText(
                    R.string.music_payment_method,
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                )
                // itemShape(index, count) gives the outer buttons their rounded ends. Both buttons
                // write the same useBalance flag, so exactly one is selected.
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    SegmentedButton(
                        selected = useBalance,
                        onClick = { useBalance = true },
                        shape = SegmentedButtonDefaults.itemShape(0, 2),
                        label = { L10nText(R.string.music_pay_balance, language = language) },
                    )
                    SegmentedButton(
                        selected = !useBalance,
                        onClick = { useBalance = false },
                        shape = SegmentedButtonDefaults.itemShape(1, 2),
                        label = { L10nText(R.string.music_pay_wechat, language = language) },
                    )
                }

                // The balance line is only shown for balance payment.
                if (useBalance) {
                    L10nText(
                        R.string.music_balance_fmt,
                        args = arrayOf(String.format("%.2f", balance)),
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                errorMessage?.let {
                    ThemedText(it, language = language, color = MaterialTheme.colorScheme.error)
                }

                // The button is disabled while isSubmitting is true, which blocks a second tap
                // until the current attempt finishes.
                Button(
                    onClick = {
                        scope.launch {
                            isSubmitting = true
                            // Clears the previous error so a retry starts without stale text.
                            errorMessage = null
                            try {
                                if (useBalance) {
                                    // Funds are checked locally before any request. For example, a
                                    // balance of 10.00 against a price of 12.50 shows the
                                    // insufficient-balance message and makes no call.
                                    if (balance >= price) {
                                        withContext(Dispatchers.IO) { api.purchaseMusicWithBalance(musicId) }
                                        onPurchased()
                                        onBack()
                                    } else {
                                        errorMessage = WeddingPlanStringRes.get(R.string.music_insufficient_balance, language)
                                    }
                                } else {
                                    // The price loaded on entry is passed along with the track id.
                                    val outcome = withContext(Dispatchers.IO) { paymentService.payMusic(musicId, price) }
                                    // All four outcomes are handled. Only SUCCESS leaves the
                                    // screen; the others show a localized message and keep the
                                    // user here to retry or switch method.
                                    when (outcome) {
                                        WeChatPayOutcome.SUCCESS -> {
                                            onPurchased()
                                            onBack()
                                        }
                                        WeChatPayOutcome.CANCELLED ->
                                            errorMessage = WeddingPlanStringRes.get(R.string.guest_checkout_pay_cancelled, language)
                                        WeChatPayOutcome.SDK_UNAVAILABLE ->
                                            errorMessage = WeddingPlanStringRes.get(R.string.guest_checkout_wechat_unavailable, language)
                                        WeChatPayOutcome.FAILED ->
                                            errorMessage = WeddingPlanStringRes.get(R.string.guest_checkout_pay_failed, language)
                                    }
                                }
                            } catch (e: Exception) {
                                // An exception from either payment path shows its message. A null
                                // message leaves no error text on screen.
                                errorMessage = e.message
                            } finally {
                                // Runs in finally, so the button is enabled again after success, a
                                // handled outcome or an exception.
                                isSubmitting = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSubmitting,
                ) {
                    // The button label becomes a spinner while a payment is in progress.
                    if (isSubmitting) CircularProgressIndicator(modifier = Modifier.padding(4.dp)) else L10nText(R.string.music_pay, language = language)
                }
            }
        }
    }
}
