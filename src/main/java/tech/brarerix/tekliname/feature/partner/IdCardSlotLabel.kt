/*
 * Renders the upload-slot button text for an ID card image inside a Row, choosing the wording from
 * whether a URL is present.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

// Button label: "upload" while no image is set, "replace" otherwise
@Suppress("ComposableNaming", "FunctionName", "FunctionNaming")
@Composable
private fun RowScope.IdCardSlotLabel(
    language: AppLanguage,
    url: String,
) {
    // A whitespace-only URL counts as empty through isBlank; both language variants go to
    // WallDisplayL10n.t together with the language.
    Text(
        WallDisplayL10n.t(
            language,
            if (url.isBlank()) "上传" else "更换",
            if (url.isBlank()) "يۈكلە" else "ئالماشتۇر"
        )
    )
}
