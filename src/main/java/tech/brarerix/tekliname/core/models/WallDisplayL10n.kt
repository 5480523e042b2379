/*
 * Supplies the localized text for the wall display screens, picking either a Chinese or a Uyghur
 * string for each label from the AppLanguage passed in. Most functions are one-line wrappers
 * around t, which holds the single language decision. The option-list functions pair a stable id
 * with a display label, and the matching *Label functions map an id back to its label. controlTabs
 * also trims its tab list by the flags in a WallPermissionsDto. The object keeps no state, so its
 * functions can be called in any order and from any thread.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

object WallDisplayL10n {
    /**
     * Only AppLanguage.UG selects the Uyghur text. Every other language value gets the Chinese
     * text, so a newly added AppLanguage falls back to Chinese unless this check changes. Both
     * parameters are String, so swapping zh and ug at a call site still compiles and just shows
     * the wrong language.
     */
    fun t(lang: AppLanguage, zh: String, ug: String): String =
        if (lang == AppLanguage.UG) ug else zh

    /**
     * Rebuilds the option list on every call and scans it by id. An id that matches nothing is
     * returned unchanged, so sceneLabel("xyz", lang) yields "xyz". The result is never null, and
     * an unknown scene shows its raw id instead of failing.
     */
    fun sceneLabel(id: String, lang: AppLanguage): String =
        sceneOptions(lang).find { it.id == id }?.label ?: id

    /**
     * Both branches hold the same ten ids in the same order, and only the labels differ. Keep the
     * ids in sync when adding a scene. An id present in only one branch makes sceneLabel return
     * the raw id for the other language.
     */
    fun sceneOptions(lang: AppLanguage): List<WallSceneOption> =
        if (lang == AppLanguage.UG) {
            listOf(
                WallSceneOption("split", "ئىككى بۆلەك"),
                WallSceneOption("danmaku", "لەيلىمە خەت"),
                WallSceneOption("gift_rank", "سوۋغا تىزىملىك"),
                WallSceneOption("wall", "ئەسكەرتىش devori"),
                WallSceneOption("sphere", "تەبرىك سەييارى"),
                WallSceneOption("photo_slideshow", "رەسىم كۆرسەت"),
                WallSceneOption("qr_join", "سكان قىلىش"),
                WallSceneOption("lottery", "مەيدان ئۇيۇنى"),
                WallSceneOption("shake", "تەۋرەش"),
                WallSceneOption("program_stage", "سەھنە پىروگراممىسى"),
            )
        } else {
            listOf(
                WallSceneOption("split", "分屏"),
                WallSceneOption("danmaku", "弹幕"),
                WallSceneOption("gift_rank", "随礼榜"),
                WallSceneOption("wall", "便签墙"),
                WallSceneOption("sphere", "祝福星球"),
                WallSceneOption("photo_slideshow", "照片轮播"),
                WallSceneOption("qr_join", "扫码引导"),
                WallSceneOption("lottery", "现场抽奖"),
                WallSceneOption("shake", "摇一摇"),
                WallSceneOption("program_stage", "上台节目"),
            )
        }

    /**
     * Starts from four tabs: comments, scene, activity and stats, in that order. When perms is
     * non-null, each of the first three tabs is removed unless its flag is exactly true. stats is
     * not tied to any flag. Example: canModerateComments = true with the other two flags null
     * yields comments and stats.
     */
    fun controlTabs(lang: AppLanguage, perms: WallPermissionsDto?): List<WallControlTab> {
        // The list becomes mutable only so the permission checks below can remove entries in
        // place. The order of the remaining tabs is the order written here.
        val base = if (lang == AppLanguage.UG) {
            listOf(
                WallControlTab("comments", "ئىنكاس"),
                WallControlTab("scene", "كۆرۈنۈش"),
                WallControlTab("activity", "پائالىيەت"),
                WallControlTab("stats", "ئومۇمىي"),
            )
        } else {
            listOf(
                WallControlTab("comments", "留言"),
                WallControlTab("scene", "场景"),
                WallControlTab("activity", "活动"),
                WallControlTab("stats", "概览"),
            )
        }.toMutableList()
        // A null perms object means no filtering at all, so all four tabs are returned. This
        // differs from a non-null object whose flags are null, which removes the first three tabs.
        if (perms != null) {
            // Comparing with != true treats both false and null as denied. A missing flag
            // therefore hides its tab rather than showing it.
            if (perms.canModerateComments != true) base.removeAll { it.id == "comments" }
            if (perms.canControlScene != true) base.removeAll { it.id == "scene" }
            if (perms.canControlActivity != true) base.removeAll { it.id == "activity" }
        }
        if (base.isEmpty()) {
            return listOf(
                WallControlTab(
                    "stats",
                    if (lang == AppLanguage.UG) "ئومۇمىي" else "概览",
                ),
            )
        }
        return base
    }

    /**
     * From here the single-label functions each pass one Chinese and one Uyghur literal to t. They
     * differ only in which pair they return and take no input besides the language.
     */
    fun setupTitle(lang: AppLanguage) = t(lang, "宴会厅大屏", "زىياپەت زالى چوڭ ئېكران")
    fun controlTitle(lang: AppLanguage) = t(lang, "控场", "كونترول")
    fun loadFailed(lang: AppLanguage) = t(lang, "加载失败", "يۈكلەش مەغلۇپ")
    fun setupUrlLabel(lang: AppLanguage) = t(lang, "大屏链接", "چوڭ ئېكران ئۇلىنىشى")
    fun copy(lang: AppLanguage) = t(lang, "复制", "كۆچۈر")
    fun pairCode(lang: AppLanguage) = t(lang, "配对码", "جۈپلەش كودى")
    fun pairEntry(lang: AppLanguage) = t(lang, "配对入口", "جۈپلەش كىرىش")
    fun openControl(lang: AppLanguage) = t(lang, "进入控场", "كونترولغا كىر")
    fun setupTipsTitle(lang: AppLanguage) = t(lang, "本场使用步骤", "مەيداندا ئىشلىتىش")
    fun operatorsTitle(lang: AppLanguage) = t(lang, "邀请协管员（扫码加入）", "ياردەمچى تەكلىپ")
    fun inviteRefresh(lang: AppLanguage) = t(lang, "刷新邀请码", "كودنى يېڭىلا")
    fun operatorPhone(lang: AppLanguage) = t(lang, "协管员手机号", "تېلېفون نومۇرى")
    fun operatorActivity(lang: AppLanguage) = t(lang, "允许抽奖/摇一摇", "ئويۇنغا يول قويۇش")
    fun operatorAdd(lang: AppLanguage) = t(lang, "添加协管员", "قوشۇش")
    fun operatorEmpty(lang: AppLanguage) = t(lang, "暂无协管员", "ھازىرچە يوق")
    fun operatorRemove(lang: AppLanguage) = t(lang, "移除", "چىقىر")
    fun openSetup(lang: AppLanguage) = t(lang, "配对大屏 →", "چوڭ ئېكران →")
    fun moderation(lang: AppLanguage) = t(lang, "留言审核", "ئىنكاس تەكشۈرۈش")
    /**
     * The count goes into both language variants through a string template without clamping or
     * formatting. count = 3 gives "待审留言 (3)" in Chinese, and a negative value would appear as
     * written.
     */
    fun pendingTitle(lang: AppLanguage, count: Int) =
        t(lang, "待审留言 ($count)", "كۈتۈۋاتقان ($count)")
    fun pendingEmpty(lang: AppLanguage) = t(lang, "暂无待审留言", "كۈتۈۋاتقان ئىنكاس يوق")
    fun approve(lang: AppLanguage) = t(lang, "通过", "تەستىق")
    fun reject(lang: AppLanguage) = t(lang, "拒绝", "رەت")
    fun sceneTitle(lang: AppLanguage) = t(lang, "大屏模式", "چوڭ ئېكران ھالىتى")
    fun pause(lang: AppLanguage) = t(lang, "暂停大屏", "توختات")
    fun showAmount(lang: AppLanguage) = t(lang, "显示随礼金额", "سوۋغا سوممىسى")
    fun clearScreen(lang: AppLanguage) = t(lang, "一键清屏", "تازىلاش")
    /**
     * The scene text is inserted verbatim. Pass the result of sceneLabel, not a raw scene id, if
     * the line should show the localized scene name.
     */
    fun currentScene(lang: AppLanguage, scene: String) =
        t(lang, "当前场景：$scene", "نۆۋەتتىكى：$scene")
    fun lotteryTitle(lang: AppLanguage) = t(lang, "现场抽奖", "مەيدان ئۇيۇنى")
    /**
     * The candidate count is interpolated unchanged, as in pendingTitle. Zero shows as 0 rather
     * than an empty-state message.
     */
    fun lotteryCandidates(lang: AppLanguage, count: Int) =
        t(lang, "候选人数：$count", "نەپەر：$count")
    fun lotteryPool(lang: AppLanguage) = t(lang, "奖池来源", "تىزىملىك")
    /**
     * Works like sceneLabel but over lotteryPoolOptions. An unknown pool id is returned as-is, and
     * the whole list is rebuilt on each call.
     */
    fun lotteryPoolLabel(id: String, lang: AppLanguage): String =
        lotteryPoolOptions(lang).find { it.id == id }?.label ?: id
    /**
     * Four pool ids, identical in both branches: checked_in, rsvp_confirmed, all_participants and
     * shake_join. lotteryPoolLabel depends on these ids matching across languages.
     */
    fun lotteryPoolOptions(lang: AppLanguage): List<WallSceneOption> =
        if (lang == AppLanguage.UG) {
            listOf(
                WallSceneOption("checked_in", "قەدەم قويغان"),
                WallSceneOption("rsvp_confirmed", "قاتنىشىشنى جەزملەگەن"),
                WallSceneOption("all_participants", "بارلىق قاتناشقۇچى"),
                WallSceneOption("shake_join", "تەۋرەش"),
            )
        } else {
            listOf(
                WallSceneOption("checked_in", "已签到"),
                WallSceneOption("rsvp_confirmed", "已确认出席"),
                WallSceneOption("all_participants", "全部参与者"),
                WallSceneOption("shake_join", "摇一摇"),
            )
        }
    fun lotteryAllowRepeat(lang: AppLanguage) = t(lang, "允许重复中奖", "قايتا چىقىش")
    fun lotteryDraw(lang: AppLanguage) = t(lang, "开始抽奖", "ئۇيۇن باشلا")
    fun ttsTitle(lang: AppLanguage) = t(lang, "随礼语音播报", "ئاۋازلىق ئېلان")
    fun ttsAmount(lang: AppLanguage) = t(lang, "播报金额", "سوممىنى ئوقۇ")
    fun speakerScan(lang: AppLanguage) = t(lang, "扫码绑定音箱", "دبىس سكان")
    fun speakerBound(lang: AppLanguage) = t(lang, "已绑定音箱", "دبىس باغلاندى")
    /**
     * Three ids, browser, speaker and both, are shared by both branches. Only the labels change
     * with the language, so code that stores or compares the choice should use the id.
     */
    fun ttsSourceOptions(lang: AppLanguage): List<WallSceneOption> =
        if (lang == AppLanguage.UG) {
            listOf(
                WallSceneOption("browser", "تور كۆرگۈچ"),
                WallSceneOption("speaker", "دبىس"),
                WallSceneOption("both", "ئىككىسى"),
            )
        } else {
            listOf(
                WallSceneOption("browser", "浏览器"),
                WallSceneOption("speaker", "音箱"),
                WallSceneOption("both", "双端"),
            )
        }
    /**
     * The ids are numeric strings, and each label repeats the same number with a unit: id "60"
     * pairs with "60秒" in Chinese. A caller that needs seconds as a number has to parse the id,
     * because no Int is provided here.
     */
    fun shakeCountdownOptions(lang: AppLanguage): List<WallSceneOption> =
        if (lang == AppLanguage.UG) {
            listOf(
                WallSceneOption("30", "30 سېكۇنت"),
                WallSceneOption("60", "60 سېكۇنت"),
                WallSceneOption("90", "90 سېكۇنت"),
            )
        } else {
            listOf(
                WallSceneOption("30", "30秒"),
                WallSceneOption("60", "60秒"),
                WallSceneOption("90", "90秒"),
            )
        }
    /**
     * The shake functions from here to shakeGuestAction build the text for the guest's phone.
     * Those after them, from shakeTitle on, build the text for the host's control panel.
     */
    fun shakeGuestTitle(lang: AppLanguage) =
        t(lang, "摇动手机参与抽奖", "تېلېفوننى تەۋرەتىپ قاتنىشىڭ")
    fun shakeGuestSubtitle(lang: AppLanguage) =
        t(lang, "主持人开赛倒计时结束后，用力摇动手机", "باشلىق تەتۈر ساناقتىن كېيىن تېلېفوننى تەۋرەتىڭ")
    fun shakeGuestWaiting(lang: AppLanguage) =
        t(lang, "用力摇一摇！", "كۈچلۈك تەۋرەت!")
    fun shakeGuestJoined(lang: AppLanguage) =
        t(lang, "已加入奖池", "تىزىملىككە كىردى")
    fun shakeGuestNotEnabled(lang: AppLanguage) =
        t(lang, "摇一摇尚未开启", "تەۋرەش ئېچىلمىغان")
    fun shakeGuestNotEnabledHint(lang: AppLanguage) =
        t(lang, "请等待主持人开启现场摇一摇", "باشلىقنىڭ ئېچىشىنى ساقلاڭ")
    fun shakeGuestNotOpen(lang: AppLanguage) =
        t(lang, "等待主持人开赛", "باشلىقنى ساقلاڭ")
    fun shakeGuestTooFast(lang: AppLanguage) =
        t(lang, "请稍后再摇", "بىر az ساقلاڭ")
    fun shakeGuestFailed(lang: AppLanguage) =
        t(lang, "参与失败，请重试", "مەغلۇپ، قايتا سىناڭ")
    /**
     * The guest countdown puts a space before the number, while shakeCountdown below uses a colon.
     * sec = 15 gives "倒计时 15s" here and "倒计时：15s" there. No clamping is done, so a negative sec is
     * shown as it is.
     */
    fun shakeGuestCountdown(lang: AppLanguage, sec: Int) =
        t(lang, "倒计时 ${sec}s", "تەتۈر ساناق ${sec}s")
    fun shakeGuestAction(lang: AppLanguage) =
        t(lang, "摇一摇", "تەۋرەش")
    fun shakeTitle(lang: AppLanguage) = t(lang, "摇一摇", "تەۋرەش")
    fun shakeEnabled(lang: AppLanguage) = t(lang, "开启摇一摇", "تەۋرەشنى ئېچىش")
    /**
     * The participant count is interpolated without formatting, matching the other count labels in
     * this object.
     */
    fun shakeCount(lang: AppLanguage, count: Int) =
        t(lang, "参与人数：$count", "قاتناشقۇچى：$count")
    fun shakeCountdown(lang: AppLanguage, sec: Int) =
        t(lang, "倒计时：${sec}s", "كەينىگە سان：${sec}s")
    fun shakeCountdownStart(lang: AppLanguage) = t(lang, "倒计时开赛", "تەتۈر ساناق")
    fun shakeOpen(lang: AppLanguage) = t(lang, "立即开赛", "دەرھال باشلا")
    fun shakeClose(lang: AppLanguage) = t(lang, "结束摇一摇", "ئاخىرلا")
    fun statsTitle(lang: AppLanguage) = t(lang, "概览", "ئومۇمىي")
    fun statParticipants(lang: AppLanguage) = t(lang, "已确认出席", "جەزملەنگەن")
    fun statGifts(lang: AppLanguage) = t(lang, "随礼笔数", "سوۋغا سانى")
    fun statPending(lang: AppLanguage) = t(lang, "待审留言", "كۈتۈۋاتقان")
    fun currentSceneLabel(lang: AppLanguage) = t(lang, "当前场景", "نۆۋەتتىكى كۆرۈنۈش")

    /**
     * The labels for accepting an operator invitation cover the login prompt, success, redirect
     * and failure states. Each is a fixed pair through t.
     */
    fun operatorAcceptTitle(lang: AppLanguage) = t(lang, "协管员邀请", "ياردەمچى تەكلىپى")
    fun operatorAcceptLogin(lang: AppLanguage) = t(lang, "请先登录后再扫码加入", "ئالدى بىلەن كىرىڭ")
    fun operatorAcceptSuccess(lang: AppLanguage) = t(lang, "已成为大屏协管员", "چوڭ ئېكران كونترول بولدىڭىز")
    fun operatorAcceptRedirect(lang: AppLanguage) = t(lang, "正在进入控场…", "كونترولغا ئۆتۈۋاتىدۇ…")
    fun operatorAcceptFailed(lang: AppLanguage) = t(lang, "邀请码无效或已过期", "كود ئىناۋەتسىز")

    fun hubTitle(lang: AppLanguage) = t(lang, "本场", "مەيدان")
    /**
     * Arguments are spread over several lines only because the texts are long. The call is still a
     * plain t(lang, zh, ug).
     */
    fun hubIntro(lang: AppLanguage) = t(
        lang,
        "本场汇总：主人与主持人可在此管理今晚。未绑请帖先关联；已关联后点「进入本场」做配对大屏、控场与上台节目。",
        "مەيدان يىغىندىسى. تەكلىپنامە باغلىغاندىن كېيىن «مەيدانغا كىر» بىلەن چوڭ ئېكران / كونترول / سەھنە.",
    )
    fun hubTodayTitle(lang: AppLanguage) = t(lang, "今日本场", "بۈگۈنكى مەيدان")
    fun hubAllTitle(lang: AppLanguage) = t(lang, "全部本场", "بارلىق مەيدان")
    fun hubEmpty(lang: AppLanguage) = t(
        lang,
        "暂无可管理的本场。请先发布请帖，或扫主人发的主持人/协管邀请码加入。",
        "باشقۇرالايدىغان مەيدان يوق",
    )
    fun hubRoleHost(lang: AppLanguage) = t(lang, "主人", "ئىگە")
    fun hubRoleOperator(lang: AppLanguage) = t(lang, "成员", "ئەزا")
    /**
     * Same interpolation as pendingTitle but in a shorter form for hub list rows. count = 2 gives
     * "待审 2".
     */
    fun hubPending(lang: AppLanguage, count: Int) = t(lang, "待审 $count", "كۈتۈۋاتقان $count")
    fun hubCreateSession(lang: AppLanguage) = t(lang, "新建本场", "يېڭى مەيدان")
    fun hubBindInvite(lang: AppLanguage) = t(lang, "关联请帖", "تەكلىپنامە باغلاش")
    fun hubEndSession(lang: AppLanguage) = t(lang, "结束本场", "ئاخىرلاشتۇرۇش")
    fun hubNeedBind(lang: AppLanguage) = t(lang, "请先关联请帖", "ئاۋۋال تەكلىپنامە باغلاڭ")
    fun hubIndependent(lang: AppLanguage) = t(lang, "独立场次", "مۇستەقىل مەيدان")
    fun hubCreateOk(lang: AppLanguage) = t(lang, "已创建", "قۇرۇلدى")
    fun hubBindOk(lang: AppLanguage) = t(lang, "已关联请帖", "باغلاندى")
    fun hubEndOk(lang: AppLanguage) = t(lang, "本场已结束", "ئاياغلاشتى")
    fun hubNoPublished(lang: AppLanguage) = t(lang, "暂无已发布请帖", "ئېلان قىلىنغان تەكلىپنامە يوق")
    fun hubEndConfirm(lang: AppLanguage) = t(lang, "确定结束该本场？", "ئاخىرلاشتۇرامسىز؟")
    fun inviteQrLoading(lang: AppLanguage) = t(lang, "正在生成邀请码…", "كود ھاسىللىنىۋاتىدۇ…")
    fun copyAppLink(lang: AppLanguage) = t(lang, "复制 App 链接", "ئەپ ئۇلانمىسىنى كۆچۈر")
    fun controlDesc(lang: AppLanguage) =
        t(lang, "审核留言、切换场景、抽奖摇一摇等", "ئىنكاس تەكشۈرۈش، كۆرünüش ئالماشتۇرۇش")
    fun allComments(lang: AppLanguage) = t(lang, "全部留言", "بارلىق ئىنكاس")
    fun noComments(lang: AppLanguage) = t(lang, "暂无留言", "ئىنكاس يوق")
    fun moderationAll(lang: AppLanguage) = t(lang, "全部留言需审核", "ھەممىسى تەكشۈرۈلىدۇ")
    fun pin(lang: AppLanguage) = t(lang, "置顶", "ئۈستىگە قوي")
    fun unpin(lang: AppLanguage) = t(lang, "取消置顶", "ئۈستىدىن ئېلىش")
    fun highlight(lang: AppLanguage) = t(lang, "高亮", "يورۇت")
    fun unhighlight(lang: AppLanguage) = t(lang, "取消高亮", "يورۇتۇشنى بىكار")
    fun deleteComment(lang: AppLanguage) = t(lang, "删除", "ئۆچۈر")
    fun blockCommentUser(lang: AppLanguage) = t(lang, "拉黑", "قارا تىزىم")
    fun blockCommentOk(lang: AppLanguage) = t(lang, "已拉黑该用户", "قارا تىزىمغا قوشۇلدى")
    fun cohostTitle(lang: AppLanguage) = t(lang, "场馆协办申请", "سارىي ھەمكارلىق")
    fun cohostEmpty(lang: AppLanguage) = t(lang, "暂无待处理申请", "كۈتۈۋاتقان ئىلتىماس يوق")
    fun cohostAccept(lang: AppLanguage) = t(lang, "同意", "قوشۇلۇش")
    fun cohostReject(lang: AppLanguage) = t(lang, "拒绝", "رەت قىلىش")
    fun cohostAcceptOk(lang: AppLanguage) = t(lang, "已同意协办", "قوشۇلدى")
    fun cohostRejectOk(lang: AppLanguage) = t(lang, "已拒绝协办", "رەت قىلىندى")
    /**
     * The name is inserted verbatim into both variants. The Chinese variant uses a full-width
     * colon and the Uyghur one an ASCII colon and space. An empty name leaves only the prefix.
     */
    fun cohostMerchant(lang: AppLanguage, name: String) =
        t(lang, "场馆：$name", "سارىي: $name")
    /**
     * Same pattern as cohostMerchant, with the member name inserted as given.
     */
    fun cohostMember(lang: AppLanguage, name: String) =
        t(lang, "成员：$name", "ئەزا: $name")
    fun layoutTitle(lang: AppLanguage) = t(lang, "分屏布局", "بۆلەك جايلاشتۇرۇش")
    fun layoutLeft(lang: AppLanguage) = t(lang, "左侧", "سول")
    fun layoutFeed(lang: AppLanguage) = t(lang, "信息流", "ئاخبارات")
    fun layoutCash(lang: AppLanguage) = t(lang, "随礼", "سوۋغا")
    fun layoutFont(lang: AppLanguage) = t(lang, "字号", "خەت چوڭلۇقى")
    fun applyLayout(lang: AppLanguage) = t(lang, "应用布局", "قوللىن")
    fun layoutReset(lang: AppLanguage) = t(lang, "恢复默认布局", "ئەسلىگە قايتۇر")
    fun layoutResetDone(lang: AppLanguage) = t(lang, "已恢复", "قايتۇرۇلدى")
    fun clearScreenDone(lang: AppLanguage) = t(lang, "已清屏", "تازىلاندى")
    fun programTitle(lang: AppLanguage) = t(lang, "上台节目", "سەھنە")
    /**
     * Returns the same pair of strings as programTitle. Editing one of these two functions does
     * not change the other.
     */
    fun programOpen(lang: AppLanguage) = t(lang, "上台节目", "سەھنە")
    fun programDesc(lang: AppLanguage) =
        t(lang, "创建生日上台节目后，客人扫码入队；可调序并指定上场。", "پىروگرامما قۇرۇپ مىھمانلارنى قاتناشتۇرۇڭ.")

    fun programCreate(lang: AppLanguage) = t(lang, "创建节目", "قۇرۇش")
    fun programCreateOk(lang: AppLanguage) = t(lang, "已创建", "قۇرۇلدى")
    fun programGoLive(lang: AppLanguage) = t(lang, "开始上场", "باشلاش")
    fun programEnd(lang: AppLanguage) = t(lang, "结束节目", "ئاخىرلاشتۇرۇش")
    fun programStageScene(lang: AppLanguage) = t(lang, "大屏切到上台", "چوڭ ئېكران")
    fun programQueue(lang: AppLanguage) = t(lang, "寿星队列", "تىزىملىك")
    fun programQueueEmpty(lang: AppLanguage) = t(lang, "暂无人入队，请出示入队码", "ھېچكىم يوق")
    fun programSetCurrent(lang: AppLanguage) = t(lang, "上场", "سەھنىگە")
    fun programDone(lang: AppLanguage) = t(lang, "完成", "تامام")
    fun programSkip(lang: AppLanguage) = t(lang, "跳过", "ئاتلا")
    fun programCopyCode(lang: AppLanguage) = t(lang, "复制入队码", "كودنى كۆچۈرۈش")
    fun programAwaiting(lang: AppLanguage) =
        t(lang, "请点「上场」指定寿星后，刷礼才会进其钱包", "سەھنىگە چىقىرىڭ")
    fun programKindBirthday(lang: AppLanguage) = t(lang, "生日", "تۇغۇلغان كۈن")
    /**
     * Only custom, proposal and anniversary have their own labels. Every other kind string falls
     * through to the birthday label, including "birthday" itself, an empty string or an unknown
     * value: kind = "wedding" shows the birthday text.
     */
    fun programKindLabel(lang: AppLanguage, kind: String) = when (kind) {
        "custom" -> t(lang, "自定义", "ئىختىيارىي")
        "proposal" -> t(lang, "求婚", "تەكلىپ")
        "anniversary" -> t(lang, "周年", "يىللىق")
        else -> programKindBirthday(lang)
    }

    fun programCopied(lang: AppLanguage) = t(lang, "已复制", "كۆچۈرۈلدى")
    fun programLiveOk(lang: AppLanguage) = t(lang, "已开播", "باشلاندى")

    fun programEndOk(lang: AppLanguage) = t(lang, "已结束", "ئاياغلاشتى")
    fun programSceneOk(lang: AppLanguage) = t(lang, "已切到上台场景", "ئالماشتى")
    fun programJoinTitle(lang: AppLanguage) = t(lang, "加入上台", "قاتنىشىش")
    fun programJoinName(lang: AppLanguage) = t(lang, "怎么称呼您", "ئىسمىڭىز")
    fun programJoinNamePh(lang: AppLanguage) = t(lang, "寿星 / 嘉宾姓名", "ئىسىم")
    fun programJoinTable(lang: AppLanguage) = t(lang, "桌号（可选）", "ئۈستەل")
    fun programJoinBirthday(lang: AppLanguage) = t(lang, "生日（建议填写）", "تۇغۇلغان كۈن")
    fun programJoinSubmit(lang: AppLanguage) = t(lang, "加入队列", "تىزىملىككە")
    fun programJoinOk(lang: AppLanguage) = t(lang, "已加入队列", "قوشۇلدى")
    fun programJoinCode(lang: AppLanguage) = t(lang, "入队码", "كود")
    /**
     * The six-place code appears only in the placeholder text. Nothing here checks the length of
     * the entered code.
     */
    fun programJoinCodePh(lang: AppLanguage) = t(lang, "输入 6 位入队码", "6 خانىلىق كود")
    fun programJoinCodeGo(lang: AppLanguage) = t(lang, "确认入队码", "جەزملەش")
    fun programJoinNeedLogin(lang: AppLanguage) = t(lang, "请先登录", "كىرىڭ")
    fun programCopyAppLink(lang: AppLanguage) = t(lang, "复制 App 入队链接", "ئەپ ئۇلانمىسىنى كۆچۈر")
    fun programJoinQrWechat(lang: AppLanguage) = t(lang, "微信扫码入队", "ۋېيشىن كودى")
    fun programJoinQrApp(lang: AppLanguage) = t(lang, "App 扫码入队", "ئەپ كودى")
    fun programUploadImage(lang: AppLanguage) = t(lang, "上传照片", "رەسىم")
    fun programUploadVideo(lang: AppLanguage) = t(lang, "上传视频", "سىن")
    fun programUploadTip(lang: AppLanguage) =
        t(lang, "上传的内容会在大屏按您上台时播放", "چوڭ ئېكراندا قويۇلىدۇ")
    fun programUploadOk(lang: AppLanguage) = t(lang, "已上传", "يوللاندى")
    /**
     * The media count is inserted unchanged, with a space between the word and the number in both
     * languages.
     */
    fun programMediaCount(lang: AppLanguage, count: Int) =
        t(lang, "媒体 $count", "مىديا $count")
    fun programMediaTitle(lang: AppLanguage) = t(lang, "寿星媒体", "مىديا")
    fun programMediaHide(lang: AppLanguage) = t(lang, "下架", "يوشۇر")
    fun programMediaShow(lang: AppLanguage) = t(lang, "恢复", "ئەسلىگە")
    fun programMediaHidden(lang: AppLanguage) = t(lang, "已下架", "يوشۇرۇلدى")
    fun programMediaEmpty(lang: AppLanguage) = t(lang, "暂无媒体", "مىديا يوق")
    /**
     * The labels for bulk moderation run from here to batchDone. batchRejectConfirm is worded as a
     * question, and batchDone is the message after a bulk action finishes.
     */
    fun batchApprove(lang: AppLanguage) = t(lang, "全部通过", "ھەممىسىنى تەستىق")
    fun batchReject(lang: AppLanguage) = t(lang, "全部拒绝", "ھەممىسىنى رەت")
    fun batchRejectConfirm(lang: AppLanguage) = t(lang, "确定拒绝全部待审留言？", "ھەممىسىنى رەت قىلامسىز؟")
    fun batchDone(lang: AppLanguage) = t(lang, "批量处理完成", "تاماملاندى")
}
