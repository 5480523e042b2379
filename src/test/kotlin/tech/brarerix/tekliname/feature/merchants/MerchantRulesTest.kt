/*
 * Unit tests under Robolectric for the merchant DTO helpers. They cover distance labels, sort
 * settings, coupon value and threshold labels, and which address and images a row shows.
 */
package tech.brarerix.tekliname.feature.merchants

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantListItemDto
import tech.brarerix.tekliname.core.models.MerchantListSort
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto

/** The rules the merchant directory and store landing rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MerchantRulesTest {
    @Test
    fun distancesReadInMetresBelowOneKilometreAndTheListSortsDistanceByRating() {
        // 0.3504 km is 350.4 m and shows as 350米. 12.345 given as distance shows one decimal in
        // kilometres, and a negative distance gives no label.
        assertEquals("350米", MerchantListItemDto(id = 1, distanceKm = 0.3504).distanceLabel(AppLanguage.ZH))
        assertEquals("12.3公里", MerchantListItemDto(id = 1, distance = 12.345).distanceLabel(AppLanguage.ZH))
        assertEquals(null, MerchantListItemDto(id = 1, distanceKm = -1.0).distanceLabel(AppLanguage.ZH))
        // The distance sort shares the rating sort's list ordering, while the nearby query asks
        // for distance.
        assertEquals(MerchantListSort.RATING.listOrdering, MerchantListSort.DISTANCE.listOrdering)
        assertEquals("distance", MerchantListSort.DISTANCE.nearbySort)
    }

    @Test
    fun storeCouponsShowTheirValueAndThreshold() {
        assertEquals("¥5", MerchantStoreCouponDto(id = 1, discountValue = 5.0).discountLabel())
        // Whole values drop their decimals and other values keep two. A percent coupon of 8.5
        // shows as 8%, and a 99.9 threshold shows as 99, so fractions are not shown in those
        // labels.
        assertEquals("¥5.50", MerchantStoreCouponDto(id = 1, discountValue = 5.5).discountLabel())
        assertEquals("8%", MerchantStoreCouponDto(id = 1, couponType = "percent", discountValue = 8.5).discountLabel())
        assertEquals("满¥99可用", MerchantStoreCouponDto(id = 1, minOrderAmount = 99.9).thresholdLabel(AppLanguage.ZH))
        assertEquals("无门槛", MerchantStoreCouponDto(id = 1).thresholdLabel(AppLanguage.ZH))
    }

    @Test
    fun aMerchantRowPrefersItsBusinessAddressAndStoreIcon() {
        val row = MerchantListItemDto(id = 1, cityName = "乌鲁木齐", businessAddress = "  解放南路 88 号 ", logo = "https://cdn.example/l.png", coverImage = "https://cdn.example/c.png")
        // The business address is trimmed and preferred over the city. The logo is the list
        // thumbnail and the cover is the hero image. With no business address, the city is used.
        assertEquals("解放南路 88 号", row.addressLabel())
        assertEquals("https://cdn.example/l.png", row.listThumbUrl())
        assertEquals("https://cdn.example/c.png", row.heroUrl())
        assertEquals("乌鲁木齐", MerchantListItemDto(id = 2, cityName = "乌鲁木齐").addressLabel())
    }
}
