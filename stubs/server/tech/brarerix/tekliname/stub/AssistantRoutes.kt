// Stand-in for the backend's AI assistant endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.assistantRoutes() {
}
