/*
 * Defines the wallet filter tabs, each carrying the type value for the API, with null meaning no
 * filter.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class WalletTransactionTab(val apiType: String?) {
    ALL(null),
    INCOME("income"),
    EXPENSE("expense");

    /**
     * Only AppLanguage.UG gets the Uyghur label; every other language falls to Chinese.
     */
    fun label(lang: AppLanguage): String = when (this) {
        ALL -> if (lang == AppLanguage.UG) "\u06be\u06d5\u0645\u0645\u0649\u0633\u0649" else "全部"
        INCOME -> if (lang == AppLanguage.UG) "كىرىم" else "收入"
        EXPENSE -> if (lang == AppLanguage.UG) "چىقىم" else "支出"
    }
}
