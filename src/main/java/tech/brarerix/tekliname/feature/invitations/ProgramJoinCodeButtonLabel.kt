/*
 * Shows the localized text for the button that submits a program join code, drawn inside a row.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable internal fun RowScope.ProgramJoinCodeButtonLabel(language: AppLanguage) { WText(WallDisplayL10n.programJoinCodeGo(language), language) }
