/*
 * Shows the gift relations screen title in the given language through L10nText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GiftRelationsTitle(language: AppLanguage) {
    L10nText(R.string.gift_relations_title, language = language)
}
