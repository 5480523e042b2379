/*
 * Wraps a keyword and a language into a function with no arguments. Calling it passes both to the
 * view model's applyKeyword.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.AppLanguage

internal class ApplyKeywordAction(
    private val model: GlobalSearchViewModel,
    private val keyword: String,
    private val language: AppLanguage,
) : () -> Unit {
    override fun invoke() {
        model.applyKeyword(keyword, language)
    }
}
