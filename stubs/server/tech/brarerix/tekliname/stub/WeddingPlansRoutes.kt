// Stand-in for the backend's wedding plans endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.weddingPlansRoutes() {
}
