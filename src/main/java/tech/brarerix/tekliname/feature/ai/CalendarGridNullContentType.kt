/*
 * A content-type function that ignores its item and always returns null.
 */
package tech.brarerix.tekliname.feature.ai

private object CalendarGridNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
