/*
 * Draws the body of the wall-display setup screen inside a pull-to-refresh box for one invitation,
 * reading a WallSetupUiState through a Compose State holder so that each new value recomposes this
 * content. The state picks one of three views: a centered spinner on first load, a centered
 * failure message with a retry button, or a scrollable column of setup details. In the details,
 * buttons, chips, a switch and a text field hand user actions to WallSetupViewModel methods, to
 * copyText, or to the onOpenControl and onOpenProgram callbacks with invitationId. The shared
 * isOperating flag disables several controls while an operation runs, and wallPermissions decides
 * whether the host-only offer sections appear.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * 大屏设置页下拉刷新区内容：加载中 / 加载失败重试 / 设置详情.
 */
internal class WallSetupBoxContent(
    val stateDelegate: State<WallSetupUiState>,
    val language: AppLanguage,
    val vm: WallSetupViewModel,
    val context: Context,
    val onOpenControl: (invitationId: Int) -> Unit,
    val invitationId: Int,
    val onOpenProgram: (invitationId: Int) -> Unit,
) {
    /**
     * As an operator invoke declared as an extension on BoxScope inside the class, it can only be
     * called where both this instance and a BoxScope receiver are in scope, such as from the
     * content lambda of a Box; language is passed on to every localized string and text call
     * below.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // Reading the State through a delegate inside the composable subscribes this scope, so
        // each new WallSetupUiState value recomposes the branch chosen below.
        val state by stateDelegate
        when {
            // The spinner fills the area only while nothing has loaded yet; when a setup is
            // already present and isLoading turns true again, as during a refresh, the details
            // branch stays on screen instead.
            state.isLoading && state.setup == null ->
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }

            // Reached when setup is null and isLoading is false, which this code treats as a
            // failed or not yet started load; the button calls load again.
            state.setup == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    WText(WallDisplayL10n.loadFailed(language), language = language)
                    Button(onClick = { vm.load() }) {
                        RetryButtonLabel(language)(this)
                    }
                }
            }

            else -> {
                // The non-null assertion holds because both earlier branches catch every case
                // where setup is null.
                val setup = state.setup!!
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // ── 显示链接 (复制) ──
                    WText(WallDisplayL10n.setupUrlLabel(language), bold = true, language = language)
                    // The URL is read once so that the shown text and the button's enabled check
                    // use the same value; a null URL shows an empty line, and a null or blank one
                    // disables the copy button.
                    val displayUrlVal = setup.displayUrl
                    WText(
                        displayUrlVal ?: "",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        language = language,
                    )
                    OutlinedButton(
                        onClick = { copyText(context, setup.displayUrl, language = language) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !displayUrlVal.isNullOrBlank(),
                    ) {
                        WallCopyLinkLabel(language)
                    }

                    // ── 配对码 (刷新) ──
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        WText(WallDisplayL10n.pairCode(language), bold = true, language = language)
                        // The refresh passes the current language and is disabled while
                        // isOperating is true, so this button cannot be tapped again until the
                        // flag clears.
                        IconButton(
                            onClick = { vm.refreshPairCode(language) },
                            enabled = !state.isOperating,
                        ) {
                            WallSetupIcon()
                        }
                    }
                    // A null or blank pair code renders as an em dash rather than an empty
                    // headline; for example a code of "  " shows "—".
                    val pairCodeVal = setup.pairCode
                    WText(
                        if (pairCodeVal.isNullOrBlank()) "—" else pairCodeVal,
                        style = MaterialTheme.typography.headlineSmall,
                        language = language,
                    )
                    // 配对入口 URL 复制
                    val pairEntryUrlVal = setup.pairEntryUrl?.takeIf { it.isNotBlank() }
                    // takeIf turns a blank pair entry URL into null, so the copy button appears
                    // only for a URL with visible characters; unlike the display URL button it is
                    // hidden rather than disabled.
                    if (pairEntryUrlVal != null) {
                        OutlinedButton(
                            onClick = { copyText(context, pairEntryUrlVal, language = language) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            pairEntryLabel(language)
                        }
                    }

                    // ── 控场入口 ──
                    Button(
                        onClick = { onOpenControl(invitationId) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Tapping this button passes the invitationId from the constructor to
                        // onOpenControl, leaving the navigation itself to the caller.
                        openControlLabel(language)
                    }

                    // ── 节目 ──
                    WText(WallDisplayL10n.programTitle(language), bold = true, language = language)
                    WText(
                        WallDisplayL10n.programDesc(language),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        language = language,
                    )
                    // Same pattern for programs: onOpenProgram receives the same invitationId.
                    Button(
                        onClick = { onOpenProgram(invitationId) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        WallProgramLabel(language)
                    }

                    // ── 联合主持申请 (仅大屏主办方) ──
                    if (setup.wallPermissions?.isWallHost == true) {
                        // Shown only when wallPermissions is non-null and isWallHost is true; a
                        // null permissions object does not equal true, so the whole co-host
                        // section is hidden.
                        WText(WallDisplayL10n.cohostTitle(language), bold = true, language = language)
                        // With an empty offer list the title stays and a placeholder line replaces
                        // the rows, unlike the lease section below, which is hidden entirely when
                        // it has no offers.
                        if (state.cohostOffers.isEmpty()) {
                            WText(
                                WallDisplayL10n.cohostEmpty(language),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                language = language,
                            )
                        } else {
                            // Each row receives the shared isOperating flag and its own offer.id,
                            // and accept or reject call decideCohost with the literal decision
                            // string "accept" or "reject" plus the current language.
                            for (offer in state.cohostOffers) {
                                WallCohostOfferRow(
                                    offer, language,
                                    state.isOperating,
                                    onAccept = { vm.decideCohost(offer.id, "accept", language = language) },
                                    onReject = { vm.decideCohost(offer.id, "reject", language = language) },
                                )
                            }
                        }
                    }

                    // ── 场馆借屏申请 (仅大屏主办方且有申请时) ──
                    if (setup.wallPermissions?.isWallHost == true && state.leaseOffers.isNotEmpty()) {
                        // The lease section needs the same host check and at least one offer, so
                        // with no lease offers neither its title nor its description is drawn.
                        WText(
                            WallDisplayL10n.t(
                                language,
                                zh = "场馆借屏申请",
                                ug = "\u0686\u0648\u06ad \u0626\u06d0\u0643\u0631\u0627\u0646 \u0626\u0649\u062c\u0627\u0631\u06d5",
                            ),
                            bold = true,
                            language = language,
                        )
                        WText(
                            WallDisplayL10n.t(
                                language,
                                zh = "宴会厅申请把大屏借给本场，确认后可配对大屏与控场",
                                ug = "\u0633\u0627\u0631\u0649\u064a \u0686\u0648\u06ad \u0626\u06d0\u0643\u0631\u0627\u0646\u0646\u0649 \u0645\u06d5\u064a\u062f\u0627\u0646\u063a\u0627 \u0626\u0649\u062c\u0627\u0631\u06d5 \u0642\u0649\u0644\u0649\u0634\u0646\u0649 \u0633\u0648\u0631\u0627\u064a\u062f\u06c7",
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            language = language,
                        )
                        // Lease rows mirror the co-host rows but call decideLease, and both kinds
                        // of rows get the same isOperating flag.
                        for (offer in state.leaseOffers) {
                            WallLeaseOfferRow(
                                offer, language,
                                state.isOperating,
                                onAccept = { vm.decideLease(offer.id, "accept", language = language) },
                                onReject = { vm.decideLease(offer.id, "reject", language = language) },
                            )
                        }
                    }

                    // ── Tips ──
                    WText(WallDisplayL10n.setupTipsTitle(language), bold = true, language = language)
                    // The instructions prefer the current language and fall back to the other:
                    // with UG, instructionsUg is used when non-null, otherwise instructionsZh; any
                    // other language tries instructionsZh first. A non-null but empty string still
                    // wins over the fallback.
                    val instructionsBody = if (language == AppLanguage.UG) {
                        setup.instructionsUg ?: setup.instructionsZh
                    } else {
                        setup.instructionsZh ?: setup.instructionsUg
                    }
                    // The text is split into lines, blank lines are dropped and each remaining
                    // line becomes a bullet; "Step 1\n\nStep 2" yields "• Step 1" and "• Step 2".
                    // If both instruction fields are null, only the tips title appears.
                    instructionsBody
                        ?.lines()
                        ?.filter { it.isNotBlank() }
                        ?.forEach { line ->
                            WText("• $line", style = MaterialTheme.typography.bodySmall, language = language)
                        }

                    // ── 操作员 ──
                    WText(WallDisplayL10n.operatorsTitle(language), bold = true, language = language)

                    // 操作员预设
                    WText(
                        WallDisplayL10n.t(
                            language,
                            zh = "现场职位",
                            ug = "\u0645\u06d5\u064a\u062f\u0627\u0646 \u0626\u0648\u0631\u0646\u0649",
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        language = language,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each pair maps the preset key sent to updateOperatorPreset to its
                        // localized chip label; the keys "assistant" and "full" are also the exact
                        // values checked below for the activity switch, so renaming one here needs
                        // the same change there.
                        for ((key, label) in listOf(
                            "stage_host" to WallDisplayL10n.t(
                                language,
                                zh = "主持人",
                                ug = "\u0628\u0627\u0634\u0642\u06c7\u0631\u063a\u06c7\u0686\u0649",
                            ),
                            "assistant" to WallDisplayL10n.t(
                                language,
                                zh = "协管",
                                ug = "\u064a\u0627\u0631\u062f\u06d5\u0645\u0686\u0649",
                            ),
                            "full" to WallDisplayL10n.t(
                                language,
                                zh = "全能",
                                ug = "\u062a\u0648\u0644\u06c7\u0642 \u06be\u0648\u0642\u06c7\u0642",
                            ),
                        )) {
                            // A chip is selected only when operatorPreset equals its key exactly,
                            // so a preset value outside these three keys leaves every chip
                            // unselected.
                            FilterChip(
                                selected = state.operatorPreset == key,
                                onClick = { vm.updateOperatorPreset(key) },
                                label = {
                                    WallPresetLabel(label)
                                },
                            )
                        }
                    }

                    // 邀请二维码 + 刷新
                    val inviteQrUrlVal = state.inviteQrUrl
                    // The QR image and its refresh button appear only when the URL is non-blank.
                    // Refresh passes refresh = true so a new code is requested even when one is
                    // already loaded.
                    if (!inviteQrUrlVal.isNullOrBlank()) {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // The image loads from state.inviteQrUrl and is fitted into a 200 dp
                            // square with rounded corners; a null contentDescription marks it as
                            // decorative for accessibility services.
                            AsyncImage(
                                model = state.inviteQrUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(200.dp)
                                    .clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        OutlinedButton(
                            onClick = { vm.loadInviteQr(refresh = true) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            WallInviteRefreshLabel(language)
                        }
                    }

                    // 操作员手机号
                    val operatorPhoneVal = state.operatorPhone
                    // The field shows operatorPhone from state and passes each edit to
                    // updateOperatorPhone, so the displayed text changes only once the state holds
                    // the new value.
                    OutlinedTextField(
                        value = operatorPhoneVal,
                        onValueChange = vm::updateOperatorPhone,
                        modifier = Modifier.fillMaxWidth(),
                        label = { operatorPhoneLabel(language) },
                        singleLine = true,
                    )
                    // 仅 assistant/full 预设可设置活动权限
                    if (state.operatorPreset == "assistant" || state.operatorPreset == "full") {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            WText(WallDisplayL10n.operatorActivity(language), language = language)
                            // The checked value comes from operatorAllowActivity and each toggle
                            // goes to updateOperatorAllowActivity; with the stage_host preset the
                            // switch is not drawn at all.
                            Switch(
                                checked = state.operatorAllowActivity,
                                onCheckedChange = vm::updateOperatorAllowActivity,
                            )
                        }
                    }
                    // Adding is allowed only when no operation is running and the phone has a
                    // non-whitespace character; for example "   " keeps the button disabled.
                    // addOperator receives only the language; the phone, preset and switch values
                    // are not passed in this call.
                    Button(
                        onClick = { vm.addOperator(language) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isOperating && !operatorPhoneVal.isBlank(),
                    ) {
                        addOperatorLabel(language)
                    }
                    // An empty operator list shows a placeholder; otherwise each row's remove
                    // action calls removeOperator with that item's userId and the current
                    // language.
                    if (state.operators.isEmpty()) {
                        WText(
                            WallDisplayL10n.operatorEmpty(language),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            language = language,
                        )
                    } else {
                        for (item in state.operators) {
                            WallOperatorRow(
                                item, language,
                                onRemove = { vm.removeOperator(item.userId, language) },
                            )
                        }
                    }
                }
            }
        }
    }
}
