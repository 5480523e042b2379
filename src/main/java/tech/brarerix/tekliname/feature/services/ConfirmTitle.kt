/*
 * Shows the confirm-booking title in Uyghur when the language is UG and in Chinese for every other
 * language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ConfirmTitle(language: AppLanguage) { ThemedText(if (language == AppLanguage.UG) "زاكاز جەزملەش" else "确认预约", language = language) }
