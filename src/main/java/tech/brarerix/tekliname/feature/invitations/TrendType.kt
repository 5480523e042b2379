/*
 * Lists the three trend categories: views, participants and gifts.
 */
package tech.brarerix.tekliname.feature.invitations

enum class TrendType {
    VIEWS,
    PARTICIPANTS,
    GIFTS,
}
