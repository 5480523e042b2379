/*
 * Holds the arguments for invitationDialog and replays them when invoked with a Composer and an
 * Int. invoke forwards every captured value unchanged, including the nullable message and the
 * dirty, changed and changed1 ints. It adds p0 as _composer and p1 as _changed.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/**
 * The label slots and the onPrimary and onSecondary actions are stored with star-projected
 * function types. They are handed on as opaque values, so their parameter types are not checked
 * here.
 */
internal class MyInvitationsScreenLambda19(
    private val `$language`: AppLanguage,
    private val `$title`: String,
    private val `$message`: Int?,
    private val `$primaryLabel`: Function2<*, *, *>,
    private val `$onPrimary`: Function1<*, *>,
    private val `$secondaryLabel`: Function1<*, *>,
    private val `$onSecondary`: Function1<*, *>,
    private val `$tertiaryLabel`: Function1<*, *>,
    private val `$onTertiary`: () -> Unit,
    private val `$onDismiss`: () -> Unit,
    private val `$onConfirm`: () -> Unit,
    private val `$$dirty`: Int,
    private val `$changed`: Int,
    private val `$$changed1`: Int,
) : Function2<Composer, Int, Unit> {
  public override fun invoke(p0: Composer, p1: Int): Unit {
    invitationDialog(
      language = `$language`,
      title = `$title`,
      message = `$message`,
      primaryLabel = `$primaryLabel`,
      onPrimary = `$onPrimary`,
      secondaryLabel = `$secondaryLabel`,
      onSecondary = `$onSecondary`,
      tertiaryLabel = `$tertiaryLabel`,
      onTertiary = `$onTertiary`,
      onDismiss = `$onDismiss`,
      onConfirm = `$onConfirm`,
      dirty = `$$dirty`,
      changed = `$changed`,
      changed1 = `$$changed1`,
      _composer = p0,
      _changed = p1,
    )
  }
}
