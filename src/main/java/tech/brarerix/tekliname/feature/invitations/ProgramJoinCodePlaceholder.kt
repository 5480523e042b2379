package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Supplies the placeholder text for the program join-code input, looked up in WallDisplayL10n for
 * the given language.
 */
@Composable internal fun ProgramJoinCodePlaceholder(language: AppLanguage) { WText(WallDisplayL10n.programJoinCodePh(language), language) }
