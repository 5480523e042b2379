/*
 * Shows the localized upload-video label inside a row, taking the string from WallDisplayL10n and
 * passing it to WText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable internal fun RowScope.ProgramUploadVideoLabel(language: AppLanguage) { WText(WallDisplayL10n.programUploadVideo(language), language) }
