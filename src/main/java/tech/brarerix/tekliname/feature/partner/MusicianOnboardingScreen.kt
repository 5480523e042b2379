/*
 * Shows a musician application form backed by MusicianOnboardingViewModel, with every input kept
 * in local Compose state rather than in the view model. On first composition the view model loads
 * any existing application, and whenever that application changes its values are copied into the
 * local fields. The submit button passes all local values back to the view model in one call. The
 * view-model state picks one of three bodies: a spinner, an approved view with a console button,
 * or the form, which shows only the stage name when the state marks it locked. Front ID-card OCR
 * and both legal-document blocks use a separately built TekliNameApi.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PartnerHubStatus
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Style choices as pairs: the first string of each pair is the value stored in styleTags and
 * submitted, and the second is only passed to WallDisplayL10n.t as the other-language label.
 */
private val MUSICIAN_STYLES = listOf(
    "婚礼" to "توي",
    "民族" to "milliy",
    "流行" to "pop",
    "古典" to "كلاسسىك",
    "电子" to "ئېلېktron",
    "其他" to "باشقا",
)

/**
 * onClose is wired to the top bar's close button and onOpenConsole only to the button in the
 * active-musician view; both default to doing nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicianOnboardingScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
    onOpenConsole: () -> Unit = {},
) {
    val context = LocalContext.current
    // viewModel() returns the same instance across recompositions for the current
    // ViewModelStoreOwner, so load results and submission progress survive redraws of the form.
    val vm: MusicianOnboardingViewModel = viewModel(factory = MusicianOnboardingViewModel.factory(context))
    val state by vm.state.collectAsState()
    // Form values live here rather than in the view model and reach it only at submit time;
    // remember keeps them across recompositions but not after the screen leaves composition.
    var realName by remember { mutableStateOf("") }
    var stageName by remember { mutableStateOf("") }
    var idNumber by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // A Set, so each tag can appear at most once; the chip group's toggle adds or removes it.
    var styleTags by remember { mutableStateOf(setOf<String>()) }
    var bio by remember { mutableStateOf("") }
    var portfolioText by remember { mutableStateOf("") }
    var idCardFront by remember { mutableStateOf("") }
    var idCardBack by remember { mutableStateOf("") }
    var agreeTerms by remember { mutableStateOf(false) }
    // Document versions reported by the terms block through onVersions, passed to submit as
    // agreedLegalDocs.
    var legalVersions by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Built once per composition from the application context and shared by the OCR callback and
    // both legal blocks.
    val legalApi = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var agreeCopyright by remember { mutableStateOf(false) }
    // Feeds the ID-card row's hint text and busy flag; ocrRunning is true only between the start
    // and end of one recognition attempt.
    var ocrHint by remember { mutableStateOf("") }
    var ocrRunning by remember { mutableStateOf(false) }

    // The Unit key makes load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.load()
    }
    // Keyed on the application object, so it reruns each time the view model publishes a different
    // one and overwrites anything typed with the stored values; a null application returns early
    // and leaves the fields as they are.
    LaunchedEffect(state.application) {
        val app = state.application ?: return@LaunchedEffect
        realName = app.realName.orEmpty()
        stageName = app.stageName.orEmpty()
        idNumber = app.idNumber.orEmpty()
        phone = app.phone.orEmpty()
        // A null list becomes empty, and a stored list with repeats collapses to one entry per
        // tag.
        styleTags = app.styleTags.orEmpty().toSet()
        bio = app.bio.orEmpty()
        // Mirrors the portfolio field's one-link-per-line layout: ["a", "b"] becomes "a\nb".
        portfolioText = app.portfolioUrls.orEmpty().joinToString("\n")
        idCardFront = app.idCardImages?.front.orEmpty()
        idCardBack = app.idCardImages?.back.orEmpty()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(WallDisplayL10n.t(language, "音乐家入驻申请", "مۇزىكانت بولۇش ئىلتىماسى")) },
                navigationIcon = { TextButton(onClick = onClose) { Text(WallDisplayL10n.t(language, "关闭", "تاقا")) } },
            )
        },
    ) { padding ->
        if (state.isLoading && state.application == null && !state.isMusician) {
            // The spinner shows only while loading with no application and no musician flag, so a
            // reload after an application is known keeps the form on screen.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { CircularProgressIndicator() }
        } else if (state.isMusician && state.hubStatus == PartnerHubStatus.ACTIVE) {
            // Requires both the musician flag and ACTIVE hub status; a musician with any other
            // status falls through to the form.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    WallDisplayL10n.t(language, "您已通过音乐家认证。", "مۇزىكانت دەلىللەندىڭىز."),
                )
                Button(onClick = onOpenConsole) {
                    Text(WallDisplayL10n.t(language, "打开音乐家后台", "مۇزىكانت باشقۇرۇشچىسى"))
                }
            }
        } else {
            // The scroll modifier comes after both paddings, so the scrolling region sits inside
            // them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                PartnerOnboardingHero(
                    language = language,
                    titleZh = "音乐家入驻申请",
                    titleUg = "مۇزىكانت بولۇش ئىلتىماسى",
                    subtitleZh = "上传曲库作品，审核通过后即可上架并获得收益。",
                    subtitleUg = "مۇزىكا ئەسەرلىرىڭىزنى يوللاڭ.",
                )
                // The banner is hidden only for NONE. statusDisplay and reviewNotes come from the
                // application and are null when none is loaded.
                if (state.hubStatus != PartnerHubStatus.NONE) {
                    PartnerStatusBanner(
                        language = language,
                        status = state.hubStatus,
                        statusDisplay = state.application?.statusDisplay,
                        reviewNotes = state.application?.reviewNotes,
                        pendingZh = "入驻申请审核中，通过前暂不可修改。",
                        pendingUg = "تەكشۈرۈلىۋاتىدۇ",
                        rejectedZh = "上次申请未通过，可修改后重新提交。",
                        rejectedUg = "قايتا تاپشۇرۇڭ",
                        approvedZh = "申请已通过。",
                        approvedUg = "ئۆتتى",
                        activeZh = "您已是认证音乐家。",
                        activeUg = "مۇزىكانت دەلىللەندى",
                    )
                }

                // When locked, only the stored stage name is shown, and nothing if it is null; no
                // inputs or submit button are composed, but the error text below still appears.
                if (state.formLocked) {
                    state.application?.stageName?.let { sn ->
                        Text(WallDisplayL10n.t(language, "艺名：$sn", "سەنئەت نامى: $sn"))
                    }
                } else {
                    // The same flag also switches the submit label to the resubmit wording.
                    if (state.showRejectedHint) {
                        Text(
                            WallDisplayL10n.t(language, "上次申请未通过，可修改后重新提交。", "قايتا تاپشۇرۇڭ"),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }

                    // Only the front side runs OCR. onFrontOcr sets ocrRunning, clears the hint,
                    // and wraps recognizeIdCard in runCatching so a thrown error becomes hint text
                    // (its message, or a fixed fallback when it has none) instead of escaping.
                    // ocrRunning is cleared before the outcome is read.
                    PartnerIdCardUploadRow(
                        language = language,
                        frontUrl = idCardFront,
                        backUrl = idCardBack,
                        onFrontChange = { idCardFront = it },
                        onBackChange = { idCardBack = it },
                        hintText = ocrHint,
                        uploading = ocrRunning,
                        onFrontOcr = { file ->
                            ocrRunning = true
                            ocrHint = ""
                            val ocr = runCatching { legalApi.recognizeIdCard(file) }
                            ocrRunning = false
                            val res = ocr.getOrNull()
                            val err = ocr.exceptionOrNull()?.let { it.message ?: "识别失败" }
                            if (err != null) ocrHint = err
                            else if (res != null) {
                                // On success, a server-reported ocrError replaces the completion
                                // message.
                                ocrHint = res.ocrError ?: WallDisplayL10n.t(language, "识别完成，请核对。", "تونۇلدى، تەكشۈرۈڭ")
                                // A null or blank OCR value leaves the typed field untouched: a
                                // realName of "" keeps the current name, while a non-blank
                                // idNumber replaces what the user entered.
                                res.realName?.takeIf { it.isNotBlank() }?.let { realName = it }
                                res.idNumber?.takeIf { it.isNotBlank() }?.let { idNumber = it }
                            }
                        },
                    )
                    // No validation happens at this level; each field's text is passed to submit
                    // unchanged.
                    OutlinedTextField(
                        value = realName,
                        onValueChange = { realName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "真实姓名", "ھەقىقىي ئىسىم"),
                            )
                        },
                    )
                    OutlinedTextField(
                        value = stageName,
                        onValueChange = { stageName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "艺名", "سەنئەت نامى"),
                            )
                        },
                    )
                    OutlinedTextField(
                        value = idNumber,
                        onValueChange = { idNumber = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "身份证号", "كىملىك كىم نومۇرى"),
                            )
                        },
                    )
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { phone = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "手机号", "تېلېفون"),
                            )
                        },
                    )
                    // Option keys stay the first string of each pair in either language, so
                    // selections match tags loaded from the application; toggling "流行" when the
                    // set is {"流行"} leaves it empty.
                    PartnerChipGroup(
                        language = language,
                        labelZh = "擅长风格",
                        labelUg = "ئۇسلۇب",
                        options = MUSICIAN_STYLES.map { (zh, ug) -> zh to WallDisplayL10n.t(language, zh, ug) },
                        selected = styleTags,
                        onToggle = { v ->
                            styleTags = if (v in styleTags) styleTags - v else styleTags + v
                        },
                    )
                    OutlinedTextField(
                        value = bio,
                        onValueChange = { bio = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "个人简介", "ئۆزىڭىز توغرىسىدا"),
                            )
                        },
                        minLines = 3,
                    )
                    // Each line is meant to hold one link, but the raw text, line breaks included,
                    // is what submit receives.
                    OutlinedTextField(
                        value = portfolioText,
                        onValueChange = { portfolioText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                WallDisplayL10n.t(language, "作品链接（每行一个）", "ئەسەر ئۇلانمىسى"),
                            )
                        },
                        minLines = 2,
                    )
                    // Two blocks for the same role split the documents by key: this one lists
                    // every document except musician_copyright and reports versions into
                    // legalVersions.
                    PartnerLegalAgreeBlock(
                        language = language,
                        api = legalApi,
                        role = PartnerLegalRole.MUSICIAN,
                        checked = agreeTerms,
                        onCheckedChange = { agreeTerms = it },
                        docFilter = { it.key != "musician_copyright" },
                        onVersions = { legalVersions = it },
                    )
                    // Lists only the musician_copyright document with its own checkbox; it passes
                    // no onVersions, so legalVersions comes from the block above alone.
                    PartnerLegalAgreeBlock(
                        language = language,
                        api = legalApi,
                        role = PartnerLegalRole.MUSICIAN,
                        checked = agreeCopyright,
                        onCheckedChange = { agreeCopyright = it },
                        docFilter = { it.key == "musician_copyright" },
                        agreeText = "我同意",
                        agreeTextUg = "قوشۇلىمەن",
                    )
                    // Sends every local value in one call, including unchecked agreements; the
                    // screen itself checks none of them.
                    Button(
                        onClick = {
                            vm.submit(
                                realName = realName,
                                stageName = stageName,
                                idNumber = idNumber,
                                phone = phone,
                                styleTags = styleTags,
                                bio = bio,
                                portfolioText = portfolioText,
                                idCardFront = idCardFront,
                                idCardBack = idCardBack,
                                agreeTerms = agreeTerms,
                                agreeCopyright = agreeCopyright,
                                agreedLegalDocs = legalVersions,
                            ) { }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isSubmitting,
                    ) {
                        // The submitting label takes priority over the rejected wording, so a
                        // resubmission in progress shows the in-progress text.
                        Text(
                            when {
                                state.isSubmitting -> WallDisplayL10n.t(language, "提交中…", "تاپشۇرۇلىۋاتىدۇ…")
                                state.showRejectedHint -> WallDisplayL10n.t(language, "重新提交申请", "قايتا تاپشۇرۇڭ")
                                else -> WallDisplayL10n.t(language, "提交申请", "ئىلتىماس تاپشۇرۇڭ")
                            },
                        )
                    }
                }
                // Sits outside the locked/unlocked branch, so errors show in both, but never in
                // the spinner or active views.
                state.errorMessage?.let { msg ->
                    Text(msg, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
