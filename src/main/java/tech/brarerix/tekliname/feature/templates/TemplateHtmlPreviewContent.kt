/*
 * Renders a padded, full-size preview area in one of three states: a centered spinner while
 * loading, a full-size web view for a non-blank URL, or centered fallback text. Loading is checked
 * first, so a URL passed while loading is not shown yet. An optional error message is laid over
 * whichever state is shown.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationWebView

@Composable
internal fun TemplateHtmlPreviewContent(
    padding: PaddingValues,
    language: AppLanguage,
    isPreviewLoading: Boolean,
    previewUrl: String?,
    previewError: String?,
    errorMessage: String?
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.TopStart
    ) {
        if (isPreviewLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (!previewUrl.isNullOrBlank()) {
            InvitationWebView(
                url = previewUrl,
                modifier = Modifier.fillMaxSize().testTag("template.h5.preview.content")
            )
        } else {
            // An explicit previewError wins; otherwise the text is chosen only by whether language
            // is UG, so every other language gets the second string.
            Text(
                text = previewError ?: if (language == AppLanguage.UG) "ئالدىن كۆرۈش ئېچىلمىدى" else "无法打开预览",
                modifier = Modifier.align(Alignment.Center)
            )
        }
        // Box draws its children in order, so this text, drawn last, sits above the web view.
        errorMessage?.let { message ->
            Text(
                text = message,
                modifier = Modifier.align(Alignment.TopCenter).padding(12.dp),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
