/*
 * Shows a full-screen dialog that previews a template's HTML, drawing on two sources: a
 * TemplateDetailViewModel keyed per template for detail, purchase and payment state, and a direct
 * API call that resolves the preview URL off the main thread. When the view model publishes an
 * editor invitation id, the dialog passes it with the template id to onConfirm, tells the view
 * model the route is consumed, then closes itself. While a payment is pending, a separate alert is
 * drawn. templatePrimaryActionTitle picks the main button label from wedding-plan pick mode, price
 * and purchase state.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/** 模板 H5 预览弹窗，附带购买与编辑入口。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TemplateHtmlPreviewDialog(
    templateId: Int,
    language: AppLanguage,
    onDismiss: () -> Unit,
    onConfirm: (Int, Int) -> Unit,
) {
    val context = LocalContext.current
    // remember builds the API client once per composition instead of on every recomposition, and
    // it is given the application context rather than the current one.
    val api = remember {
        TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
    }
    // The key includes templateId, so each template gets its own view model instance under the
    // same owner instead of reusing another template's state.
    val detailVm: TemplateDetailViewModel = viewModel(
        key = "preview-$templateId",
        factory = TemplateDetailViewModel.factory(context, templateId),
    )
    val item by detailVm.detail.collectAsState()
    val preparing by detailVm.isPreparing.collectAsState()
    val purchasing by detailVm.isPurchasing.collectAsState()
    val paymentPending by detailVm.paymentPending.collectAsState()
    val editorInvitationId by detailVm.editorInvitationId.collectAsState()
    val detailError by detailVm.errorMessage.collectAsState()

    // Runs on first composition and again only when templateId changes, not on recomposition.
    LaunchedEffect(templateId) {
        detailVm.load()
    }

    // These states are keyed on templateId, so they start fresh for a new template, matching the
    // reset at the top of the effect below.
    var previewUrl by remember(templateId) { mutableStateOf<String?>(null) }
    var previewLoading by remember(templateId) { mutableStateOf(true) }
    var previewError by remember(templateId) { mutableStateOf<String?>(null) }

    LaunchedEffect(templateId) {
        previewLoading = true
        previewError = null
        // Clearing the URL first keeps a previous template's page from showing while the new one
        // loads.
        previewUrl = null
        try {
            previewUrl = withContext(Dispatchers.IO) {
                fetchPreviewHtml(api, templateId)
            }
        } catch (e: Exception) {
            // Falls back to a fixed message when the exception carries none.
            previewError = e.message ?: "\u65e0\u6cd5\u6253\u5f00\u9884\u89c8"
        } finally {
            // In finally, so the spinner ends on both success and failure.
            previewLoading = false
        }
    }

    // Runs on every change of editorInvitationId. Null values, including the initial one, do
    // nothing.
    LaunchedEffect(editorInvitationId) {
        val id = editorInvitationId
        if (id != null) {
            onConfirm(id, templateId)
            // Called before onDismiss so the view model is told while the dialog is still
            // composed.
            detailVm.consumeEditorRoute()
            onDismiss()
        }
    }

    // Drawn outside the Dialog. The button and an outside tap both only dismiss the pending state.
    if (paymentPending) {
        AlertDialog(
            onDismissRequest = { detailVm.dismissPaymentPending() },
            confirmButton = {
                TextButton(onClick = { detailVm.dismissPaymentPending() }) {
                    Text(TEXT.paymentConfirm.t(language))
                }
            },
            title = { Text(TEXT.paymentTitle.t(language)) },
            text = { Text(TEXT.paymentText.t(language)) },
        )
    }

    // Turning off the platform default width lets the Scaffold's fillMaxSize span the whole
    // window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .testTag("template.h5.preview"),
            topBar = {
                TopAppBar(
                    title = { Text(TEXT.previewTitle.t(language)) },
                    navigationIcon = {
                        TextButton(onClick = onDismiss) {
                            Text(
                                TEXT.close.t(language),
                                modifier = Modifier.testTag("template.h5.navigation.close"),
                            )
                        }
                    },
                )
            },
            bottomBar = {
                PreviewBottomBar(
                    item = item,
                    preparing = preparing,
                    purchasing = purchasing,
                    detailVm = detailVm,
                    uiLanguage = language,
                )
            },
        ) { padding ->
            TemplateHtmlPreviewContent(
                padding = padding,
                language = language,
                isPreviewLoading = previewLoading,
                previewUrl = previewUrl,
                previewError = previewError,
                errorMessage = detailError,
            )
        }
    }
}

/** 主按钮文案：婚礼策划选模板时为“选用”，否则为“使用”，付费且未购买时提示购买。 */
fun templatePrimaryActionTitle(item: TemplateDetailDto, language: AppLanguage): String {
    // Pick mode is checked first and overrides the branches below. A null price counts as 0.0, so
    // a template without a price is treated as free. For example, price 9.9 and not purchased
    // gives the first pick label, and purchased gives the second.
    if (WeddingPlanTemplatePickStore.isActive()) {
        if ((item.price ?: 0.0) > 0.0 && !item.purchased) {
            return if (language == AppLanguage.UG)
                "\u0633\u06d0\u062a\u0649\u06cb\u0627\u0644\u063a\u0627\u0646\u062f\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646"
            else
                "\u8d2d\u4e70\u540e\u9009\u7528"
        }
        return if (language == AppLanguage.UG)
            "\u062c\u06d5\u0632\u0645\u0644\u06d5\u0634\u062a\u06c8\u0631\u06c8\u0634"
        else
            "\u786e\u8ba4\u9009\u7528"
    }
    // Outside pick mode, purchase is checked before price, so a purchased 9.9 template shows the
    // same label as a free one.
    val useTitle = "\u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0634"
    if (item.purchased) {
        // The test is != UG, so every language other than UG gets the non-UG text.
        return if (language != AppLanguage.UG) "\u4f7f\u7528\u6a21\u677f" else useTitle
    }
    // Only a positive price that has not been purchased reaches this branch. Free templates fall
    // through to the plain use label.
    if ((item.price ?: 0.0) > 0.0) {
        return if (language == AppLanguage.UG)
            "\u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634 / \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0634"
        else
            "\u8d2d\u4e70\u5e76\u4f7f\u7528"
    }
    return if (language != AppLanguage.UG) "\u4f7f\u7528\u6a21\u677f" else useTitle
}
