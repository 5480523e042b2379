/*
 * Holds fixed composable lambdas that each draw one Material icon or a spacer, kept as single
 * shared instances in an object so callers can pass the same lambda on every recomposition instead
 * of building a new one. Most take no receiver; the spacer needs a lazy-list item scope and the
 * two chevrons need a row scope, so each fits only a slot offering that receiver.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddComment
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsAIAssistantScreenKt {
  /**
   * These icons pass a null content description, so any spoken label must come from the
   * surrounding control.
   */
  internal var lambda_1: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.MoreVert,
          contentDescription = null
        )
      }

  internal var lambda_2: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.AddComment,
          contentDescription = null
        )
      }

  /**
   * Draws the same icon as lambda_8, but the two are separate instances, so editing one leaves the
   * other unchanged.
   */
  internal var lambda_3: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.VolumeUp,
          contentDescription = null
        )
      }

  /**
   * Adds an 8 dp vertical gap as a lazy-list item.
   */
  internal var lambda_4: @Composable LazyItemScope.() -> Unit =
      { Spacer(Modifier.height(8.dp)) }

  /**
   * Only this icon sets a tint, taking the current theme's error color.
   */
  internal var lambda_5: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Delete,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.error
        )
      }

  internal var lambda_6: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.ContentCopy,
          contentDescription = null
        )
      }

  internal var lambda_7: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.Share,
          contentDescription = null
        )
      }

  internal var lambda_8: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.VolumeUp,
          contentDescription = null
        )
      }

  /**
   * The RowScope receiver is unused in the body but limits where this lambda can be passed.
   */
  internal var lambda_9: @Composable RowScope.() -> Unit =
      {
        Icon(
          imageVector = Icons.Default.ChevronLeft,
          contentDescription = null
        )
      }

  internal var lambda_10: @Composable RowScope.() -> Unit =
      {
        Icon(
          imageVector = Icons.Default.ChevronRight,
          contentDescription = null
        )
      }
}
