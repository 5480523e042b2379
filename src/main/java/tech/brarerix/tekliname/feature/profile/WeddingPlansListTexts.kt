package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListLabels

/** Texts given in four script variants (Latin, Cyrillic, Russian, Cyrillic); the first is shown. */
object LanguageManager {
    fun text(vararg variants: String): String = variants.first()
}

/** Title of the batch delete dialog. */
fun deleteSelectedTitle(language: AppLanguage, count: Int): String =
    WeddingPlanStringRes.get(R.string.common_selected, language, count) + " · " +
        WeddingPlanStringRes.get(R.string.wedding_plans_batch_delete_confirm, language)

/** Top bar title in selection mode. */
fun selectedRemoveTitle(language: AppLanguage, count: Int): String =
    WeddingPlanStringRes.get(R.string.common_selected, language, count)

/** Body of the single-plan delete dialog, naming the plan. */
fun deleteConfirmBody(language: AppLanguage, name: String): String =
    "「$name」" + WeddingPlanStringRes.get(R.string.wedding_plans_delete_hint, language)

/** Shown on the ALL tab when the user has no plan yet. */
@Composable
fun WeddingPlansEmptyState(language: AppLanguage, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = WeddingPlanStringRes.get(R.string.wedding_plans_empty_title, language),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = WeddingPlanStringRes.get(R.string.wedding_plans_empty_desc, language),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** The row's delete button label; a plan that can't be deleted shows it in the warning colour. */
@Composable
fun WeddingPlans_DeleteBlockLabel(dto: WeddingPlanItemDto, language: AppLanguage) {
    Text(
        text = WeddingPlanListLabels.deleteBtn(language),
        color = if (dto.canDelete == false) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.error,
    )
}
