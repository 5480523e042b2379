/*
 * Checks ChinaRegionPCA's province, city and district data against a few known entries and the
 * round trip from formatLabel to parseLabel.
 */
package tech.brarerix.tekliname.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChinaRegionPCATest {
    @Test
    fun provincesCitiesAndDistrictsLookUpAndLabelsRoundTrip() {
        val provinces = ChinaRegionPCA.getProvinces()
        // The list must hold exactly 31 provinces.
        assertEquals(31, provinces.size)
        val xinjiang = provinces.first { it.name == "新疆维吾尔自治区" }
        val urumqi = xinjiang.cities.first { it.name == "乌鲁木齐市" }
        assertTrue("天山区" in urumqi.districts)
        // single() fails unless this province has exactly one city.
        assertTrue(provinces.first { it.name == "北京市" }.cities.single().districts.contains("海淀区"))

        val label = ChinaRegionPCA.formatLabel(xinjiang.name, urumqi.name, "天山区")
        // The three names are joined with " / ".
        assertEquals("新疆维吾尔自治区 / 乌鲁木齐市 / 天山区", label)
        assertEquals(Triple("新疆维吾尔自治区", "乌鲁木齐市", "天山区"), ChinaRegionPCA.parseLabel(label))
        // A label with only one part parses to null, not to a partial result.
        assertNull(ChinaRegionPCA.parseLabel("乌鲁木齐市"))
        assertNull(ChinaRegionPCA.parseLabel(""))
    }
}
