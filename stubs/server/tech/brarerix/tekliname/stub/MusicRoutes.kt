// Stand-in for the backend's music endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.musicRoutes() {
}
