/*
 * Draws the featured-hosts section as a lazy-list item, reading its title and hosts from the
 * shared UI state so it recomposes when that state changes. Clicking the section header records a
 * module click and then opens the host market. Clicking one host opens its detail route and
 * records nothing.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

@Suppress("ktlint:standard:function-naming")
internal class HomeFeaturedHostsItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val navController: NavHostController,
    private val state: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A host id of 42 yields the route host_detail/42.
        HomeFeaturedHostsSection(
            language = language,
            title = state.value.moduleDisplayTitle("featured_hosts", R.string.home_featured_hosts, language),
            hosts = state.value.featuredHosts,
            onHostsClick = {
                vm.recordModuleClick("featured_hosts")
                navController.navigate("host_market")
            },
            onHostClick = { hostId ->
                navController.navigate("host_detail/$hostId")
            },
        )
    }
}
