/*
 * Describes as one immutable value what a wall setup screen shows: fetched setup data and offer
 * lists, progress flags, the draft operator form, and pending error or toast text.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallCohostOfferDto
import tech.brarerix.tekliname.core.models.WallLeaseOfferDto
import tech.brarerix.tekliname.core.models.WallOperatorItemDto
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

/**
 * Every field has a default, so WallSetupUiState() is the empty starting state, with no data,
 * nothing loading and a blank phone under the stage_host preset; copy() can change single fields
 * and keep the rest.
 */
data class WallSetupUiState(
    val setup: WallSetupPayloadDto? = null,
    val operators: List<WallOperatorItemDto> = emptyList(),
    val cohostOffers: List<WallCohostOfferDto> = emptyList(),
    val leaseOffers: List<WallLeaseOfferDto> = emptyList(),
    val inviteQrUrl: String? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isOperating: Boolean = false,
    val operatorPhone: String = "",
    val operatorPreset: String = "stage_host",
    val operatorAllowActivity: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
)
