/*
 * A key function that returns null for every item it is given.
 */
package tech.brarerix.tekliname.feature.profile

private object WeddingPlanNullKey : (Any) -> Any? {
  override fun invoke(item: Any): Any? = null
}
