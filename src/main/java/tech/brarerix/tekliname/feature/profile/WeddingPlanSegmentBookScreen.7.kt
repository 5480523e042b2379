package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.ui.LocalAppLanguage

/** Parses "H:mm" (or "H.mm"); falls back to 12:00. */
private fun parseBookStartTime(raw: String): Pair<Int, Int> {
    val trimmed = raw.trim()
    val parts = trimmed.split(':', '.')
    if (parts.size >= 2) {
        val h = parts[0].toIntOrNull()
        // Only the first two minute digits are read, so "9:305" parses as 9:30.
        val m = parts[1].take(2).toIntOrNull()
        // Out-of-range values such as "24:00" or "7:75" fall back to 12:00.
        if (h != null && m != null && h in 0..23 && m in 0..59) return h to m
    }
    return 12 to 0
}

@Composable
private fun BookImagePreviewDialog(
    urls: List<String>,
    initialIndex: Int,
    onDismiss: () -> Unit,
) {
    val appLang: AppLanguage = LocalAppLanguage.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            val pagerState = rememberPagerState(initialPage = initialIndex, pageCount = { urls.size })
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                BookImagePreviewPage(urls[page])
            }
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
            ) { BookImagePreviewCloseLabel(appLang) }
        }
    }
}

@Composable
private fun priceLine(dto: SegmentAvailabilityItemDto): String? {
    val ct = dto.contractTotal ?: return null
    // A zero or negative total shows no price line.
    if (ct <= 0) return null
    val dep = dto.depositPayAmount ?: ct
    // The hint appears only when the deposit is below the total by more than 0.001, so float noise
    // never shows a "deposit" equal to the total. A missing deposit counts as the full total and
    // falls through to the reference price.
    return if (dto.showDepositHint == true && dep < ct - 0.001) {
        // toInt() truncates, so 1999.9 shows as 1999.
        stringResource(R.string.wedding_plans_book_price_with_deposit, ct.toInt(), dep.toInt())
    } else {
        stringResource(R.string.wedding_plans_book_reference_price, ct.toInt())
    }
}

/**
 * URLEncoder turns a space into "+", so "a b" becomes "a+b". Decode it only with
 * decodeSegmentBookArg.
 */
fun encodeSegmentBookArg(value: String): String =
    URLEncoder.encode(value, StandardCharsets.UTF_8.toString())

fun decodeSegmentBookArg(value: String): String =
    URLDecoder.decode(value, StandardCharsets.UTF_8.toString())
