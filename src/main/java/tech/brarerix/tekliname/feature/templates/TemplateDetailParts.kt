/*
 * Holds the pieces of the template detail page, its preview dialog and the templates list. Detail
 * pieces take their flags from the caller and call TemplateDetailViewModel: toggleFavorite for the
 * heart and useTemplate for the main button. PreviewBottomBar reuses that button, so the dialog
 * and the page share one action and one busy display. List pieces handle plan-pick mode through
 * WeddingPlanTemplatePickStore and TemplatesViewModel, while fetchPreviewHtml and TEXT supply the
 * preview dialog's URL and localized texts.
 */
package tech.brarerix.tekliname.feature.templates

import android.net.Uri
import android.widget.VideoView
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun TemplateDetailTitle(detail: TemplateDetailDto?, language: AppLanguage) {
    // Before the detail loads the title is empty; a long name is cut to one line.
    ThemedText(detail?.displayName(language).orEmpty(), language = language, maxLines = 1)
}

/** Back: the caller's close when given, else the back stack. */
@Composable
internal fun TemplateDetailNavIcon(onClose: (() -> Unit)?, navController: NavHostController) {
    // When onClose is set, invoke() returns Unit, which is non-null, so the elvis branch pops the
    // back stack only when onClose is null.
    IconButton(onClick = { onClose?.invoke() ?: navController.popBackStack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
    }
}

/** The favourite toggle, offered only to a logged-in user once the template has loaded. */
@Composable
internal fun RowScope.TemplateDetailActions(
    isLoggedIn: Boolean,
    vm: TemplateDetailViewModel,
    isTogglingFavorite: Boolean,
    detail: TemplateDetailDto?,
    isFavorited: Boolean,
) {
    if (!isLoggedIn || detail == null) return
    // Disabled while a toggle is in flight, so repeated taps cannot start a second toggle before
    // the first settles.
    IconButton(onClick = { vm.toggleFavorite() }, enabled = !isTogglingFavorite) {
        // A favourited template shows a filled heart in the error colour and describes the action
        // as removing; otherwise it shows an outlined heart in the normal colour.
        Icon(
            if (isFavorited) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = stringResource(if (isFavorited) R.string.favorites_remove else R.string.favorites_title),
            tint = if (isFavorited) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** Use the template: a paid one not yet bought goes through the purchase first. */
@Composable
internal fun TemplateDetailBottomPrimary(
    vm: TemplateDetailViewModel,
    isPreparing: Boolean,
    isPurchasing: Boolean,
    t: TemplateDetailDto,
    language: AppLanguage,
) {
    // The purchase-required text is resolved in the current language at tap time and handed to the
    // view model with the tap.
    Button(
        onClick = { vm.useTemplate(WeddingPlanStringRes.get(R.string.templates_purchase_required, language)) },
        enabled = !isPreparing && !isPurchasing,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Either busy flag disables the button and replaces its label with a small spinner.
        if (isPreparing || isPurchasing) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            ThemedText(templatePrimaryActionTitle(t, language), language = language)
        }
    }
}

@Composable
internal fun TemplateDetailBottomPreview(showPreviewDialog: MutableState<Boolean>, language: AppLanguage) {
    // Only raises the flag; the dialog itself is drawn by whatever reads showPreviewDialog.
    OutlinedButton(onClick = { showPreviewDialog.value = true }) {
        ThemedText(WeddingPlanStringRes.get(R.string.templates_preview, language), language = language)
    }
}

/** The template's video when it has one, else its preview images side by side. */
@Composable
internal fun TemplateMediaSection(videoUrl: String?, imageUrls: List<String>) {
    // A video takes precedence: when videoUrl is set the images are ignored, and with neither
    // nothing is drawn. The URI is set in factory, which runs when the VideoView is created.
    if (videoUrl != null) {
        AndroidView(
            factory = { context -> VideoView(context).apply { setVideoURI(Uri.parse(videoUrl)) } },
            modifier = Modifier.fillMaxWidth().height(360.dp),
        )
    } else if (imageUrls.isNotEmpty()) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each preview image is 220 by 390 dp, scrolled sideways.
            items(imageUrls) { url ->
                PosterImage(url = url, modifier = Modifier.size(width = 220.dp, height = 390.dp), cornerRadius = 16)
            }
        }
    }
}

@Composable
internal fun TemplateDescriptionText(text: String, language: AppLanguage) {
    ThemedText(text, language = language, style = MaterialTheme.typography.bodyMedium)
}

@Composable
internal fun TemplateTagChip(tag: String) {
    // The click does nothing; the chip only displays the tag.
    SuggestionChip(onClick = {}, label = { Text(tag, style = MaterialTheme.typography.labelMedium) })
}

/** The list's top-bar actions: in plan-pick mode, leaving that mode. */
@Composable
internal fun RowScope.TemplatesListActions(
    isPlanPickMode: Boolean,
    vm: TemplatesViewModel,
    language: AppLanguage,
    planPickActive: MutableState<Boolean>,
) {
    if (!isPlanPickMode) return
    // Cancelling clears the shared pick store, turns off the local flag and resets the category to
    // all, so the list leaves plan-pick mode in both places.
    TextButton(onClick = {
        WeddingPlanTemplatePickStore.clear()
        planPickActive.value = false
        vm.setCategory("all", language)
    }) {
        ThemedText(WeddingPlanStringRes.get(R.string.common_cancel, language), language = language)
    }
}

/** Plan-pick mode: the list is choosing the template for a wedding plan. */
@Composable
internal fun PlanPickBanner(language: AppLanguage) {
    // Shown above the list in plan-pick mode, in the primary container colours.
    Surface(
        color = MaterialTheme.colorScheme.primaryContainer,
        shape = MaterialTheme.shapes.medium,
        modifier = Modifier.fillMaxWidth(),
    ) {
        ThemedText(
            WeddingPlanStringRes.get(R.string.wedding_plans_pick_template, language),
            language = language,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}

@Composable
internal fun LoadingPlaceholder() {
    // Both placeholders fill the width with 48 dp padding, so they sit centred where the list
    // would be.
    Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun EmptyPlaceholder() {
    Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
        // This one takes no language, so its text comes from stringResource.
        Text(stringResource(R.string.templates_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The preview dialog's bottom bar: the same use/purchase action as the detail page. */
@Composable
internal fun PreviewBottomBar(
    item: TemplateDetailDto?,
    preparing: Boolean,
    purchasing: Boolean,
    detailVm: TemplateDetailViewModel,
    uiLanguage: AppLanguage,
) {
    // Nothing is drawn until the template has loaded.
    val t = item ?: return
    Surface(tonalElevation = 3.dp) {
        Box(Modifier.fillMaxWidth().padding(16.dp)) {
            TemplateDetailBottomPrimary(detailVm, preparing, purchasing, t, uiLanguage)
        }
    }
}

/** The URL of the template's own preview page. */
internal suspend fun fetchPreviewHtml(api: TekliNameApi, templateId: Int): String =
    api.fetchTemplatePreview(templateId).previewH5Url?.takeIf { it.isNotBlank() }
        ?: throw IllegalStateException()

/** The preview dialog's texts, from the string resources. */
internal object TEXT {
    // Holds only the resource id and resolves it on each call, so the texts follow the language
    // passed in when the dialog draws.
    class Res(@StringRes private val id: Int) {
        fun t(language: AppLanguage): String = WeddingPlanStringRes.get(id, language)
    }

    val previewTitle = Res(R.string.templates_preview)
    val close = Res(R.string.common_close)
    val paymentTitle = Res(R.string.templates_purchase_now)
    val paymentText = Res(R.string.templates_payment_pending)
    val paymentConfirm = Res(R.string.push_ok)
}
