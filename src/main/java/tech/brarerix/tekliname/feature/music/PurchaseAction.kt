/*
 * Click callback for buying a music item: it sets the login hint flag when the user is logged out,
 * and otherwise makes item the purchase target.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto

internal class PurchaseAction(
    private val isLoggedIn: Boolean,
    private val item: BackgroundMusicItemDto,
    private val showLoginHint: MutableState<Boolean>,
    private val purchaseTarget: MutableState<BackgroundMusicItemDto?>,
) : () -> Unit {
    override fun invoke() {
        // isLoggedIn is captured when the object is built, so a later login change takes effect
        // only in a rebuilt instance.
        if (!isLoggedIn) {
            showLoginHint.value = true
        } else {
            purchaseTarget.value = item
        }
    }
}
