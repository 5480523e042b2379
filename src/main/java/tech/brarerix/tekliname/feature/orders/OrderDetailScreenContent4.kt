/*
 * Renders the scrollable body of one order's detail screen from a UserOrderDetailDto, choosing
 * each section from the order's flags. It shows the title, the status, an amount block, optional
 * walk-in, QR, info, event, contact, merchant and pre-dining items, and an actions section or a
 * pending-payment hint. Composition reads from the state objects passed in. Click handlers only
 * write to the MutableState flags or call the optional walk-in callback, so the caller that owns
 * those states reacts to them.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.models.showsPreDiningButton
import tech.brarerix.tekliname.core.models.showsPreDiningSummary
import tech.brarerix.tekliname.core.orders.UserOrderPaymentDisplay
import tech.brarerix.tekliname.core.orders.showsModifyBookingButton
import tech.brarerix.tekliname.core.orders.showsRescheduleCard
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** Scrollable order detail body shown inside the pull-to-refresh box. */
@Composable
internal fun BoxScope.OrderDetailScreenContent4(
    detail: UserOrderDetailDto,
    language: AppLanguage,
    onOpenWalkIn: ((String, String) -> Unit)?,
    walkInActive: MutableState<WalkInActiveSession?>,
    walkInOverlay: MutableState<Pair<String, String>?>,
    showOrderQr: MutableState<Boolean>,
    showOrderQrIneligible: MutableState<Boolean>,
    vm: OrderDetailViewModel,
    context: Context,
    preDiningMerchantOrderId: MutableState<Int?>,
    uiState: State<OrderDetailUiState>,
    showModifyBooking: MutableState<Boolean>,
    showPaymentPending: MutableState<Boolean>,
    showCancelConfirm: MutableState<Boolean>,
    showRefundConfirm: MutableState<Boolean>,
) {
        // The padding comes after verticalScroll, so it applies inside the scrolled content. Every
        // direct child is separated by 16dp, including sections that render conditionally.
        Column(
                modifier =
                        Modifier.fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
        ) {
            ThemedText(
                    text = detail.title(language),
                    language = language,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
            )
            ThemedText(
                    text = detail.statusLabel(language),
                    language = language,
                    color = MaterialTheme.colorScheme.primary
            )
            // The payment summary is computed once and reused by both the hero amount block below
            // and PaymentSummarySection, so the two stay consistent within one composition.
            val paymentSummary = detail.paymentSummary(language)
            // When the order is inactive for the service UI, no amount line is drawn at all.
            if (!detail.isInactiveForServiceUI) {
                // Only a service order with a positive hero amount gets the labelled breakdown.
                // For example, a service order with heroAmount 0.0 falls through to the plain
                // detail.amountText line, as does any non-service order.
                if (detail.isServiceOrder && paymentSummary.heroAmount > 0.0) {
                    if (paymentSummary.heroLabel.isNotBlank()) {
                        ThemedText(
                                text = paymentSummary.heroLabel,
                                language = language,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    ThemedText(
                            text = paymentSummary.amountText(),
                            language = language,
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.Bold
                    )
                    // Each sub-line prints its label, a space, then the amount formatted by
                    // UserOrderPaymentDisplay.formatCurrency. An empty subLines list prints
                    // nothing.
                    paymentSummary.subLines.forEach { line ->
                        ThemedText(
                                text =
                                        "${line.label} ${UserOrderPaymentDisplay.formatCurrency(line.amount)}",
                                language = language,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    if (paymentSummary.hint.isNotBlank()) {
                        ThemedText(
                                text = paymentSummary.hint,
                                language = language,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    ThemedText(
                            text = detail.amountText(language),
                            language = language,
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.Bold
                    )
                }
            }
            // The countdown banner is placed for every order without a condition here.
            ServiceCountdownBanner(detail = detail, language = language)
            // PaymentSummarySection depends only on isServiceOrder, so it still appears for
            // service orders that are inactive for the service UI, even though the hero amount
            // above is hidden.
            if (detail.isServiceOrder) {
                PaymentSummarySection(
                        detail = detail,
                        summary = paymentSummary,
                        language = language
                )
            }
            if (detail.showsRescheduleCard) {
                RescheduleStatusCard(detail = detail, language = language)
            }
            // The walk-in card appears only when there is an active session and matchesWalkInOrder
            // accepts it for this order. With no session, nothing is drawn.
            walkInActive.value?.takeIf { matchesWalkInOrder(detail, it) }?.let { session ->
                WalkInActiveOrderCard(
                        language = language,
                        session = session,
                        onOpen = {
                            if (onOpenWalkIn != null) {
                                // When the caller supplies onOpenWalkIn, opening is delegated to
                                // it with the public and guest tokens in that order.
                                onOpenWalkIn(session.publicToken, session.guestToken)
                            } else {
                                // Without a callback, the same token pair is stored in
                                // walkInOverlay for the state owner to act on.
                                walkInOverlay.value =
                                        session.publicToken to session.guestToken
                            }
                        }
                )
            }
            if (detail.showsOrderQrButton) {
                // Clicking sets showOrderQr to true. This composable only flips the flag and draws
                // no QR content itself.
                Button(
                        onClick = {
                            when {
                                detail.showsOrderQrButton -> showOrderQr.value = true
                                else -> showOrderQrIneligible.value = true
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                ) { ButtonContent(language) }
            }
            // The info section is always present, whatever the order's state.
            DetailSection(stringResource(R.string.orders_section_info)) {
                OrderDetailInfoRows(detail = detail, language = language)
            }
            // The event section needs at least one of: an event date, a booking date, or a
            // non-blank location. A location of only spaces with both dates null hides the
            // section.
            if (detail.eventDate != null ||
                            detail.bookingDate != null ||
                            !detail.eventLocation.isNullOrBlank()
            ) {
                DetailSection(
                        stringResource(R.string.orders_section_event)
                ) {
                    // OrderEventRows gets the view model and Context in addition to the order and
                    // language.
                    OrderEventRows(
                            detail = detail,
                            language = language,
                            vm = vm,
                            context = context
                    )
                }
            }
            // The contact section shows if either the name or the phone is non-blank, so a phone
            // with no name still produces it.
            if (!detail.contactName.isNullOrBlank() || !detail.contactPhone.isNullOrBlank()) {
                DetailSection(
                        stringResource(R.string.orders_section_contact)
                ) { ContactRows(detail = detail) }
            }
            // The merchant section needs merchantInfo to be non-null and its name to be non-blank.
            // The checked name is passed separately so MerchantRows receives a non-null value.
            detail.merchantInfo?.name?.takeIf { it.isNotBlank() }?.let { merchantName ->
                DetailSection(
                        stringResource(R.string.orders_section_merchant)
                ) { MerchantRows(merchantName = merchantName, detail = detail) }
            }
            // The pre-dining summary button writes merchantOrderId into preDiningMerchantOrderId.
            // If merchantOrderId is null, the click leaves the state unchanged.
            if (detail.showsPreDiningSummary()) {
                OutlinedButton(
                        onClick = {
                            detail.merchantOrderId?.let { preDiningMerchantOrderId.value = it }
                        },
                        modifier = Modifier.fillMaxWidth()
                ) { PreDiningButtonContent(language = language, detail = detail) }
            }
            // The actions section shows when any one of these six flags holds, for example an
            // order whose only true flag is refundRequestPending. Its title is looked up with
            // WeddingPlanStringRes.get for the given language, unlike the other section titles,
            // which use stringResource.
            if (detail.allowsPayment ||
                            detail.showsPreDiningButton() ||
                            detail.showsModifyBookingButton ||
                            detail.allowsCancel ||
                            detail.allowsRequestRefund ||
                            detail.refundRequestPending
            ) {
                DetailSection(
                        WeddingPlanStringRes.get(R.string.orders_section_actions, language)
                ) {
                    // uiState.value is read here, so a change in OrderDetailUiState recomposes the
                    // actions. The dialog flags are shared by reference, letting the actions set
                    // the same states this screen's owner holds.
                    OrderDetailActionsContent(
                            detail = detail,
                            language = language,
                            vm = vm,
                            state = uiState.value,
                            showModifyBooking = showModifyBooking,
                            preDiningMerchantOrderId = preDiningMerchantOrderId,
                            showPaymentPending = showPaymentPending,
                            showCancelConfirm = showCancelConfirm,
                            showRefundConfirm = showRefundConfirm
                    )
                }
            } else if (detail.canContinuePayment == true &&
                            !detail.isInactiveForServiceUI &&
                            !detail.allowsPayment
            ) {
                // The hint appears only when no action flag applies, canContinuePayment is exactly
                // true (null counts as false), and the order is active for the service UI. For
                // example, canContinuePayment true with all six action flags false shows the hint.
                L10nText(
                        resId = R.string.orders_payment_pending_hint,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
}
