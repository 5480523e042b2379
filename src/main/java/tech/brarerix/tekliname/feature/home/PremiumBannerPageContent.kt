/*
 * Renders one page of the home banner pager. The banner image fills the page. For banners whose
 * link type is not app download, a dark bottom gradient and an optional white title are drawn over
 * the image. The title sits at the bottom start and is capped at two lines with an ellipsis.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun PagerScope.PremiumBannerPageContent(
    state: HomeUiState,
    language: AppLanguage,
    page: Int,
) {
    // page must be a valid index into state.banners; an out-of-range index throws.
    val banner = state.banners[page]
    // Link type is trimmed and lowercased first, so " App_Download " matches; a null link type
    // never matches.
    val isAppDownload = banner.linkType?.trim()?.lowercase() == "app_download"
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        RemoteImage(
            banner.imageUrl(),
            Modifier.fillMaxSize(),
            0,
        )
        // App download banners are shown without the gradient and title overlay
        if (!isAppDownload) {
            // Gradient darkens toward the bottom so the white title stays readable over bright
            // images.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.08f),
                                Color.Black.copy(alpha = 0.72f)
                            )
                        )
                    )
            )
            // A title that is blank after trimming is not drawn, leaving only the image and
            // gradient.
            val title = banner.title(language).trim()
            if (title.isNotEmpty()) {
                ThemedText(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(16.dp),
                    language = language,
                    style = MaterialTheme.typography.titleMedium.copy(color = Color.White),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
