/*
 * Pays for the editor's template id at the given price and returns the WeChat Pay outcome.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.WeChatPayOutcome

internal suspend fun InvitationEditorViewModel.purchaseTemplatePayment(price: Double): WeChatPayOutcome =
    paymentService.payTemplate(templateId, price)
