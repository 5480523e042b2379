package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Full-width, error-coloured text showing the board's failure reason.
internal class BoardErrorReason(val reason: String, val language: AppLanguage) : Function3<LazyItemScope, Composer, Int, Unit> {

  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    // Output is reused only when the flags report no change and the composer is skipping.
    // Otherwise the text is rebuilt.
    if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
    else {
      if (isTraceInProgress()) {
        traceEventStart(
            -2014989658,
            changed,
            -1,
            "tech.brarerix.tekliname.feature.profile.BoardContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WeddingPlanBoardScreen.kt:780)",
        )
      }
      // The reason string is shown verbatim. Its colour is read from the theme's error colour on
      // each pass, so a theme change recolours it when this item recomposes.
      ThemedText(
          reason,
          Modifier.fillMaxWidth(), language,
          MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).bodySmall
              .copy(color = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).error),
          null, null, null, null, 0, 0, false, composer, 48, 0, 2032,
      )
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
