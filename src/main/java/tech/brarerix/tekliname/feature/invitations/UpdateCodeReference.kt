package tech.brarerix.tekliname.feature.invitations

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to updateCode taking one String argument on the given receiver.
 */
private class UpdateCodeReference(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    WallProgramJoinViewModel::class.java,
    "updateCode",
    "updateCode(Ljava/lang/String;)V",
    0,
), Function1<String, Unit> {
    /**
     * Casts the receiver back, so it must be a WallProgramJoinViewModel.
     */
    override fun invoke(p1: String) {
        (this.receiver as WallProgramJoinViewModel).updateCode(p1)
    }
}
