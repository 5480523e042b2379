// Stand-in for the backend's big-screen wall endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.wallRoutes() {
}
