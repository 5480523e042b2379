package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// Clears the state, then runs the callback.
private fun clearStringStateAndRun(onClick: () -> Unit, state: MutableState<String?>) {
    // Cleared before the callback runs, so a new value the callback sets synchronously is not
    // wiped out afterwards.
    state.value = null
    onClick()
}

// Clears the booking result, then runs the callback.
private fun clearResultStateAndRun(onClick: () -> Unit, state: MutableState<SegmentBookResultDto?>) {
    // Same order as above: clear first, so a result the callback stores survives.
    state.value = null
    onClick()
}

@Composable
internal fun DateHintSection(
    weddingDate: String,
    planTime: String,
    dateInPast: Boolean,
    isService: Boolean,
    language: AppLanguage,
) {
    // Only isService picks the hint; false always gets the venue wording.
    val roleHint = if (isService) {
        stringResource(R.string.wedding_plans_book_service_hint)
    } else {
        stringResource(R.string.wedding_plans_book_venue_hint)
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ThemedText(text = "$weddingDate $roleHint", language = language)
        // Branch order sets priority: a past date hides the plan-time hint even when planTime is
        // set.
        when {
            dateInPast -> L10nText(
                R.string.wedding_plans_book_date_past,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
            )
            // A blank or whitespace-only planTime falls through to the generic pick-resource hint.
            planTime.isNotBlank() -> L10nText(
                R.string.wedding_plans_book_plan_time_hint,
                planTime,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            else -> L10nText(
                R.string.wedding_plans_book_pick_resource_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
    }
}

/** 推荐提示横幅。 */
@Composable
internal fun RecommendTipBanner(language: AppLanguage) {
    // Background comes before padding, so the tinted rounded box includes the 12dp inset around
    // the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
                RoundedCornerShape(10.dp),
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        L10nText(
            R.string.wedding_plans_book_recommend_tip,
            language = language,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
