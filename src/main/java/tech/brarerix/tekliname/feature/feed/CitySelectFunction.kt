package tech.brarerix.tekliname.feature.feed

/**
 * A named callback class that passes the city straight to selectCity, null included.
 */
internal class CitySelectFunction(
    private val receiver: FeedViewModel,
) : (String?) -> Unit {
    override fun invoke(city: String?) {
        receiver.selectCity(city)
    }
}
