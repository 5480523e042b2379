package tech.brarerix.tekliname.feature.gift

// Default content type of the relations list: every item shares the null content type.
private object GiftRelationsNoKey : (Any) -> Any? {
    /**
     * Any item maps to null, so all rows share one type.
     */
    override fun invoke(item: Any): Any? = null
}
