package tech.brarerix.tekliname.feature.feed

/**
 * A named callback class that passes the city straight to setCity, null included.
 */
internal class CitySelectFunction(
    private val receiver: FeedViewModel,
) : (String?) -> Unit {
    override fun invoke(city: String?) {
        receiver.setCity(city)
    }
}
