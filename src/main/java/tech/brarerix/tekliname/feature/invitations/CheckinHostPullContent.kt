/*
 * Renders the host's check-in screen from a CheckinHostUiState as one scrolling column: a
 * subtitle, the QR code area, an optional save button, and then attendance stats and recent
 * check-ins. The QR area picks one view from the state's loading flag, bitmap and URL. The save
 * button and the stats sections appear only when their data is present. Early returns from the
 * column end the layout once data runs out, so later sections depend on earlier ones.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CheckinHostPullContent(
    language: AppLanguage,
    state: CheckinHostUiState,
    context: Context,
) {
    // verticalScroll comes before padding, so the 20dp inset scrolls with the content instead of
    // staying fixed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        L10nText(
            R.string.checkin_host_qrcode_subtitle,
            modifier = Modifier.fillMaxWidth(),
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Branches are checked in order, so only the first match shows.
            when {
                // The spinner shows only while nothing can be displayed. A reload that already has
                // a bitmap keeps showing that bitmap.
                state.isLoading && state.qrcodeBitmap == null -> {
                    CircularProgressIndicator()
                }

                // A local bitmap takes priority over qrcodeUrl when both are set.
                state.qrcodeBitmap != null -> {
                    AsyncImage(
                        model = state.qrcodeBitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .size(240.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Fit,
                    )
                }

                // The URL is used only when there is no bitmap and the URL is non-null and not
                // blank.
                !state.qrcodeUrl.isNullOrBlank() -> {
                    AsyncImage(
                        model = state.qrcodeUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(240.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Fit,
                    )
                }

                else -> {
                    // This branch is reached only when not loading, with no bitmap and a null or
                    // blank URL.
                    L10nText(R.string.checkin_generate_failed, language = language)
                }
            }
        }

        // Copying the value into a local lets the null check smart-cast it for the click lambda.
        val qrcodeBitmap = state.qrcodeBitmap
        // Saving is offered only for a bitmap. A QR shown from a URL has no save button.
        if (qrcodeBitmap != null) {
            Button(
                onClick = {
                    saveBitmapToGallery(context, qrcodeBitmap, language)
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                CheckinHostSaveToAlbumLabel(language)
            }
        }

        // Null stats end the column here, so neither the stats title nor the recent list is shown.
        val stats = state.stats ?: return@Column
        L10nText(
            R.string.checkin_stats_title,
            language = language,
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A missing count shows as 0. Equal weights split the row width evenly among the three
            // cards.
            StatCard(stringResource(R.string.checkin_stat_total), stats.total ?: 0, Modifier.weight(1f))
            StatCard(stringResource(R.string.checkin_stat_checked_in), stats.checkedIn ?: 0, Modifier.weight(1f))
            StatCard(stringResource(R.string.checkin_stat_not_checked_in), stats.notCheckedIn ?: 0, Modifier.weight(1f))
        }

        // A null or empty list returns early, so the recent heading never appears without rows
        // below it.
        val recent = stats.recentCheckins?.takeIf { it.isNotEmpty() } ?: return@Column
        L10nText(
            R.string.checkin_recent_title,
            language = language,
            fontWeight = FontWeight.Bold,
        )
        // The rows are added straight into the scrolling column, so a long list makes the whole
        // screen scroll.
        recent.forEach { item -> RecentCheckinRow(item, language) }
    }
}
