/*
 * Renders a read-only order row, picking the order by index and passing it to HostDeskOrderRow
 * with accepting disabled, busy off and empty decision handlers, while the setup and control
 * callbacks are forwarded unchanged.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

/** Read-only order row: no accept, reject, verify or finish actions. */
class HostDeskOrderItemContent(
    private val items: List<HostDeskOrderItemDto>,
    private val language: AppLanguage,
    private val onOpenSetup: (HostDeskOrderItemDto) -> Unit,
    private val onOpenControl: (HostDeskOrderItemDto) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws when index is outside items, so the list's item count must match this list's
        // size.
        val o = items[index]
        HostDeskOrderRow(
            o = o,
            language = language,
            canAccept = false,
            busy = false,
            onAccept = {},
            onReject = {},
            onStartVerify = {},
            onFinish = {},
            onOpenSetup = onOpenSetup,
            onOpenControl = onOpenControl,
        )
    }
}
