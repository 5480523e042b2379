package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

// ── Account deletion DTOs ─────────────────────────────────────────────────────

@Serializable
data class AccountDeletionResponseDto(
    val success: Boolean? = null,
    val error: String? = null,
    val message: String? = null,
    val data: AccountDeletionBlockersDto? = null,
)
