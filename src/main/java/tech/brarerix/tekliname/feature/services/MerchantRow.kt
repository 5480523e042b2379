/*
 * Shows the package's merchant through the shared DetailMerchantRow with name, cover image,
 * rating, review count and phone, and makes the row clickable only for a positive merchant id.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.PackageDetailDto
import tech.brarerix.tekliname.ui.DetailMerchantRow

/**
 * 商家行：展示 [PackageDetailDto.merchant] 的 cover/rating/phone；
 * 商家 id > 0 时点击调用 [onOpenMerchant]。remember 缓存回调。
 */
@Composable
internal fun MerchantRow(
    pkg: PackageDetailDto,
    merchantName: String,
    onOpenMerchant: (Int) -> Unit,
) {
    // Requires pkg.merchant to be non-null, otherwise this throws, so callers must check before
    // composing.
    val merchant = pkg.merchant!!
    // A null or non-positive id gives a null onClick. For example, id 0 leaves the row not
    // clickable.
    val merchantId = merchant.id?.takeIf { it > 0 }
    val onMerchantClick =
        merchantId?.let { id ->
            remember(onOpenMerchant, id) { { onOpenMerchant(id) } }
        }
    // The cover path becomes an absolute URL only when present, and null stays null.
    DetailMerchantRow(
        name = merchantName,
        avatarUrl = merchant.coverImage?.let(MediaUrl::absolute),
        rating = merchant.rating,
        reviewCount = merchant.reviewCount,
        onClick = onMerchantClick,
        phone = merchant.phone,
    )
}
