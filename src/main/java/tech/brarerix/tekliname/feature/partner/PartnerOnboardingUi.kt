/*
 * Compose pieces for a partner onboarding screen, with each text given as a Chinese and Uyghur
 * pair and resolved through WallDisplayL10n.t for the current language. Status is shown in two
 * ways: as a coloured banner and as a short label, both keyed on PartnerHubStatus. Image uploads
 * follow one path: the photo picker returns a Uri, it is decoded to a Bitmap, and a crop dialog at
 * the ID_CARD ratio is shown. The cropped JPEG bytes are written to a temp file in the cache dir,
 * sent with TekliNameApi.uploadEditorImage, and the returned URL goes back to the caller through a
 * callback. Each upload composable keeps its crop bitmap and upload flag in remembered state, and
 * the crop dialog stays in composition only while that bitmap is non-null.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PartnerHubStatus
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.AspectImageCropDialog
import tech.brarerix.tekliname.ui.TekliImageCropAspect
import tech.brarerix.tekliname.ui.decodeBitmapFromUri
import java.io.File

/**
 * Stacked headline and muted subtitle, each picked from its language pair. It keeps no state and
 * only needs the caller's strings.
 */
@Composable
fun PartnerOnboardingHero(
    language: AppLanguage,
    titleZh: String,
    titleUg: String,
    subtitleZh: String,
    subtitleUg: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = WallDisplayL10n.t(language, titleZh, titleUg),
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = WallDisplayL10n.t(language, subtitleZh, subtitleUg),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Renders a rounded card whose title and colours depend on status. statusDisplay and reviewNotes
 * each add a line only when non-blank, and NONE renders nothing at all.
 */
@Composable
fun PartnerStatusBanner(
    language: AppLanguage,
    status: PartnerHubStatus,
    statusDisplay: String? = null,
    reviewNotes: String? = null,
    pendingZh: String,
    pendingUg: String,
    rejectedZh: String,
    rejectedUg: String,
    approvedZh: String,
    approvedUg: String,
    activeZh: String,
    activeUg: String,
) {
    // The Triple is title, container colour and content colour. PENDING uses the secondary palette
    // and REJECTED the error palette. APPROVED and ACTIVE share the primary palette and differ
    // only in title text.
    val (title, containerColor, onColor) = when (status) {
        PartnerHubStatus.PENDING -> Triple(
            WallDisplayL10n.t(language, pendingZh, pendingUg),
            MaterialTheme.colorScheme.secondaryContainer,
            MaterialTheme.colorScheme.onSecondaryContainer,
        )
        PartnerHubStatus.REJECTED -> Triple(
            WallDisplayL10n.t(language, rejectedZh, rejectedUg),
            MaterialTheme.colorScheme.errorContainer,
            MaterialTheme.colorScheme.onErrorContainer,
        )
        PartnerHubStatus.APPROVED -> Triple(
            WallDisplayL10n.t(language, approvedZh, approvedUg),
            MaterialTheme.colorScheme.primaryContainer,
            MaterialTheme.colorScheme.onPrimaryContainer,
        )
        PartnerHubStatus.ACTIVE -> Triple(
            WallDisplayL10n.t(language, activeZh, activeUg),
            MaterialTheme.colorScheme.primaryContainer,
            MaterialTheme.colorScheme.onPrimaryContainer,
        )
        // The when must cover every case because it is used as an expression. Returning from the
        // composable here means no Card is emitted for NONE.
        PartnerHubStatus.NONE -> return
    }
    // Null and blank both collapse to null, so a value of "  " produces no detail line rather than
    // an empty one.
    val detailLine = statusDisplay?.takeIf { it.isNotBlank() }
    val notes = reviewNotes?.takeIf { it.isNotBlank() }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = onColor)
            if (detailLine != null) {
                Text(detailLine, style = MaterialTheme.typography.bodySmall, color = onColor)
            }
            if (notes != null) {
                // The notes text is inserted into both language templates. The prefix is therefore
                // localised, but the notes themselves appear exactly as given.
                Text(
                    WallDisplayL10n.t(language, "审核说明：$notes", "ئىزاھات: $notes"),
                    style = MaterialTheme.typography.bodySmall,
                    color = onColor,
                )
            }
        }
    }
}

/**
 * A stateless checkbox row: the caller owns checked, and a tap only reports the new value through
 * onCheckedChange. Tapping the label text does not toggle it.
 */
@Composable
fun PartnerAgreeRow(
    language: AppLanguage,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    labelZh: String,
    labelUg: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(WallDisplayL10n.t(language, labelZh, labelUg))
    }
}

/**
 * Renders labelled filter chips from value/label pairs. A chip is selected when its value is in
 * selected, and clicking only calls onToggle, so the caller must update the set. The chips sit in
 * a single Row that does not wrap.
 */
@Composable
fun PartnerChipGroup(
    language: AppLanguage,
    labelZh: String,
    labelUg: String,
    options: List<Pair<String, String>>,
    selected: Set<String>,
    onToggle: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            WallDisplayL10n.t(language, labelZh, labelUg),
            style = MaterialTheme.typography.labelLarge,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The first element is the key matched against selected and passed to onToggle; the
            // second is only displayed. For example, with options ("a","A") and ("b","B") and
            // selected {"a"}, the first chip shows as selected, and clicking the second calls
            // onToggle("b").
            options.forEach { (value, labelText) ->
                FilterChip(
                    selected = value in selected,
                    onClick = { onToggle(value) },
                    label = { Text(labelText) },
                )
            }
        }
    }
}

/**
 * Read-only display of document images already stored as URLs. Each section is skipped when its
 * URL is blank, and the defaults are empty strings, so omitted arguments hide their section. Only
 * the explanatory note is always shown.
 */
@Composable
fun PartnerReadonlyDocPhotos(
    language: AppLanguage,
    businessLicenseUrl: String = "",
    idFrontUrl: String = "",
    idBackUrl: String = "",
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            WallDisplayL10n.t(
                language,
                "证件照片（只读）。如需更换，请使用商户 App「店铺媒体 / 资质」。",
                "گۇۋاھنامە (كۆرۈش). ئالماشتۇرۇش ئۈچۈن سودىگەر App نى ئىشلىتىڭ.",
            ),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (businessLicenseUrl.isNotBlank()) {
            Text(
                WallDisplayL10n.t(language, "营业执照", "گۇۋاھنامە"),
                style = MaterialTheme.typography.labelMedium,
            )
            AsyncImage(
                model = businessLicenseUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp),
                contentScale = ContentScale.Crop,
            )
        }
        // The row appears when at least one side is present. Each column has weight 1f, so if only
        // the front URL is set, that single column takes the full row width.
        if (idFrontUrl.isNotBlank() || idBackUrl.isNotBlank()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (idFrontUrl.isNotBlank()) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            WallDisplayL10n.t(language, "人像面", "ئادەم يۈزى"),
                            style = MaterialTheme.typography.labelMedium,
                        )
                        AsyncImage(
                            model = idFrontUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(110.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                if (idBackUrl.isNotBlank()) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            WallDisplayL10n.t(language, "国徽面", "دۆلەت گېربى"),
                            style = MaterialTheme.typography.labelMedium,
                        )
                        AsyncImage(
                            model = idBackUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(110.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Single-image upload slot. A button opens the photo picker, and the picked image is decoded and
 * shown in the crop dialog. The crop is then uploaded, and the resulting URL is reported through
 * onUrlChange. imageUrl is owned by the caller, so the preview changes only after the caller feeds
 * the new URL back.
 */
@Composable
fun PartnerSingleImageUpload(
    language: AppLanguage,
    labelZh: String,
    labelUg: String,
    hintZh: String,
    hintUg: String,
    imageUrl: String,
    onUrlChange: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // uploading swaps the button for a spinner. cropBitmap being non-null is what keeps the crop
    // dialog open.
    var uploading by remember { mutableStateOf(false) }
    var cropBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Remembered so the API client is built once per composition rather than on every
    // recomposition; it is built from the application context, not the activity.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        val bitmap = decodeBitmapFromUri(context, uri)
        // If decoding fails, a toast is shown and the dialog is not opened, so the state stays as
        // it was.
        if (bitmap == null) {
            Toast.makeText(context, "无法读取图片", Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        cropBitmap = bitmap
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            WallDisplayL10n.t(language, hintZh, hintUg),
            style = MaterialTheme.typography.labelLarge,
        )
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp),
            shape = RoundedCornerShape(10.dp),
            tonalElevation = 1.dp,
        ) {
            Column(
                modifier = Modifier.padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    WallDisplayL10n.t(language, labelZh, labelUg),
                    style = MaterialTheme.typography.labelMedium,
                )
                // The preview is drawn only when a URL exists. The same blank check switches the
                // button text between the upload and replace wording.
                if (imageUrl.isNotBlank()) {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentScale = ContentScale.Crop,
                    )
                }
                // While an upload is running, the button is replaced by a spinner, so a second
                // pick cannot start until the flag is cleared.
                if (uploading) {
                    CircularProgressIndicator(modifier = Modifier.height(24.dp))
                } else {
                    OutlinedButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            picker.launch(
                                PickVisualMediaRequest(
                                    ActivityResultContracts.PickVisualMedia.ImageOnly,
                                ),
                            )
                        },
                    ) {
                        Text(
                            WallDisplayL10n.t(
                                language,
                                if (imageUrl.isBlank()) "上传" else "更换",
                                if (imageUrl.isBlank()) "يوللاڭ" else "ئالماشتۇرۇش",
                            ),
                        )
                    }
                }
            }
        }
    }

    // Cancelling recycles the decoded bitmap and clears the state, which removes the dialog on the
    // next composition without uploading.
    cropBitmap?.let { bitmap ->
        AspectImageCropDialog(
            bitmap = bitmap,
            aspectRatio = TekliImageCropAspect.ID_CARD,
            onDismiss = {
                bitmap.recycle()
                cropBitmap = null
            },
            onCropped = { bytes ->
                val current = cropBitmap
                cropBitmap = null
                current?.recycle()
                scope.launch {
                    // The cropped JPEG is written to a cache file before upload.
                    val file = withContext(Dispatchers.IO) {
                        // createTempFile gives a unique name on each crop, so repeated uploads do
                        // not overwrite each other. Nothing here deletes the file afterwards.
                        File.createTempFile("partner_upload_", ".jpg", context.cacheDir).apply { writeBytes(bytes) }
                    }
                    // The uploading state is passed as a setter lambda, so uploadLicense can drive
                    // the spinner without knowing about Compose state.
                    uploadLicense(context, file, onUrlChange, { uploading = it }, api)
                }
            },
        )
    }
}

/**
 * Sets the uploading flag, uploads the file on the IO dispatcher, then calls onUrlChange with the
 * returned URL back on the calling dispatcher. Any exception becomes a toast showing its message,
 * or a fixed Chinese fallback when the message is null. The finally block clears the flag on
 * success and on failure alike.
 */
internal suspend fun uploadLicense(
    context: Context,
    file: File,
    onUrlChange: (String) -> Unit,
    setUploading: (Boolean) -> Unit,
    api: TekliNameApi,
) {
    setUploading(true)
    try {
        val url = withContext(Dispatchers.IO) {
            api.uploadEditorImage(file, "image/jpeg")
        }
        onUrlChange(url)
    } catch (e: Exception) {
        Toast.makeText(context, e.message ?: "上传失败", Toast.LENGTH_SHORT).show()
    } finally {
        setUploading(false)
    }
}

/**
 * Two side-by-side slots for the front and back of an ID card, each with its own picker and a
 * shared crop dialog. The cropped front image can also be passed to onFrontOcr while it uploads.
 * The resulting URLs go back separately through onFrontChange and onBackChange.
 */
@Composable
fun PartnerIdCardUploadRow(
    language: AppLanguage,
    frontUrl: String,
    backUrl: String,
    onFrontChange: (String) -> Unit,
    onBackChange: (String) -> Unit,
    hintText: String = "",
    uploading: Boolean = false,
    onFrontOcr: (suspend (File) -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // uploadingSide holds "front", "back" or null to pick which slot shows a spinner. cropSide
    // records which picker produced the bitmap now being cropped.
    val uploadingSide = remember { mutableStateOf<String?>(null) }
    val cropBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val cropSide = remember { mutableStateOf<String?>(null) }
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    // Each launcher tags its result with a side, so one crop dialog can serve both slots.
    val frontLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? ->
        if (uri != null) beginCrop(context, cropSide, cropBitmap, uri, "front")
    }

    val backLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? ->
        if (uri != null) beginCrop(context, cropSide, cropBitmap, uri, "back")
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            WallDisplayL10n.t(
                language,
                "请先上传人像面，将自动识别姓名与证件号",
                "ئادەم يۈزىنى يوللاڭ، ئىسىم ۋە نومۇر ئاپتوماتىك تولدۇرۇلىدۇ",
            ),
            style = MaterialTheme.typography.labelLarge,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            IdCardSlot(
                modifier = Modifier.weight(1f),
                language = language,
                labelZh = "人像面",
                labelUg = "ئادەم يۈزى",
                url = frontUrl,
                uploading = uploadingSide.value == "front" || uploading,
                onPick = {
                    frontLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly,
                        ),
                    )
                },
            )
            IdCardSlot(
                modifier = Modifier.weight(1f),
                language = language,
                labelZh = "国徽面",
                labelUg = "دۆلەت گېربى",
                url = backUrl,
                uploading = uploadingSide.value == "back",
                onPick = {
                    backLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly,
                        ),
                    )
                },
            )
        }
        if (hintText.isNotBlank()) {
            Text(
                hintText,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    // Cancelling recycles the bitmap and clears both the bitmap and the side, so a later pick
    // starts clean.
    cropBitmap.value?.let { bitmap ->
        AspectImageCropDialog(
            bitmap = bitmap,
            aspectRatio = TekliImageCropAspect.ID_CARD,
            onDismiss = {
                bitmap.recycle()
                cropBitmap.value = null
                cropSide.value = null
            },
            onCropped = { bytes ->
                val current = cropBitmap.value
                val side = cropSide.value
                cropBitmap.value = null
                cropSide.value = null
                current?.recycle()
                if (side == null) return@AspectImageCropDialog
                scope.launch {
                    // The cropped JPEG is written to a cache file before upload.
                    val file = withContext(Dispatchers.IO) {
                        File.createTempFile("partner_upload_", ".jpg", context.cacheDir).apply { writeBytes(bytes) }
                    }
                    // This outer coroutine only writes the temp file. uploadIdCard then starts its
                    // own coroutine in the same scope and returns at once.
                    uploadIdCard(
                        scope,
                        onFrontOcr,
                        onFrontChange,
                        onBackChange,
                        context,
                        uploadingSide,
                        api,
                        file,
                        side,
                    )
                }
            },
        )
    }
}

/**
 * Starts the upload for one side in scope without suspending the caller. It marks the side as
 * busy, may start front OCR alongside, and sends the URL to the matching callback. Errors become a
 * toast, and the busy marker is cleared in finally.
 */
internal fun uploadIdCard(
    scope: CoroutineScope,
    onFrontOcr: (suspend (File) -> Unit)?,
    onFrontChange: (String) -> Unit,
    onBackChange: (String) -> Unit,
    context: Context,
    uploadingSide: MutableState<String?>,
    api: TekliNameApi,
    file: File,
    side: String,
) {
    scope.launch {
        // Setting the side first makes the matching slot show its spinner before the network call
        // begins.
        uploadingSide.value = side
        try {
            // OCR of the front side runs alongside the upload.
            val ocrJob: Job? = if (side == "front" && onFrontOcr != null) {
                launch { onFrontOcr(file) }
            } else {
                null
            }
            val url = withContext(Dispatchers.IO) {
                api.uploadEditorImage(file, "image/jpeg")
            }
            // The URL is routed by side; any value other than "front" is treated as the back.
            if (side == "front") onFrontChange(url) else onBackChange(url)
            // Joining keeps the spinner up until both the upload and the OCR have finished, since
            // finally runs only after the join.
            ocrJob?.join()
        } catch (e: Exception) {
            Toast.makeText(context, e.message ?: "上传失败", Toast.LENGTH_SHORT).show()
        } finally {
            uploadingSide.value = null
        }
    }
}

/**
 * Decodes the picked Uri and opens the crop dialog for the given side. On a decode failure it
 * shows a toast and leaves both states untouched.
 */
private fun beginCrop(
    context: Context,
    cropSide: MutableState<String?>,
    cropBitmap: MutableState<Bitmap?>,
    uri: Uri,
    side: String,
) {
    val bitmap = decodeBitmapFromUri(context, uri) ?: run {
        Toast.makeText(context, "无法读取图片", Toast.LENGTH_SHORT).show()
        return
    }
    // The side and the bitmap are set together, so by the time the dialog renders, cropSide
    // already says where the result should go.
    cropSide.value = side
    cropBitmap.value = bitmap
}

/**
 * One ID card slot with a fixed height of 120dp. The caller's modifier carries the RowScope
 * weight, which lets the two slots split the row evenly.
 */
@Composable
private fun RowScope.IdCardSlot(
    modifier: Modifier = Modifier,
    language: AppLanguage,
    labelZh: String,
    labelUg: String,
    url: String,
    uploading: Boolean,
    onPick: () -> Unit,
) {
    Surface(
        modifier = modifier.height(120.dp),
        shape = RoundedCornerShape(10.dp),
        tonalElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                WallDisplayL10n.t(language, labelZh, labelUg),
                style = MaterialTheme.typography.labelMedium,
            )
            // The preview takes whatever height is left in the column after the label and button,
            // and crops the image to fill it.
            if (url.isNotBlank()) {
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentScale = ContentScale.Crop,
                )
            }
            // While uploading, a spinner replaces the button, so this side cannot be picked again
            // until the upload ends.
            if (uploading) {
                CircularProgressIndicator(modifier = Modifier.height(24.dp))
            } else {
                OutlinedButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onPick,
                ) {
                    Text(
                        WallDisplayL10n.t(
                            language,
                            if (url.isBlank()) "上传" else "更换",
                            if (url.isBlank()) "يوللاڭ" else "ئالماشتۇرۇش",
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Short text for a status. Unlike PartnerStatusBanner, which hides for NONE, this returns the
 * apply wording for NONE, so every status yields a label.
 */
fun partnerHubStatusLabel(language: AppLanguage, status: PartnerHubStatus): String =
    when (status) {
        PartnerHubStatus.PENDING -> WallDisplayL10n.t(language, "审核中", "تەكشۈرۈش")
        PartnerHubStatus.REJECTED -> WallDisplayL10n.t(language, "未通过", "ئۆتمىدى")
        PartnerHubStatus.APPROVED -> WallDisplayL10n.t(language, "已通过", "ئۆتتى")
        PartnerHubStatus.ACTIVE -> WallDisplayL10n.t(language, "已入驻", "تىزىملاتتى")
        PartnerHubStatus.NONE -> WallDisplayL10n.t(language, "去申请", "ئىلتىماس")
    }
