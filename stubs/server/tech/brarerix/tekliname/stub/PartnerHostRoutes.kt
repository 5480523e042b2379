// Stand-in for the backend's partner and host onboarding, host desk endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.partnerHostRoutes() {
}
