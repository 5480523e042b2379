/*
 * Bundles every value the home navigation graph needs into one object that can be passed wherever
 * a NavGraphBuilder function is expected. When invoked with a builder, it hands all its captured
 * state, callbacks and the builder to homeScreenNavGraph. The MutableState fields are shared
 * references, so any write made through them inside the graph is seen by the code that created
 * this object, and the reverse.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TokenStore

// Builds the home navigation graph from the state captured by HomeScreen.
internal class HomeScreenNavGraphLambda(
    private val model: HomeViewModel,
    private val language: AppLanguage,
    private val currentRoute: MutableState<Any?>,
    private val pendingSlugFromDeepLink: MutableState<Any?>,
    private val store: TokenStore,
    private val showCreateSheet: MutableState<Any?>,
    private val pendingDeleteSlug: State<Any?>,
    private val listState: LazyListState,
    private val isLoggedIn: Boolean,
    private val onScan: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val onSavePushToken: (Any?) -> Any?,
    private val onRefreshAfterPassMutation: () -> Unit,
    private val onOpenInlineCreateComposer: (Any?) -> Any?,
    private val refreshToastMessage: MutableState<Any?>,
    private val refreshToastVisible: MutableState<Any?>,
    private val refreshToastState: MutableState<Any?>,
    private val refreshToastId: MutableLongState,
    private val showConsumerLangMenu: MutableState<Any?>,
) : (NavGraphBuilder) -> Unit {
    /**
     * Because the class implements (NavGraphBuilder) -> Unit, an instance can stand in for a
     * NavGraphBuilder.() -> Unit lambda.
     */
    override operator fun invoke(builder: NavGraphBuilder) {
        // Arguments are passed by position, so their order must match homeScreenNavGraph's
        // parameters, with the builder last. Several of them share the type MutableState<Any?>, so
        // the compiler will not catch two of them being swapped.
        homeScreenNavGraph(
            model,
            language,
            currentRoute,
            pendingSlugFromDeepLink,
            store,
            showCreateSheet,
            pendingDeleteSlug,
            listState,
            isLoggedIn,
            onScan,
            onRequestLogin,
            navController,
            context,
            onSavePushToken,
            onRefreshAfterPassMutation,
            onOpenInlineCreateComposer,
            refreshToastMessage,
            refreshToastVisible,
            refreshToastState,
            refreshToastId,
            showConsumerLangMenu,
            builder
        )
    }
}
