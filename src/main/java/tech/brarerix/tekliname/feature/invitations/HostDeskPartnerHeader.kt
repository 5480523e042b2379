/*
 * Builds lazy-list item content for the partner section heading: a medium title with 8dp of space
 * above it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Returns a lambda with a LazyItemScope receiver instead of emitting UI, so the caller can pass it
 * directly as item content.
 */
internal fun HostDeskPartnerHeader(language: AppLanguage): @Composable LazyItemScope.() -> Unit = {
    Text(
        WallDisplayL10n.t(language, "合作商户", "ھەمكارلىق دۇكان"),
        style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp),
    )
}
