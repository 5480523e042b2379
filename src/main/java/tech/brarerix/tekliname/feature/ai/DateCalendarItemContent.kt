package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantCalendarHighlightDto

class DateCalendarItemContent(
    private val items: List<AssistantCalendarHighlightDto>,
    private val onDatePick: (String) -> Unit,
    private val language: AppLanguage
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, flags: Int) {
        var scoped = flags
        // When the caller left the scope bits unset, record whether the scope changed (0x4) or not
        // (0x2).
        if ((flags and 0x6) == 0) {
            scoped = flags or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        // Same for the index: 0x20 if changed, 0x10 if not.
        if ((flags and 0x30) == 0) {
            scoped = scoped or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // Skips only when the masked flags equal 0x92, meaning scope and index are unchanged, and
        // the composer allows skipping.
        if ((scoped and 0x93) == 0x92 && composer.skipping) { composer.skipToGroupEnd(); return }
        val item = items[index]
        val content: @Composable () -> Unit = {
            val date = item.date
            if (date != null) {
                Surface(
                    modifier = Modifier.clickable { onDatePick(date) },
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
                ) {
                    DateCalendarItemText(date, language, item)
                }
            }
        }
        // Compiled composable lambdas take the composer and change flags as extra arguments.
        @Suppress("UNCHECKED_CAST")
        val render = content as (Composer, Int) -> Unit
        render(composer, 0)
    }
}
