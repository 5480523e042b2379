package tech.brarerix.tekliname.feature.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Row content that shows the localized "common_ok" string for the given language. It is used as a
 * TextButton label.
 */
internal class OkButtonLabel(
    private val language: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        TextButton: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips only when the composer allows it and the flags show no forced recomposition (17
        // masks bits 0 and 4, expecting 16). The RowScope receiver is never read.
        if (changed and 17 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    tech.brarerix.tekliname.feature.main.K_L3,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.main.MainTabScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:397)",
                )
            }
            // No format arguments are passed, so the string is shown as stored for the chosen
            // language.
            L10nText(
                R.string.common_ok,
                arrayOf<Any>(),
                null,
                language,
                null,
                null,
                null,
                null,
                null,
                0,
                0,
                composer,
                0,
                0,
                2036,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

private val K_L3 = -1849468617
