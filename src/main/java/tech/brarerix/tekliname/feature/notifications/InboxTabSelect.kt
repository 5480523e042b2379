/*
 * Click handler that writes its tab into the shared selected-tab state, which switches the inbox
 * to that tab.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.runtime.MutableState
import kotlin.Function0

internal class InboxTabSelect(
    private val item: NotificationsInboxTab,
    private val tabDelegate: MutableState<NotificationsInboxTab>,
) : Function0<Unit> {
    override fun invoke() {
        tabDelegate.value = item
    }
}
