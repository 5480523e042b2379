package tech.brarerix.tekliname.feature.home

import kotlin.comparisons.compareValues
import tech.brarerix.tekliname.core.models.HomepageModuleDto

// Modules without an explicit order are sorted after the ordered ones.
internal class ModuleOrderComparator : Comparator<HomepageModuleDto> {
    /**
     * A null order counts as 999, so explicit orders above 999 sort after unordered modules.
     */
    override fun compare(a: HomepageModuleDto, b: HomepageModuleDto): Int =
        compareValues(a.order ?: 999, b.order ?: 999)
}
