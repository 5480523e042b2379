/*
 * Shows a merchant onboarding form and submits it through MerchantOnboardingViewModel, whose state
 * decides whether the user sees a loading spinner, an editable form or a read-only summary. On
 * entry the screen asks the view model to load, then copies any existing application into local
 * field state so a rejected or unfinished application can be edited and sent again. The field
 * values live only in this composable until the submit button passes all of them to vm.submit. A
 * separately remembered TekliNameApi serves the ID card recognition callback and the legal
 * agreement block, and the agreement block reports document versions back into local state for the
 * submission. Status banners and hints come from the hub status, formLocked and showRejectedHint
 * fields of the view model state.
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
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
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
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Options for the business type dropdown, shown in this list order. value is the code kept in
 * businessType and sent on submit, and each labelZh/labelUg pair is passed to WallDisplayL10n.t
 * for display. "hotel" is also the default code used at start and when a loaded application has no
 * type.
 */
private val MERCHANT_BUSINESS_TYPES = listOf(
    MerchantBusinessTypeOption("hotel", "酒店会所", "مېھمانخانا"),
    MerchantBusinessTypeOption("wedding", "婚庆公司", "توي شىركىتى"),
    MerchantBusinessTypeOption("photography", "摄影工作室", "رەسىم خانىسى"),
    MerchantBusinessTypeOption("makeup", "化妆造型", "گۈزەللىك"),
    MerchantBusinessTypeOption("florist", "花艺装饰", "گۈل بېزەك"),
    MerchantBusinessTypeOption("catering", "餐饮服务", "تاماق مۇلازىمىتى"),
    MerchantBusinessTypeOption("equipment", "音响灯光", "ئاۋاز-يورۇتۇش"),
    MerchantBusinessTypeOption("transport", "车队服务", "ماشىنا مۇلازىمىتى"),
    MerchantBusinessTypeOption("dessert", "甜品烘焙", "تاتلىق-پىشۇرۇق"),
    MerchantBusinessTypeOption("band", "乐队演出", "ناخشا-ئۇسسۇل"),
    MerchantBusinessTypeOption("other", "其他服务", "باشقىلار"),
)

/**
 * Takes the current language for every label and an onClose callback that only the top bar back
 * button calls. Submitting does not close the screen, because the submit call passes an empty
 * onOk.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MerchantOnboardingScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
) {
    val context = LocalContext.current
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so recomposition
    // reuses the same view model and its state; the factory is only used the first time the
    // instance is created.
    val vm: MerchantOnboardingViewModel = viewModel(factory = MerchantOnboardingViewModel.factory(context))
    // Collecting the StateFlow as Compose state makes every state change recompose this screen,
    // including the loading, submitting and error parts.
    val state by vm.state.collectAsState()
    // Remembered so recompositions share one API client, and built on the application context so
    // it does not hold the screen's context. It is used for ID card recognition and is handed to
    // PartnerLegalAgreeBlock; the view model's own API access is separate.
    val legalApi = remember {
        TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
    }

    // Each form field is raw local text that is filled from a loaded application or by user edits.
    // It is passed unchanged to vm.submit, and no checks happen in this screen.
    var businessName by remember { mutableStateOf("") }
    // Starts as "hotel" so the dropdown always shows a valid option before any application loads.
    var businessType by remember { mutableStateOf("hotel") }
    var licenseNumber by remember { mutableStateOf("") }
    var legalPerson by remember { mutableStateOf("") }
    var legalIdNumber by remember { mutableStateOf("") }
    var contactPhone by remember { mutableStateOf("") }
    var contactEmail by remember { mutableStateOf("") }
    var taxNumber by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var featuresText by remember { mutableStateOf("") }
    var establishedDate by remember { mutableStateOf("") }
    // The three image URL fields are written by the upload components through their change
    // callbacks and by the prefill effect. The read-only view also uses them to decide whether to
    // show photos.
    var licenseImage by remember { mutableStateOf("") }
    var idCardFront by remember { mutableStateOf("") }
    var idCardBack by remember { mutableStateOf("") }
    // Message shown under the ID card row. It is cleared when recognition starts or succeeds and
    // holds an error text after a failure.
    var ocrHint by remember { mutableStateOf("") }
    // True while recognition of the ID card front runs; passed as the row's uploading flag.
    var ocrRunning by remember { mutableStateOf(false) }
    // Agreement checkbox value, owned here and toggled through PartnerLegalAgreeBlock's
    // onCheckedChange.
    var agree by remember { mutableStateOf(false) }
    // Filled by PartnerLegalAgreeBlock through onVersions and sent with the submission. It
    // stays empty until that block reports versions.
    var legalVersions by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Whether the business type menu is open; the dropdown box and its menu items both change it.
    var typeExpanded by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.load() }

    // Prefill the form from an existing application
    LaunchedEffect(state.application) {
        // Keyed on state.application, so this runs again whenever the view model publishes a
        // different application object and overwrites any local edits with its values. While the
        // application is null the fields keep their current values.
        val app = state.application ?: return@LaunchedEffect
        businessName = app.businessName.orEmpty()
        // A null or blank type falls back to the default, for example "" becomes null through
        // ifBlank and then "hotel".
        businessType = app.businessType?.ifBlank { null } ?: "hotel"
        licenseNumber = app.licenseNumber.orEmpty()
        legalPerson = app.legalPerson.orEmpty()
        contactPhone = app.contactPhone.orEmpty()
        contactEmail = app.contactEmail.orEmpty()
        taxNumber = app.taxNumber.orEmpty()
        description = app.applicationData?.description.orEmpty()
        // A stored list is joined with ", " for the single text field, so ["catering", "band"]
        // becomes "catering, band"; with no list the field becomes empty.
        featuresText = app.applicationData?.features?.joinToString(", ").orEmpty()
        establishedDate = app.applicationData?.establishedDate.orEmpty()
        licenseImage = app.applicationData?.licenseImage.orEmpty()
        idCardFront = app.applicationData?.idCardImages?.front.orEmpty()
        idCardBack = app.applicationData?.idCardImages?.back.orEmpty()
        // The legal ID number is read from applicationData, not from the top-level application
        // fields like legalPerson.
        legalIdNumber = app.applicationData?.legalIdNumber.orEmpty()
    }

    // Resolves the dropdown text for the current code. A code not in the option list, such as one
    // loaded from the server, is shown as the raw code instead of a label.
    val businessTypeLabel = MERCHANT_BUSINESS_TYPES.find { it.value == businessType }?.let {
        WallDisplayL10n.t(language, it.labelZh, it.labelUg)
    } ?: businessType

    // The top bar title is always shown, and its back button only calls onClose.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = WallDisplayL10n.t(language, "商户入驻申请", "سودىگەر كىرىش"),
                    )
                },
                navigationIcon = {
                    val descBack = WallDisplayL10n.t(language, "返回", "قايتىش")
                    TextButton(onClick = onClose) {
                        Text(text = descBack)
                    }
                },
            )
        },
    ) { padding ->
        if (state.isLoading && state.application == null && !state.isMerchant) {
            // The full-screen spinner appears only on a first load: loading, no application yet
            // and not a merchant. A reload while an application is already present keeps the
            // content visible.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Content padding from the Scaffold is applied first, then 16dp of inner spacing, and
            // the whole column scrolls because the form is taller than the screen.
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
                    titleZh = "商户入驻申请",
                    titleUg = "سودىگەر كىرىش",
                    subtitleZh = "提交真实经营资质，审核通过后可开展宴会与场地服务合作。",
                    subtitleUg = "راس ماتېرىيال تاپشۇرۇپ ھەمكارلىق قىلىڭ.",
                )

                // Shown for any status other than NONE. The banner gets one message pair per
                // status plus the application's statusDisplay and reviewNotes, either of which may
                // be null when no application is loaded.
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
                        approvedZh = "申请已通过，请等待开通。",
                        approvedUg = "ئۆتتى",
                        activeZh = "您已是认证商户，可在 Web 经营台管理店铺。",
                        activeUg = "دۇكان دەلىللەندى",
                    )
                }

                // Example: a pending application with formLocked true shows the read-only view, a
                // rejected one with formLocked false shows the form, and an APPROVED or ACTIVE
                // status shows the read-only view no matter what formLocked says.
                val showForm = !state.formLocked &&
                    state.hubStatus != PartnerHubStatus.ACTIVE &&
                    state.hubStatus != PartnerHubStatus.APPROVED

                if (!showForm) {
                    // The business name line appears whenever the name is non-null, even if it is
                    // blank, while the legal person line needs non-blank text.
                    state.application?.let { app ->
                        if (app.businessName != null) {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "商户：${app.businessName}",
                                    "دۇكان: ${app.businessName}",
                                ),
                            )
                        }
                        if (app.legalPerson?.isNotBlank() == true) {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "法人：${app.legalPerson}",
                                    "قانۇنىي: ${app.legalPerson}",
                                ),
                            )
                        }
                    }
                    // The photos come from the local fields, which the prefill effect fills from
                    // the application, so they appear once that effect has run and at least one
                    // URL is non-blank.
                    if (licenseImage.isNotBlank() || idCardFront.isNotBlank() || idCardBack.isNotBlank()) {
                        PartnerReadonlyDocPhotos(
                            language = language,
                            businessLicenseUrl = licenseImage,
                            idFrontUrl = idCardFront,
                            idBackUrl = idCardBack,
                        )
                    }
                    // Guidance for existing merchants appears only for ACTIVE or APPROVED, not for
                    // other locked statuses.
                    if (state.hubStatus == PartnerHubStatus.ACTIVE || state.hubStatus == PartnerHubStatus.APPROVED) {
                        Text(
                            text = WallDisplayL10n.t(
                                language,
                                "日常经营请使用商户 App 或 Web 经营台。证件更新请在商户 App「店铺媒体 / 资质」提交。",
                                "كۈندىلىك تىجارەت ئۈچۈن سودىگەر App ياكى Web. گۇۋاھنامە ئالماشتۇرۇش App دا.",
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                } else {
                    // Shown only when the view model sets showRejectedHint, above the editable
                    // form.
                    if (state.showRejectedHint) {
                        Text(
                            text = WallDisplayL10n.t(
                                language,
                                "上次申请未通过，可修改后重新提交。",
                                "قايتا تاپشۇرۇڭ",
                            ),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }

                    // The upload component reports the new license image URL through onUrlChange,
                    // and that URL is stored in licenseImage for submission.
                    PartnerSingleImageUpload(
                        language = language,
                        labelZh = "营业执照",
                        labelUg = "گۇۋاھنامە",
                        hintZh = "请上传清晰的营业执照原件照片",
                        hintUg = "ئېنىق گۇۋاھنامە سۈرىتىنى يۈكلەڭ",
                        imageUrl = licenseImage,
                        onUrlChange = { licenseImage = it },
                    )

                    // Front and back URLs are stored separately. Only the front image triggers
                    // recognition, which may fill the legal person and ID number fields below.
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
                            runCatching { legalApi.recognizeIdCard(file) }
                                .onSuccess { card ->
                                    val name = card.realName?.trim().orEmpty()
                                    // A recognized name only fills an empty legal person field, so
                                    // a name the user typed is kept. For example, " Ali " from
                                    // recognition becomes "Ali" only if the field is blank.
                                    if (name.isNotEmpty() && legalPerson.isBlank()) {
                                        legalPerson = name
                                    }
                                    if (!card.idNumber.isNullOrBlank()) {
                                        // Unlike the name, a non-blank recognized ID number always
                                        // replaces the current field value.
                                        legalIdNumber = card.idNumber
                                    }
                                    ocrHint = ""
                                }
                                .onFailure { e ->
                                    ocrHint = (e as? ApiException)?.message
                                        ?: WallDisplayL10n.t(
                                            language,
                                            "识别失败，可手动填写下方法人与证件号",
                                            "تونۇلمىدى",
                                        )
                                }
                            ocrRunning = false
                        },
                    )

                    // The label marks the business name as required, but this screen does not
                    // enforce it; the value goes to submit as typed.
                    OutlinedTextField(
                        value = businessName,
                        onValueChange = { businessName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "营业执照名称 *",
                                    "گۇۋاھنامە نامى",
                                ),
                            )
                        },
                    )

                    // The text field is read-only and shows the resolved label. menuAnchor
                    // positions the menu under it, and tapping toggles typeExpanded through
                    // onExpandedChange.
                    ExposedDropdownMenuBox(
                        expanded = typeExpanded,
                        onExpandedChange = { typeExpanded = it },
                    ) {
                        OutlinedTextField(
                            value = businessTypeLabel,
                            onValueChange = {},
                            readOnly = true,
                            modifier = Modifier
                                .menuAnchor()
                                .fillMaxWidth(),
                            label = {
                                Text(
                                    text = WallDisplayL10n.t(
                                        language,
                                        "经营类型 *",
                                        "تىجارەت تۈرى",
                                    ),
                                )
                            },
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeExpanded)
                            },
                        )
                        // Called inside the ExposedDropdownMenuBox scope. Dismissing the menu
                        // closes it without changing the selection.
                        ExposedDropdownMenu(
                            expanded = typeExpanded,
                            onDismissRequest = { typeExpanded = false },
                        ) {
                            // Choosing an item stores the option's code, not its label, and closes
                            // the menu.
                            MERCHANT_BUSINESS_TYPES.forEach { option ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = WallDisplayL10n.t(
                                                language,
                                                option.labelZh,
                                                option.labelUg,
                                            ),
                                        )
                                    },
                                    onClick = {
                                        businessType = option.value
                                        typeExpanded = false
                                    },
                                )
                            }
                        }
                    }

                    OutlinedTextField(
                        value = licenseNumber,
                        onValueChange = { licenseNumber = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "营业执照号码",
                                    "گۇۋاھنامە نومۇرى",
                                ),
                            )
                        },
                    )

                    // Filled automatically by ID card recognition only while it is blank, and
                    // editable at any time.
                    OutlinedTextField(
                        value = legalPerson,
                        onValueChange = { legalPerson = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "法人代表",
                                    "قانۇنىي ۋەكىل",
                                ),
                            )
                        },
                    )

                    // Can be filled by recognition, and the label lets users type it when
                    // recognition fails.
                    OutlinedTextField(
                        value = legalIdNumber,
                        onValueChange = { legalIdNumber = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "法人证件号（选填，识别失败可手填）",
                                    "ئىسپات نومۇرى",
                                ),
                            )
                        },
                    )

                    OutlinedTextField(
                        value = contactPhone,
                        onValueChange = { contactPhone = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(language, "手机号", "تېلېفون"),
                            )
                        },
                    )

                    OutlinedTextField(
                        value = contactEmail,
                        onValueChange = { contactEmail = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(language, "邮箱", "ئېلخەت"),
                            )
                        },
                    )

                    OutlinedTextField(
                        value = taxNumber,
                        onValueChange = { taxNumber = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "香港商业登记号码",
                                    "سودا تىزىملىتىش نومۇرى",
                                ),
                            )
                        },
                    )

                    OutlinedTextField(
                        value = description,
                        onValueChange = { description = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "公司简介",
                                    "شىركەت تونۇشتۇرۇشى",
                                ),
                            )
                        },
                        minLines = 2,
                    )

                    // Sent as the raw comma-separated text. Prefill joins a stored list with ", ",
                    // so this field does the reverse direction of that join.
                    OutlinedTextField(
                        value = featuresText,
                        onValueChange = { featuresText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "特色服务（逗号分隔）",
                                    "ئالاھىدە مۇلازىمەت",
                                ),
                            )
                        },
                    )

                    // The expected date format appears only in the label; the text is not parsed
                    // or checked here.
                    OutlinedTextField(
                        value = establishedDate,
                        onValueChange = { establishedDate = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "成立时间（YYYY-MM-DD）",
                                    "قۇرۇلغان ۋاقىت",
                                ),
                            )
                        },
                    )

                    // Gets the same legalApi as the recognition call. The checkbox value and the
                    // reported versions go back into agree and legalVersions, and both are sent on
                    // submit.
                    PartnerLegalAgreeBlock(
                        language = language,
                        api = legalApi,
                        role = PartnerLegalRole.MERCHANT,
                        checked = agree,
                        onCheckedChange = { agree = it },
                        onVersions = { legalVersions = it },
                    )

                    // Disabled while state.isSubmitting, so a second tap cannot start another
                    // submission while one is running.
                    Button(
                        onClick = {
                            vm.submit(
                                businessName,
                                businessType,
                                licenseNumber,
                                legalPerson,
                                contactPhone,
                                contactEmail,
                                taxNumber,
                                description,
                                featuresText,
                                establishedDate,
                                licenseImage,
                                idCardFront,
                                idCardBack,
                                legalIdNumber,
                                agree,
                                legalVersions,
                                onOk = {},
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isSubmitting,
                    ) {
                        // While a submission runs, the button shows a spinner in place of its
                        // text.
                        if (state.isSubmitting) {
                            CircularProgressIndicator()
                        } else {
                            Text(
                                text = WallDisplayL10n.t(
                                    language,
                                    "提交入驻申请",
                                    "ئەۋەتىش",
                                ),
                            )
                        }
                    }
                }

                // Placed after both branches, so an error from loading or submitting shows at the
                // bottom of either the form or the read-only view.
                state.errorMessage?.let { msg ->
                    Text(text = msg, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
