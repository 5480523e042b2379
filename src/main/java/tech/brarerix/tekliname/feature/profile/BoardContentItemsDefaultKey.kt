package tech.brarerix.tekliname.feature.profile

// Default content type for list items: none.
object BoardContentItemsDefaultKey : (Any?) -> Any? {
  /**
   * A null content type puts every item in one shared reuse group.
   */
  override fun invoke(item: Any?): Any? = null
}
