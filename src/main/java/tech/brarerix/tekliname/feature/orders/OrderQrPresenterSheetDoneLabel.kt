/*
 * Renders a semibold text label for the QR presenter sheet, with its wording chosen by tr from the
 * given language.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import tech.brarerix.tekliname.core.AppLanguage

/**
 * The RowScope receiver means this can only be called inside a Row's content lambda.
 */
@Composable
internal fun RowScope.OrderQrPresenterSheetDoneLabel(
    language: AppLanguage
) {
    Text(
        text = tr(language, "完成", "تمام"), // Label на текущем языке
        fontWeight = FontWeight.SemiBold
    )
}
