/*
 * Shows the booking draft's details as labeled lines, with Uyghur labels for UG and Chinese labels
 * for any other language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft

/**
 * 信息栏：时间 / 场地 / 预约类型 / 人数 / 联系人
 */
@Composable
internal fun ServiceOrderContextLines(language: AppLanguage, draft: ServiceBookingDraft) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The time line always appears, with date and time joined by a single space.
        contextLine(language, if (language == AppLanguage.UG) "ۋاقىت" else "时间", "${draft.bookingDate} ${draft.bookingTime}")
        // Resource and appointment type lines appear only when the draft has a non-null value for
        // them.
        draft.resourceName?.let { contextLine(language, if (language == AppLanguage.UG) "زال" else "厅/包厢", it) }
        draft.appointmentTypeName?.let { contextLine(language, if (language == AppLanguage.UG) "تىپ" else "预约类型", it) }
        // Guest count shows only when positive, so null, zero or negative hide it; 3 renders as "3
        // 人" in both languages.
        draft.guestCount?.takeIf { it > 0 }?.let {
            contextLine(language, if (language == AppLanguage.UG) "كىشى سانى" else "人数", "$it 人")
        }
        // The contact line always appears, with name and phone separated by a middle dot.
        contextLine(language, if (language == AppLanguage.UG) "ئالاقە" else "联系人", "${draft.contactName} · ${draft.contactPhone}")
    }
}
