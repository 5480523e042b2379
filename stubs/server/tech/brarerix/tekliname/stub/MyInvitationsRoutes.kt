// Stand-in for the backend's RSVP, my invitations, statistics, host dashboard endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.myInvitationsRoutes() {
}
