package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentOverrideCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Builds the create request from form state and returns the created plan. Blank names, title and
 * region are sent as null. Empty custom segments and overrides are also sent as null rather than
 * empty.
 */
suspend fun createWeddingPlanDetail(
    api: TekliNameApi,
    showShangliang: Boolean,
    selectedKeys: List<String>,
    overrides: Map<String, SegmentOverrideCreateBodyDto>,
    weddingDate: MutableState<String>,
    selectedKey: MutableState<String>,
    groomName: MutableState<String>,
    brideName: MutableState<String>,
    eventTitle: MutableState<String>,
    regionLabel: MutableState<String>,
    shangliangDate: MutableState<String>,
    customSegments: MutableState<List<CustomSegmentCreateBodyDto>>,
): WeddingPlanDetailDto =
    api.createWeddingPlan(
        WeddingPlanCreateBodyDto(
            wedding_date = weddingDate.value.trim(),
            style_key = selectedKey.value,
            groom_name = groomName.value.trim().ifEmpty { null },
            bride_name = brideName.value.trim().ifEmpty { null },
            event_title = eventTitle.value.trim().ifEmpty { null },
            region_label = regionLabel.value.trim().ifEmpty { null },
            shangliang_days_before = if (showShangliang) {
                // This receives the raw, untrimmed date strings, while wedding_date in the body is
                // sent trimmed.
                WeddingPlanPresetLogic.daysBefore(
                    weddingDate = weddingDate.value,
                    shangliangDate = shangliangDate.value,
                )
            } else {
                // With the shangliang step hidden, zero is sent instead of null, and any entered
                // shangliang date is ignored.
                0
            },
            selected_segment_keys = selectedKeys,
            custom_segments = customSegments.value
                .takeIf { it.isNotEmpty() },
            segment_overrides = overrides.takeIf { it.isNotEmpty() },
        ),
    )
