package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of an online store-card recharge: the chosen plan. */
@Serializable
data class RechargePlanIdRequestBody(
    @SerialName("plan_id") val planId: String,
)
