package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallProgramDto

/** Předá zachycené argumenty spolu s composerem do [wallProgramControlContent]. */
class WallProgramScreensLambda10(
    val dto: WallProgramDto,
    val language: AppLanguage,
    val selected: Boolean,
    val onOpen: () -> Unit,
    val onClose: () -> Unit,
    val onSave: () -> Unit,
    val onRemove: () -> Unit,
    val onRefresh: () -> Unit,
    val onKindChange: (String?) -> Unit,
    val onCreate: (String) -> Unit,
    val onSelect: (String) -> Unit,
    val onChange: (String?) -> Unit,
    val onUpdate: (String) -> Unit,
    val onSubmit: (Boolean) -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The captured changedFlags and defaultFlags are passed unchanged, and only the changed value
     * given to this call varies. Arguments are positional, so their order must match the
     * parameters of wallProgramControlContent.
     */
    override fun invoke(composer: Composer, changed: Int) {
        wallProgramControlContent(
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
            changedFlags,
            defaultFlags,
            composer,
            changed,
        )
    }
}
