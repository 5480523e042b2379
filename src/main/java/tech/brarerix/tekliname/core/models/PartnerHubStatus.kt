/*
 * Five fixed partner hub states: NONE, PENDING, REJECTED, APPROVED and ACTIVE.
 */
package tech.brarerix.tekliname.core.models

enum class PartnerHubStatus { NONE, PENDING, REJECTED, APPROVED, ACTIVE }
