/*
 * Draws the privilege highlight at a given index as a PrivilegeCard, using the language and VIP
 * flag held by this instance.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MembershipPrivilegeHighlight

class MembershipPrivilegesItemContent(
    private val items: List<MembershipPrivilegeHighlight>,
    private val language: AppLanguage,
    private val isVip: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val highlight = items[index]
        PrivilegeCard(highlight, language, isVip)
    }
}
