// The stand-in server's routes, one file an area of the app (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.areaRoutes() {
    startRoutes()
    homeRoutes()
    feedRoutes()
    publicInvitationRoutes()
    myInvitationsRoutes()
    wallRoutes()
    editorRoutes()
    templatesRoutes()
    assistantRoutes()
    giftPaymentRoutes()
    ordersDiningRoutes()
    servicesMerchantsRoutes()
    profileRoutes()
    weddingPlansRoutes()
    musicRoutes()
    notificationsRoutes()
    milestonesRoutes()
    partnerHostRoutes()
}
