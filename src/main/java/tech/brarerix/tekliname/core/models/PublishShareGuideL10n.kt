/*
 * Fixed button and message text for the post-publish share screen, in one object with no state.
 * Each function takes the app language and returns Uyghur text only when it is AppLanguage.UG. Any
 * other language value gets the Chinese text, so adding a language needs a new branch in every
 * function.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

object PublishShareGuideL10n {

    fun successTitle(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "ئېلان قىلىندى!"
        return "发布成功！"
    }

    fun successDesc(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "تەكلىپنامە ئاشكارىلاندى، ھازىر مېھمانلار بىلەن ھەمبەھىرلەڭ"
        return "请柬已发布，现在可以分享给宾客了"
    }

    fun postPublishTitle(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "كېيىنكى قەدەم"
        return "发布后操作"
    }

    fun manageGuestsTitle(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "مېھمانلارنى باشقۇرۇش"
        return "管理宾客"
    }

    fun manageGuestsDesc(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "تەكلىپ قىلىنغانلارنى كۆرۈش ۋە تەھرىرلەش"
        return "查看并编辑邀请名单"
    }

    fun notifyGuestsTitle(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "مېھمانلارغا ئەسكەرتىش"
        return "提醒宾客"
    }

    fun notifyGuestsDesc(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "جاۋاب بەرمىگەنلەرگە ئەسكەرتىش يوللاش"
        return "向未回复的宾客发送提醒"
    }

    fun shareWaysTitle(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "ھەمبەھىرلەش ئۇسۇلى"
        return "分享方式"
    }

    fun done(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "تامام"
        return "完成"
    }

    /**
     * Text for when no guest qualifies for a reminder; notifySuccess below is the text after
     * reminders are sent.
     */
    fun notifyEmpty(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "ئەسكەرتىدىغان مېھمان يوق"
        return "暂无需提醒的宾客"
    }

    fun notifySuccess(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) return "ئەسكەرتىش يوللاندى"
        return "提醒已发送"
    }
}
