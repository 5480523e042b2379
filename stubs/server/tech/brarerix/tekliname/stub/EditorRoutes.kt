// Stand-in for the backend's editor, map, template purchase endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.editorRoutes() {
}
