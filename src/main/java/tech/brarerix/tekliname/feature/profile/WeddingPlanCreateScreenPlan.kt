/*
 * Builds a wedding plan creation request from the screen's state holders, sends it through the API
 * and returns the created plan detail. Text fields are trimmed, and blank optional names, title
 * and region become null. Empty custom segment lists and override maps are also sent as null. The
 * function only reads the state holders.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentOverrideCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Suspends until api.createWeddingPlan returns; with no try block here, anything it throws reaches
 * the caller.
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
            weddingDate = weddingDate.value.trim(),
            eventType = selectedKey.value,
            groomName = groomName.value.trim().ifEmpty { null },
            brideName = brideName.value.trim().ifEmpty { null },
            eventTitle = eventTitle.value.trim().ifEmpty { null },
            regionLabel = regionLabel.value.trim().ifEmpty { null },
            shangliangOffsetDays = if (showShangliang) {
                // The offset comes from WeddingPlanPresetLogic.daysBefore, which gets both date
                // fields as entered rather than trimmed.
                WeddingPlanPresetLogic.daysBefore(
                    weddingDate = weddingDate.value,
                    earlierDate = shangliangDate.value,
                )
            } else {
                // When showShangliang is false, the shangliang date field is ignored and zero is
                // sent.
                0
            },
            selectedSegmentKeys = selectedKeys,
            customSegments = customSegments.value
                .takeIf { it.isNotEmpty() },
            segmentOverrides = overrides.takeIf { it.isNotEmpty() },
        ),
    )
