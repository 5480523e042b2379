package tech.brarerix.tekliname.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/** Settings field that picks the app language among the enabled ones, each in its own script. */
@Composable
fun LanguageDropdown(
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        OutlinedTextField(
            value = language.nativeLabel,
            onValueChange = {},
            readOnly = true,
            singleLine = true,
            label = { L10nText(R.string.settings_language, language = language) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            LanguageMenuItems(language) {
                expanded = false
                onLanguageChange(it)
            }
        }
    }
}

/** Compact language switch (globe and current language) that opens the same choices as a menu. */
@Composable
fun LanguageMenuButton(
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { expanded = true }) {
            Icon(Icons.Filled.Language, contentDescription = null)
            ThemedText(language.nativeLabel, language = language)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            LanguageMenuItems(language) {
                expanded = false
                onLanguageChange(it)
            }
        }
    }
}

@Composable
private fun LanguageMenuItems(current: AppLanguage, onPick: (AppLanguage) -> Unit) {
    AppLanguage.enabledLanguages.forEach { option ->
        DropdownMenuItem(
            text = { ThemedText(option.nativeLabel, language = option) },
            onClick = { onPick(option) },
            trailingIcon = if (option == current) {
                { Icon(Icons.Filled.Check, contentDescription = null) }
            } else {
                null
            },
        )
    }
}
