// Stand-in for the backend's milestones, widget endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.milestonesRoutes() {
}
