/*
 * Bundles a program, its language, a selection flag and eleven callbacks so that ProgramBody can
 * be run later just by calling the object. The values are fixed at construction, and each invoke
 * passes the same ones, so showing changed program data takes a new instance.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallProgramDto
import tech.brarerix.tekliname.core.models.WallProgramParticipantDto

/** Předá zachycené argumenty do [ProgramBody]. */
class WallProgramScreensLambda10(
    val dto: WallProgramDto,
    val language: AppLanguage,
    val selected: Boolean,
    val onOpen: () -> Unit,
    val onClose: () -> Unit,
    val onSave: () -> Unit,
    val onRemove: () -> Unit,
    val onRefresh: () -> Unit,
    val onKindChange: (Int) -> Unit,
    val onCreate: (Int) -> Unit,
    val onSelect: (Int) -> Unit,
    val onChange: (Int) -> Unit,
    val onUpdate: (Int) -> Unit,
    val onSubmit: (WallProgramParticipantDto) -> Unit,
) {
    /**
     * Arguments are positional, so their order must match the parameters of ProgramBody.
     */
    @Composable
    operator fun invoke() {
        // Nothing is read or altered here, and the callbacks run only when ProgramBody calls them.
        ProgramBody(
            dto,
            language,
            selected,
            onOpen,
            onClose,
            onSave,
            onRemove,
            onRefresh,
            onKindChange,
            onCreate,
            onSelect,
            onChange,
            onUpdate,
            onSubmit,
        )
    }
}
