/*
 * Renders the operator-phone label through WText, using one language both to look up the text and
 * for WText itself.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable
internal fun operatorPhoneLabel(language: AppLanguage) {
    WText(WallDisplayL10n.operatorPhone(language), language = language)
}
