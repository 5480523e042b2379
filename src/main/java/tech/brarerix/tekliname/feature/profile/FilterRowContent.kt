/*
 * Builds the Row layout node directly through the composer, then fills it with buttons. The
 * selection is read during this composition and written by the click handlers, so a click
 * recomposes this item with the new highlight. Every group, node and source-marker start needs its
 * matching end in reverse order, or the composer's slot table falls out of step.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanBoardFilter
import tech.brarerix.tekliname.ui.ThemedText

// Horizontally scrolling row with one outlined button per board filter; clicking a button
// stores that filter in the board filter state, and the selected one is drawn in the primary colour.
internal class FilterRowContent(val boardFilter: MutableState<WeddingPlanBoardFilter>, val language: AppLanguage) : Function3<LazyItemScope, Composer, Int, Unit> {

  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    // When the change bits masked with 0x11 equal 16 and the composer allows skipping, the
    // previous output is kept; any other value, such as 17 or 0, composes the row again.
    if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
    else {
      // Tracing calls run only while a system trace is recording, and the end call at the bottom
      // is guarded the same way, so each start stays paired.
      if (isTraceInProgress()) {
        traceEventStart(
            -681171229,
            changed,
            -1,
            "tech.brarerix.tekliname.feature.profile.BoardContent.<anonymous>.<anonymous>.<anonymous> (WeddingPlanBoardScreen.kt:648)",
        )
      }
      // Scroll state is remembered with offset 0, so the scroll position survives recompositions;
      // width is filled first so the row scrolls within the item's width when buttons overflow.
      val modifier: Modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState(0, composer, 0, 1))
      val horizontal: Arrangement.Horizontal = Arrangement.spacedBy(8.dp)
      val boardFilterState: MutableState<WeddingPlanBoardFilter> = this.boardFilter
      val language: AppLanguage = this.language
      sourceInformationMarkerStart(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
      val policy: MeasurePolicy = rowMeasurePolicy(horizontal, Alignment.Top, composer, 6)
      sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
      val compositeKeyHash: Int = composer.compositeKeyHash
      val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
      val materialized: Modifier = composer.materializeModifier(modifier)
      val constructor: () -> ComposeUiNode = ComposeUiNode.Constructor
      sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
      if (composer.applier !is Applier<*>) invalidApplier()
      composer.startReusableNode()
      // A fresh layout node is created on first composition; on later passes the existing node at
      // this position is reused and only its properties are updated below.
      if (composer.inserting) composer.createNode(constructor)
      else composer.useNode()
      val updater = Updater<ComposeUiNode>(composer)
      updater.set(policy, ComposeUiNode.SetMeasurePolicy)
      updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
      val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
      // The composite key hash is kept in a remembered slot, so it is pushed to the node only when
      // inserting or when the hash has changed.
      if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
        composer.updateRememberedValue(compositeKeyHash)
        composer.apply(compositeKeyHash, setCompositeKeyHash)
      }
      updater.set(materialized, ComposeUiNode.SetModifier)
      sourceInformationMarkerStart(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
      val rowScope: RowScope = RowScopeInstance
      composer.startReplaceGroup(-20358409)
      // Buttons follow the enum's declaration order; the loop body uses one fixed group key, so
      // groups are matched by position, which holds because the entry list is the same on every
      // pass.
      for (filter in WeddingPlanBoardFilter.entries) {
        // Reading the state value here ties this composition to the selection, so a new filter
        // recomposes the row and recomputes selected for every button.
        val selected = boardFilterState.value == filter
        composer.startReplaceGroup(1011955055)
        // The click lambda is rebuilt only when the state object or the filter differs from the
        // last pass, or on first composition when the slot holds Composer.Empty; otherwise the
        // same instance is reused.
        val invalid: Boolean = composer.changed(boardFilterState) or composer.changed(filter)
        var remembered: Any? = composer.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
          remembered = { boardFilterState.value = filter }
          composer.updateRememberedValue(remembered)
        }
        val onClick = remembered as () -> Unit
        composer.endReplaceGroup()
        OutlinedButton(
            onClick,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            rememberComposableLambda(
                29626101,
                true,
                { _: RowScope, innerComposer: Composer, innerChanged: Int ->
                  if ((innerChanged and 0x11) == 16 && innerComposer.skipping) innerComposer.skipToGroupEnd()
                  else {
                    if (isTraceInProgress()) {
                      traceEventStart(
                          29626101,
                          innerChanged,
                          -1,
                          "tech.brarerix.tekliname.feature.profile.BoardContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WeddingPlanBoardScreen.kt:657)",
                      )
                    }
                    val label = filter.label(language)
                    val bodyMedium = MaterialTheme.getTypography(innerComposer, MaterialTheme.`$stable`).bodyMedium
                    val textColor: Color
                    // Each colour branch sits in its own replace group with a distinct key, so
                    // toggling selected swaps the group instead of mixing slot contents.
                    if (selected) {
                      innerComposer.startReplaceGroup(437463427)
                      textColor = MaterialTheme.getColorScheme(innerComposer, MaterialTheme.`$stable`).primary
                      innerComposer.endReplaceGroup()
                    } else {
                      innerComposer.startReplaceGroup(437573601)
                      textColor = MaterialTheme.getColorScheme(innerComposer, MaterialTheme.`$stable`).onSurface
                      innerComposer.endReplaceGroup()
                    }
                    ThemedText(
                        label,
                        null,
                        language,
                        bodyMedium.copy(color = textColor),
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        false,
                        innerComposer,
                        0,
                        0,
                        2034,
                    )
                    if (isTraceInProgress()) traceEventEnd()
                  }
                },
                composer,
                54,
            ),
            composer,
            805306368,
            0x01fe,
        )
      }
      // Closings run in reverse of the openings: the loop group, then the Row content marker, then
      // the node, then the remaining three markers.
      composer.endReplaceGroup()
      sourceInformationMarkerEnd(composer)
      composer.endNode()
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
