/*
 * Three buckets a board segment can fall into: booked, pending or other.
 */
package tech.brarerix.tekliname.core.models

enum class WeddingPlanBoardFilterBucket {
    BOOKED,
    PENDING,
    OTHER,
}
