// Stand-in for the backend's feed endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.feedRoutes() {
}
