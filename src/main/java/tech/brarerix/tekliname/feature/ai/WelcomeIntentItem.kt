package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntent

/** Grid item content: a clickable card for the welcome intent at a given index. */
internal fun welcomeIntentItem(
    items: List<Any?>,
    onTap: (AssistantWelcomeIntent) -> Unit,
    language: AppLanguage,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val intent = items[index] as AssistantWelcomeIntent
    val onClick = remember(onTap, intent) { { onTap(intent) } }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
        content = { WelcomeIntentContent(intent, language) },
    )
}
