/*
 * Dashboard labels in two languages: each function returns the Uyghur string only for
 * AppLanguage.UG and the Chinese string for any other language, so adding a language needs a new
 * branch in every function.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

object InvitationHostDashboardL10n {
    /**
     * title and cardAction return the same Chinese text but different Uyghur text, so merging them
     * would change the UG label.
     */
    fun title(lang: AppLanguage) = if (lang == AppLanguage.UG) "سانلىق مەلۇمات" else "数据统计"
    fun overview(lang: AppLanguage) = if (lang == AppLanguage.UG) "يادرولۇق سانلىق مەلۇمات" else "核心数据"
    fun guests(lang: AppLanguage) = if (lang == AppLanguage.UG) "مېھمان جاۋابى" else "宾客响应"
    fun gifts(lang: AppLanguage) = if (lang == AppLanguage.UG) "سوۋغا سانلىق مەلۇماتى" else "随礼数据"
    fun topGivers(lang: AppLanguage) = if (lang == AppLanguage.UG) "ئالدىنقى سوۋغا بەرگۈچىلەر" else "随礼排行"
    fun giftCount(lang: AppLanguage) = if (lang == AppLanguage.UG) "سوۋغا سانى" else "随礼人数"
    fun giftAverage(lang: AppLanguage) = if (lang == AppLanguage.UG) "ئوتتۇرىچە" else "平均金额"
    fun views(lang: AppLanguage) = if (lang == AppLanguage.UG) "كۆرۈش" else "浏览量"
    fun shares(lang: AppLanguage) = if (lang == AppLanguage.UG) "ھەمبەھىر" else "分享"
    fun confirmed(lang: AppLanguage) = if (lang == AppLanguage.UG) "جەزملەشتى" else "已确认"
    fun giftTotal(lang: AppLanguage) = if (lang == AppLanguage.UG) "سوۋغا جەمئىي" else "随礼总额"
    fun responseRate(lang: AppLanguage) = if (lang == AppLanguage.UG) "جاۋاب نىسبىتى" else "响应率"
    fun pending(lang: AppLanguage) = if (lang == AppLanguage.UG) "جاۋاب يوق" else "未响应"
    fun declined(lang: AppLanguage) = if (lang == AppLanguage.UG) "رەت قىلدى" else "已拒绝"
    fun expectedGuests(lang: AppLanguage) = if (lang == AppLanguage.UG) "مۆلچەرلەنگەن" else "预计人数"
    /**
     * Kept separate from giftTotal because the two labels differ in both languages.
     */
    fun giftAmount(lang: AppLanguage) = if (lang == AppLanguage.UG) "تاپشۇرۇۋالدىم" else "已收金额"
    fun cardAction(lang: AppLanguage) = if (lang == AppLanguage.UG) "ئىستاتىستىكا" else "数据统计"
}
