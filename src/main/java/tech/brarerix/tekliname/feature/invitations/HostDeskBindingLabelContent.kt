/*
 * Renders the text label for one host desk binding in a lazy list, with a localized marker
 * appended when the binding is preferred.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostDeskBindingDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n

class HostDeskBindingLabelContent(
    private val items: List<HostDeskBindingDto>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val b = items[index]
        // Null or blank names fall back to the merchant id, so id 42 gives "#42" and a null id
        // gives "#0".
        val name = b.merchantName?.takeIf { it.isNotBlank() } ?: "#${b.merchantId ?: 0}"
        // A null isPreferred counts as not preferred.
        val suffix = if (b.isPreferred == true) {
            " · " + WallDisplayL10n.t(language, "首选", "ئالدىنلىق")
        } else {
            ""
        }
        Text(text = "$name$suffix")
    }
}
