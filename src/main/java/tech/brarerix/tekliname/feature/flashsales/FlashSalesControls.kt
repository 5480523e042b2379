/*
 * Thin wrappers over Material3 controls for the flash-sales screens. The wrappers that draw text
 * take the language from LocalAppLanguage.current rather than from a parameter, so they follow
 * whatever language the surrounding composition provides. Two plain functions turn sort and
 * target-type values into text by delegating to each value's label.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Delegates to the sort's own label for the given language.
 */
internal fun flashSalesSortLabel(sort: FlashSaleSort, language: AppLanguage): String = sort.label(language)

/**
 * Delegates to the target type's own label for the given language.
 */
internal fun flashSaleTargetTypeLabel(type: FlashSaleTargetType, language: AppLanguage): String = type.label(language)

@Composable
internal fun ThemedBackIconButton(onBack: () -> Unit) {
    // The auto-mirrored arrow flips to point the other way in right-to-left layouts.
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

@Composable
internal fun ThemedButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The button's text is drawn in the composition's current language.
    Button(onClick = onClick, modifier = modifier) {
        ThemedText(text, language = LocalAppLanguage.current)
    }
}

/** One segment per option, in the given order; the selected one is checked. */
@Composable
internal fun <T> ThemedSegmentedButtons(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    SingleChoiceSegmentedButtonRow(modifier = modifier) {
        // Each segment's shape comes from its index and the option count, so only the first and
        // last segments get rounded outer ends; with a single option, that segment is rounded on
        // both ends. Selection uses equality, so repeated values would check more than one
        // segment.
        options.forEachIndexed { index, (value, label) ->
            SegmentedButton(
                selected = value == selected,
                onClick = { onSelect(value) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
            ) {
                ThemedText(label, language = LocalAppLanguage.current)
            }
        }
    }
}

@Composable
internal fun ThemedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Every argument passes straight through, except that the plain label string is drawn with
    // ThemedText in the current language.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { ThemedText(label, language = LocalAppLanguage.current) },
        modifier = modifier,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

@Composable
internal fun ThemedDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A straight pass-through to DropdownMenu with the same content scope.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, content = content)
}

/** A spinner that reads [label] to accessibility services. */
@Composable
internal fun ThemedLoadingIndicator(modifier: Modifier = Modifier, label: String) {
    // The label is added to the given modifier's semantics as a content description.
    CircularProgressIndicator(modifier = modifier.semantics { contentDescription = label })
}
