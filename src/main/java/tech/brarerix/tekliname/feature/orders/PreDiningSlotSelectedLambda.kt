/*
 * Wraps a coroutine scope, the API client, the merchant order id, the language and a fixed set of
 * Compose state holders into one object that can be passed wherever a callback taking a slot key
 * string is expected. Each call hands these captured values, plus the given key, to
 * handleSlotSelected. The caller therefore only has to supply the key. The holders are kept by
 * reference, so any writes made through them downstream are seen by composables that read the same
 * holder objects.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Implements the function type (String) -> Unit, so an instance can go to any parameter of that
 * type. language and merchantOrderId are plain values fixed at construction, so a different
 * language or order needs a new instance.
 */
internal class PreDiningSlotSelectedLambda(
    private val scope: CoroutineScope,
    private val preOrderSlots: MutableState<List<PreOrderSlotUi>>,
    private val errorMessage: MutableState<String?>,
    private val language: AppLanguage,
    private val isSubmitting: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val enabled: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val merchantOrderId: Int,
    private val disabledHint: MutableState<String>,
    private val showsBanquetSlots: MutableState<Boolean>,
    private val menu: MutableState<PreDiningMenuDto?>,
    private val draftLines: MutableState<List<PreDiningLineDto>>,
    private val preSubtotal: MutableState<String>,
    private val menuHint: MutableState<String?>,
    private val preOrderEditable: MutableState<Boolean>,
    private val preOrderLockBanner: MutableState<String>,
    private val activeCategoryId: MutableState<String?>,
    private val categories: MutableState<List<PreDiningDisplayCategory>>,
    private val displayItems: MutableState<List<PreDiningDisplayItem>>,
    private val cartCount: MutableIntState,
) : (String) -> Unit {
    /**
     * slotKey is the only input that changes per call; every other argument comes from the
     * constructor.
     */
    override fun invoke(slotKey: String) {
        // Named arguments matter here because many parameters share types such as
        // MutableState<Boolean>. Swapping two of them by position would still compile but would
        // write to the wrong state.
        handleSlotSelected(
            scope = scope,
            preOrderSlots = preOrderSlots,
            errorMessage = errorMessage,
            language = language,
            isSubmitting = isSubmitting,
            isLoading = isLoading,
            enabled = enabled,
            api = api,
            merchantOrderId = merchantOrderId,
            disabledHint = disabledHint,
            showsBanquetSlots = showsBanquetSlots,
            menu = menu,
            draftLines = draftLines,
            preSubtotal = preSubtotal,
            menuHint = menuHint,
            preOrderEditable = preOrderEditable,
            preOrderLockBanner = preOrderLockBanner,
            activeCategoryId = activeCategoryId,
            categories = categories,
            displayItems = displayItems,
            cartCount = cartCount,
            slotKey = slotKey,
        )
    }
}
