package tech.brarerix.tekliname.feature.orders

/**
 * With only two modes, a `when` over this enum is exhaustive without an else branch.
 */
internal enum class PresenterMode { LOADING, PASS }
