/*
 * Renders the full-width primary booking button for a package and decides where a tap leads: a
 * bookable service first, then the package's merchant, and otherwise a short toast in the current
 * language. The click lambda is remembered, so it is rebuilt only when the package, callbacks,
 * language or context change. BookNowLabel supplies the button text.
 */
package tech.brarerix.tekliname.feature.services

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageDetailDto

/**
 * 底部主按钮：优先打开首个可预约服务（id > 0），否则回落到商家详情页（id > 0），
 * 都没有则弹 toast。remember onClick 回调。
 */
@Composable
internal fun BookNowButton(
    pkg: PackageDetailDto,
    onOpenService: (Int) -> Unit,
    onOpenMerchant: (Int) -> Unit,
    language: AppLanguage,
    context: Context,
) {
    // Every value the lambda reads is a key. If one were dropped, a stale lambda would keep the
    // old package or language.
    val onBook =
        remember(pkg, onOpenService, onOpenMerchant, language, context) {
            {
                // Both ids are read inside the lambda, so they are evaluated on each tap rather
                // than at composition.
                val serviceId = pkg.firstBookableServiceId()
                val merchantId = pkg.merchant?.id
                when {
                    // Ids of zero or below count as missing. For example, service id 0 with
                    // merchant id 12 opens merchant 12, and null service plus null merchant shows
                    // the toast.
                    serviceId != null && serviceId > 0 -> onOpenService(serviceId)
                    merchantId != null && merchantId > 0 -> onOpenMerchant(merchantId)
                    else ->
                        Toast
                            .makeText(
                                context,
                                if (language == AppLanguage.UG) {
                                    "\u06be\u0627\u0632\u0649\u0631\u0686\u06d5 \u0632\u0627\u0643\u0627\u0632 \u0642\u0649\u0644\u063a\u0649\u0644\u0649 \u0628\u0648\u0644\u0649\u062f\u0649\u063a\u0627\u0646 \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u064a\u0648\u0642"
                                } else {
                                    "该套餐暂未关联可预约服务，请联系商家"
                                },
                                Toast.LENGTH_SHORT,
                            ).show()
                }
            }
        }
    Button(onClick = onBook, modifier = Modifier.fillMaxWidth()) {
        BookNowLabel(language)
    }
}
