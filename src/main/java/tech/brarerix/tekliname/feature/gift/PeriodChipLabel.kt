/*
 * Chip label that renders period.label(language) through ThemedText, so the text depends on both
 * the period and the language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftStatsPeriod
import tech.brarerix.tekliname.ui.ThemedText

internal class PeriodChipLabel(
    private val period: GiftStatsPeriod,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(period.label(language), language = language)
    }
}
