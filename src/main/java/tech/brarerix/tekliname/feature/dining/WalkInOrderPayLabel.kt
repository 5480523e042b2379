/*
 * Builds a pay button's content from the unpaid amount in a localized template, preceded by a
 * small spinner while the caller marks a payment as in progress.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.WalkInOrderPayLabel(
    language: AppLanguage,
    unpaidAmount: Double,
    isPaying: MutableState<Boolean>
) {
    // Reading isPaying.value during composition makes this label recompose whenever the caller
    // flips the flag.
    if (isPaying.value) {
        // The onPrimary color gives the spinner the same content color as text on a
        // primary-colored button.
        CircularProgressIndicator(
            Modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
    }
    ThemedText(
        WeddingPlanStringRes.get(R.string.walk_in_pay_fmt, language).format(unpaidAmount),
        language = language,
        fontWeight = FontWeight.SemiBold
    )
}
