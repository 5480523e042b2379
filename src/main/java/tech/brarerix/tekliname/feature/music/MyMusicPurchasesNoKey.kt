package tech.brarerix.tekliname.feature.music

/** Default key selector for list items: no key. */
private class MyMusicPurchasesNoKey : (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list key items by position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
