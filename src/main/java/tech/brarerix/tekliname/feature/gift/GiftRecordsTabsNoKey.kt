package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRecordTab

// Default content type of the tab list: every tab shares the null content type.
private object GiftRecordsTabsNoKey : (GiftRecordTab) -> Any? {
    /**
     * Null for every tab lets all chips reuse one slot type.
     */
    override fun invoke(item: GiftRecordTab): Any? = null
}
