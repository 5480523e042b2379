/*
 * Shows the label for a single-image upload button in a Row, switching the wording on whether
 * imageUrl is set.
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
private fun RowScope.SingleImageUploadLabel(
    language: AppLanguage,
    imageUrl: String,
) {
    // A URL of only spaces counts as unset through isBlank; both checks read the same imageUrl, so
    // the two variants always agree.
    Text(
        WallDisplayL10n.t(
            language,
            if (imageUrl.isBlank()) "上传" else "更换",
            if (imageUrl.isBlank()) "يۈكلە" else "ئالماشتۇر"
        )
    )
}
