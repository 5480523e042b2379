/*
 * Builds the short user-side messages that the assistant chat shows for taps on cards, photos,
 * templates, orders, music and similar choices. Each message is in Chinese or Uyghur, chosen by
 * AppLanguage. Most builders either pass their arguments to AssistantL10n.get with a string
 * resource id, or pick one of two inline strings by checking whether lang is UG. With inline
 * strings, every language other than UG gets the Chinese text. textSlotDisplayLabel turns a card
 * into a readable field name, and localizeServerReply swaps a few fixed Chinese server replies for
 * Uyghur. The object keeps no state of its own.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto

/** 助手回显短文。 */
object AssistantMessageText {

    /**
     * lang is ignored, so the result is always the label, a full-width colon and the value; for
     * example, label "地点" and value "礼堂" give "地点：礼堂".
     */
    fun textSlot(label: String, value: String, @Suppress("UNUSED_PARAMETER") lang: AppLanguage): String =
        "$label：$value"

    /** 推断气泡展示用字段名。 */
    fun textSlotDisplayLabel(card: AssistantUICardDto): String {
        // Uses labelZh first and label second, then strips one leading prompt prefix ("请填写" with
        // an optional colon and spaces, or "请输入"), so "请填写：新郎姓名" becomes "新郎姓名".
        val raw = (card.labelZh ?: card.label).orEmpty().trim()
            .replace(Regex("^请填写[：:]\\s*"), "")
            .replace(Regex("^请填写"), "")
            .replace(Regex("^请输入"), "")
            .trim()
        // A cleaned label that still looks like a bare identifier, such as "groom_name", is not
        // returned here. Any other non-empty text is shown as it is.
        val englishIdPattern = Regex("^[a-z][a-z0-9_]*$", RegexOption.IGNORE_CASE)
        if (raw.isNotEmpty() && !englishIdPattern.matches(raw)) {
            return raw
        }
        // For ordinary cards, eventInfoKey picks the map entry. When the key is custom_fields,
        // fieldId is looked up instead.
        val key = card.eventInfoKey.orEmpty().trim()
        val fieldId = (card.fieldId ?: "").trim()
        val map = mapOf(
            "category" to "活动类型",
            "issuer_role" to "发请帖角色",
            "style" to "风格偏好",
            "budget" to "模板预算",
            "event_date" to "活动日期",
            "event_time" to "活动时间",
            "event_location" to "活动地点",
            "groom_name" to "新郎姓名",
            "bride_name" to "新娘姓名",
            "host_name" to "请帖署名",
            "guest_name" to "寿星/主人姓名",
            "cover_image" to "封面照片",
            "blessing" to "祝福语",
            "title" to "请帖标题",
        )
        // The fallback order is: the mapped Chinese name, then the cleaned label (even if it looks
        // like an identifier), then the raw id, then a generic placeholder. For example, key
        // custom_fields with fieldId "dress_code", which is not in the map, and an empty label
        // gives "dress_code".
        return if (key == "custom_fields") {
            map[fieldId]
                ?: raw.takeIf { it.isNotEmpty() }
                ?: fieldId.takeIf { it.isNotEmpty() }
                ?: "补充信息"
        } else {
            map[key]
                ?: raw.takeIf { it.isNotEmpty() }
                ?: key.takeIf { it.isNotEmpty() }
                ?: "填写内容"
        }
    }

    fun photoUploaded(lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_photo_uploaded, lang)

    fun videoCoverUploaded(lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_video_cover_uploaded, lang)

    /**
     * Arguments are passed by position, so their order here is the order AssistantL10n.get
     * receives for the resource's placeholders.
     */
    fun templatePick(name: String, templateId: Int, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_template_pick, lang, name, templateId)

    fun invitationStatus(title: String, invitationId: Int, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_invitation_status, lang, title, invitationId)

    fun orderDetail(name: String, orderId: String, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_order_detail, lang, name, orderId)

    fun datePick(date: String, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_date_pick, lang, date)

    fun merchantBookPlan(index: Int, name: String, resourceId: Int, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_merchant_book_plan, lang, index, name, resourceId)

    fun merchantBookInfo(name: String, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_merchant_book_info, lang, name)

    fun roadmapNext(title: String, eventDate: String, eventTime: String, lang: AppLanguage): String =
        AssistantL10n.get(R.string.ai_msg_roadmap_next, lang, title, eventDate, eventTime)

    /**
     * Both languages include music_id in the same "key: value" form used by the other id-carrying
     * messages.
     */
    fun musicSelect(title: String, musicId: String, lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            "تەكلىپنامە فون مۇزىكىسىنى «$title» قىلىڭ (music_id: $musicId)"
        } else {
            "请将请帖背景音乐设为「$title」（music_id: $musicId）"
        }

    /**
     * A blank or whitespace-only scene drops the scene word entirely instead of leaving an empty
     * gap in the sentence.
     */
    fun musicRefresh(scene: String, lang: AppLanguage): String =
        if (scene.isBlank()) {
            if (lang == AppLanguage.UG) {
                "يەنە بىر تۈركۈم فون مۇزىكا تەۋسىيە قىلىڭ"
            } else {
                "请再推荐一批背景音乐"
            }
        } else {
            if (lang == AppLanguage.UG) {
                "يەنە بىر تۈركۈم $scene فون مۇزىكا تەۋسىيە قىلىڭ"
            } else {
                "请再推荐一批${scene}背景音乐"
            }
        }

    fun templateBatch(ids: List<Int>, lang: AppLanguage): String {
        // For example, ids [3, 7] give "template_ids [3, 7]", and an empty list gives
        // "template_ids []".
        val joined = ids.joinToString(", ")
        return if (lang == AppLanguage.UG) {
            "بۇ قېلىپلار بىلەن توپ ھاسىللاڭ: template_ids [$joined]"
        } else {
            "请用这些模板批量生成预览对比：template_ids [$joined]"
        }
    }

    fun moreTemplates(category: String, lang: AppLanguage): String {
        // Any category not listed, including an empty one, falls back to the wedding name.
        val name = when (category) {
            "birthday" -> if (lang == AppLanguage.UG) "تۇغۇلغان كۈن" else "生日"
            "baby" -> if (lang == AppLanguage.UG) "بوۋاق" else "宝宝"
            "funeral" -> if (lang == AppLanguage.UG) "ئۇزۇتۇش/چاي" else "追悼/茶宴"
            else -> if (lang == AppLanguage.UG) "توي" else "婚礼"
        }
        return if (lang == AppLanguage.UG) {
            "تېخىمۇ كۆپ $name تەكلىپنامە قېلىپىنى كۆرسىتىڭ"
        } else {
            "请展示更多${name}请帖模板"
        }
    }

    fun orderContinuePay(name: String, orderId: String, lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            "「$name」زاكازىنى داۋاملىق تۆلەڭ (order_id: $orderId)"
        } else {
            "请帮我继续支付订单「$name」（order_id: $orderId）"
        }

    /**
     * Without an invitationId, the question is asked about invitations in general, with no number.
     */
    fun publishGuide(invitationId: Int?, lang: AppLanguage): String =
        if (invitationId != null) {
            if (lang == AppLanguage.UG) "تەكلىپنامە $invitationId نى قانداق ئېلان قىلىمەن؟"
            else "请帖 $invitationId 怎么发布？"
        } else {
            if (lang == AppLanguage.UG) "تەكلىپنامىنى قانداق ئېلان قىلىمەن؟"
            else "请告诉我如何发布请帖"
        }

    fun rsvpRemind(invitationId: Int, lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            "تەكلىپنامە $invitationId نىڭ RSVP ئەسكەرتىشىنى كۆرسىتىڭ"
        } else {
            "请预览请帖 $invitationId 的 RSVP 提醒"
        }

    fun rsvpRemindConfirm(invitationId: Int, lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            "تەكلىپنامە $invitationId نىڭ RSVP باشقۇرۇش بېتىگە يېتەكلەڭ ۋە ئەسكەرتىش ئەۋەتىڭ"
        } else {
            "请引导我进入 App 内请帖 $invitationId 的 RSVP 管理页发送提醒"
        }

    fun relationSuggest(peerUserId: String?, invitationId: Int?, lang: AppLanguage): String =
        buildString {
            // Each suffix is added only when present, and a blank peerUserId is skipped. For
            // example, in Chinese, "u1" with a null invitationId gives "请给我随礼建议 peer_user_id: u1".
            append(if (lang == AppLanguage.UG) "ماڭا سوۋغات تەۋسىيەسى بېرىڭ" else "请给我随礼建议")
            if (!peerUserId.isNullOrBlank()) append(" peer_user_id: $peerUserId")
            if (invitationId != null) append(" invitation_id: $invitationId")
        }

    fun relationTap(name: String, userId: String, lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            "«$name» بىلەن بولغان مۇناسىۋەتنى كۆرۈڭ (peer_user_id: $userId)"
        } else {
            "查看与「$name」的人情往来（peer_user_id: $userId）"
        }

    /** 服务端固定中文回复在 **ug** 时回显为维吾尔文。 */
    fun localizeServerReply(text: String, lang: AppLanguage): String {
        // For any language other than UG, the text is returned unchanged.
        if (lang != AppLanguage.UG) return text
        val pairs = mapOf(
            "好的，请问活动是哪一天？" to "ياخشى، پائالىيەت قايسى كۈنى؟",
            "请问活动在哪里举办？" to "پائالىيەت قەيەردە ئۆتكۈزۈلىدۇ؟",
            "请在下方卡片中点选一项继续" to "ئاستىدىكى كارتىلاردىن بىرنى تاللاپ داۋاملاشتۇرۇڭ",
            "请问是什么类型的活动？比如婚礼、生日宴或商务宴请。" to "قانداق تۈردىكى پائالىيەت؟ مەسىلەن: توي، تۇغۇلغان كۈن زىياپىتى ياكى سودا زىياپىتى.",
            "这份请帖是谁发出的？新人本人还是父母？" to "بۇ تەكلىپنامىنى كىم يوللايدۇ؟ ياشلار ئۆزى ياكى ئاتا-ئانىلار؟",
        )
        // The match is on the trimmed text and must be exact, so a reply that differs even in
        // punctuation comes back as the original untrimmed text.
        return pairs[text.trim()] ?: text
    }
}
