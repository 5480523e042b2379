package tech.brarerix.tekliname.feature.loyalty

// Default content type of list items: none.
object DefaultContentType : Function1<Any?, Nothing?> {
  /**
   * A null content type puts all items in one shared reuse type.
   */
  override fun invoke(it: Any?): Nothing? = null
}
