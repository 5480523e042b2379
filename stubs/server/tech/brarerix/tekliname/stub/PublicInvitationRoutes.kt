// Stand-in for the backend's public invitation, live room, share, photo wall, check-in endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.publicInvitationRoutes() {
}
