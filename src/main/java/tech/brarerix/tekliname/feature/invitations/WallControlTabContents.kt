/*
 * Holds the composable bodies of the wall control tabs. Each reads the wall setup (the comments
 * tab reads the whole UI state) and sends changes through WallControlViewModel, mostly model.patch
 * with a snake_case field name and the new value. On the scene and comments tabs, every control is
 * disabled while an operation is running. The activity tab's controls stay enabled regardless.
 * Layout sliders are kept in local state and only reach the model when the apply button is
 * pressed.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableFloatState
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallSceneOption
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto
import tech.brarerix.tekliname.core.models.WallSplitLayoutDefaults

// The four tabs of the wall control screen (WallControlBoxContent): scene, comments, activity, stats.

/** Sends the four layout sliders as the wall's split layout. */
internal fun applyFloatStates(
    model: WallControlViewModel,
    language: AppLanguage,
    left: MutableFloatState,
    feed: MutableFloatState,
    cash: MutableFloatState,
    font: MutableFloatState,
) = model.patchSplitLayout(left.floatValue, feed.floatValue, cash.floatValue, font.floatValue, language)

/**
 * Puts the label on the left and the switch on the right. onChange receives the new checked value.
 */
@Composable
private fun WallSwitchRow(text: String, language: AppLanguage, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        WText(text, language = language)
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

/**
 * A chip is selected when its id equals selectedId, so a null selectedId selects none. enabled
 * applies to every chip at once. Labels come from option.label, without the language.
 */
@Composable
private fun WallOptionChips(
    options: List<WallSceneOption>,
    selectedId: String?,
    enabled: Boolean,
    onSelect: (String) -> Unit,
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { option ->
            FilterChip(
                selected = option.id == selectedId,
                onClick = { onSelect(option.id) },
                enabled = enabled,
                label = { WallPresetLabel(option.label) },
            )
        }
    }
}

/**
 * The label shows the value truncated, so 72.6 reads "72%". The slider writes straight into state
 * and sends nothing to the model itself.
 */
@Composable
private fun WallSlider(label: String, language: AppLanguage, state: MutableFloatState, range: ClosedFloatingPointRange<Float>) {
    WText("$label ${state.floatValue.toInt()}%", language = language, style = MaterialTheme.typography.bodySmall)
    Slider(value = state.floatValue, onValueChange = { state.floatValue = it }, valueRange = range)
}

/** Scene, pause, gift amount, clear screen, split layout, and gift voice broadcast with its speaker. */
@Composable
internal fun WallSceneTab(
    setup: WallSetupPayloadDto,
    language: AppLanguage,
    model: WallControlViewModel,
    operating: Boolean,
    onScanToken: () -> Unit,
) {
    WText(WallDisplayL10n.sceneTitle(language), language = language, bold = true)
    // A missing scene is passed to sceneLabel as an empty string.
    WText(WallDisplayL10n.currentScene(language, WallDisplayL10n.sceneLabel(setup.scene.orEmpty(), language)), language = language)
    // The chip's option id is sent as the new scene.
    WallOptionChips(WallDisplayL10n.sceneOptions(language), setup.scene, !operating) { model.patch("scene", it, language) }
    // A null paused or showGiftAmount shows as off.
    WallSwitchRow(WallDisplayL10n.pause(language), language, setup.paused == true, !operating) { model.patch("paused", it, language) }
    WallSwitchRow(WallDisplayL10n.showAmount(language), language, setup.showGiftAmount == true, !operating) {
        model.patch("show_gift_amount", it, language)
    }
    // This always sends true, since the button has no off state.
    OutlinedButton(onClick = { model.patch("clear_screen", true, language) }, enabled = !operating, modifier = Modifier.fillMaxWidth()) {
        WText(WallDisplayL10n.clearScreen(language), language = language)
    }

    HorizontalDivider()
    WText(WallDisplayL10n.layoutTitle(language), language = language, bold = true)
    val layout = setup.splitLayout
    // remember is keyed on setup.splitLayout. When a different layout arrives (compared by
    // equality), all four sliders reset to it and unsent moves are lost. Each missing percentage
    // falls back to its own WallSplitLayoutDefaults value.
    val left = remember(layout) { mutableFloatStateOf((layout?.leftPct ?: WallSplitLayoutDefaults.LEFT).toFloat()) }
    val feed = remember(layout) { mutableFloatStateOf((layout?.feedPct ?: WallSplitLayoutDefaults.FEED).toFloat()) }
    val cash = remember(layout) { mutableFloatStateOf((layout?.cashPct ?: WallSplitLayoutDefaults.CASH).toFloat()) }
    val font = remember(layout) { mutableFloatStateOf((layout?.fontScalePct ?: WallSplitLayoutDefaults.FONT).toFloat()) }
    // Slider ranges in percent: left 50–90, feed and cash 20–80, font scale 60–160.
    WallSlider(WallDisplayL10n.layoutLeft(language), language, left, 50f..90f)
    WallSlider(WallDisplayL10n.layoutFeed(language), language, feed, 20f..80f)
    WallSlider(WallDisplayL10n.layoutCash(language), language, cash, 20f..80f)
    WallSlider(WallDisplayL10n.layoutFont(language), language, font, 60f..160f)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The action receives the four state holders themselves, not copies of their current
        // values.
        val apply = ApplyFloatStatesAction(model, language, left, feed, cash, font)
        Button(onClick = { apply() }, enabled = !operating, modifier = Modifier.weight(1f)) {
            WText(WallDisplayL10n.applyLayout(language), language = language)
        }
        // The sliders move only once a changed splitLayout reaches setup, because they are keyed
        // to it.
        OutlinedButton(onClick = { model.resetSplitLayout(language) }, enabled = !operating, modifier = Modifier.weight(1f)) {
            WText(WallDisplayL10n.layoutReset(language), language = language)
        }
    }

    HorizontalDivider()
    WText(WallDisplayL10n.ttsTitle(language), language = language, bold = true)
    // The section title doubles as the switch label.
    WallSwitchRow(WallDisplayL10n.ttsTitle(language), language, setup.ttsEnabled == true, !operating) { model.patch("tts_enabled", it, language) }
    WallSwitchRow(WallDisplayL10n.ttsAmount(language), language, setup.ttsReadAmount == true, !operating) {
        model.patch("tts_read_amount", it, language)
    }
    WallOptionChips(WallDisplayL10n.ttsSourceOptions(language), setup.ttsSource, !operating) { model.patch("tts_source", it, language) }
    // The speaker counts as bound whenever its device token is not blank.
    if (!setup.speakerDeviceToken.isNullOrBlank()) {
        WText(WallDisplayL10n.speakerBound(language), language = language, color = MaterialTheme.colorScheme.primary)
    }
    // Scanning is left to the caller through onScanToken.
    OutlinedButton(onClick = onScanToken, enabled = !operating, modifier = Modifier.fillMaxWidth()) {
        WText(WallDisplayL10n.speakerScan(language), language = language)
    }
}

/** Moderation switches, the pending queue with single and batch review, and the comment list. */
@Composable
internal fun WallCommentsTab(
    state: WallControlUiState,
    language: AppLanguage,
    model: WallControlViewModel,
) {
    val setup = state.setup
    val operating = state.isOperating
    // The flag is local to this composable and opens the confirmation dialog below.
    val confirmBatchReject = remember { mutableStateOf(false) }
    // Batch reject asks for confirmation first, while batch approve sends at once.
    if (confirmBatchReject.value) {
        AlertDialog(
            onDismissRequest = { confirmBatchReject.value = false },
            title = { WText(WallDisplayL10n.batchRejectConfirm(language), language = language) },
            confirmButton = {
                TextButton(onClick = {
                    confirmBatchReject.value = false
                    model.batchReviewPending("reject", language)
                }) { BatchRejectButtonLabel(language)(this) }
            },
            dismissButton = {
                TextButton(onClick = { confirmBatchReject.value = false }) { CancelButtonLabel(language)(this) }
            },
        )
    }

    WText(WallDisplayL10n.moderation(language), language = language, bold = true)
    // Before setup loads (null), the switch shows off and the pending section stays hidden.
    WallSwitchRow(WallDisplayL10n.moderation(language), language, setup?.moderationEnabled == true, !operating) {
        model.patch("moderation_enabled", it, language)
    }
    if (setup?.moderationEnabled == true) {
        // Off means only comments flagged as sensitive wait for review.
        WallSwitchRow(WallDisplayL10n.moderationAll(language), language, setup.moderationSensitiveOnly != true, !operating) {
            // The switch means "review all", so the value sent is inverted. Turning it on sends
            // moderation_sensitive_only = false, and a null setting shows as on.
            model.patch("moderation_sensitive_only", !it, language)
        }
        // The count in the title comes from state.pendingCount, not from the size of the loaded
        // pending list.
        WText(WallDisplayL10n.pendingTitle(language, state.pendingCount), language = language, bold = true)
        if (state.pending.isEmpty()) {
            WText(WallDisplayL10n.pendingEmpty(language), language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { model.batchReviewPending("approve", language) }, enabled = !operating, modifier = Modifier.weight(1f)) {
                    WText(WallDisplayL10n.batchApprove(language), language = language)
                }
                OutlinedButton(onClick = { confirmBatchReject.value = true }, enabled = !operating, modifier = Modifier.weight(1f)) {
                    BatchRejectButtonLabel(language)(this)
                }
            }
            // Pending items without a pendingId are skipped, since review calls need that id.
            state.pending.forEach { item ->
                val id = item.pendingId ?: return@forEach
                OutlinedCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        item.guestName?.let { WText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                        WText(item.content.orEmpty(), language = language)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = { model.reviewPending(id, "approve", language) }, enabled = !operating) {
                                WText(WallDisplayL10n.approve(language), language = language)
                            }
                            TextButton(onClick = { model.reviewPending(id, "reject", language) }, enabled = !operating) {
                                WText(WallDisplayL10n.reject(language), language = language)
                            }
                        }
                    }
                }
            }
        }
    }

    HorizontalDivider()
    WText(WallDisplayL10n.allComments(language), language = language, bold = true)
    when {
        // The spinner appears only while loading with nothing shown yet. A reload keeps the
        // current list visible.
        state.isCommentsLoading && state.comments.isEmpty() -> CircularProgressIndicator()
        state.comments.isEmpty() ->
            WText(WallDisplayL10n.noComments(language), language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
        else -> state.comments.forEach { comment ->
            OutlinedCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    comment.userName?.let { WText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                    // Highlighted comments are drawn bold. A null isHighlighted counts as not
                    // highlighted.
                    WText(comment.content, language = language, bold = comment.isHighlighted == true)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The whole comment goes to the model. The label follows the current
                        // isPinned, and null means not pinned.
                        TextButton(onClick = { model.togglePin(comment, language) }, enabled = !operating) {
                            WText(if (comment.isPinned == true) WallDisplayL10n.unpin(language) else WallDisplayL10n.pin(language), language = language)
                        }
                        TextButton(onClick = { model.toggleHighlight(comment, language) }, enabled = !operating) {
                            WText(
                                if (comment.isHighlighted == true) WallDisplayL10n.unhighlight(language) else WallDisplayL10n.highlight(language),
                                language = language,
                            )
                        }
                        TextButton(onClick = { model.deleteComment(comment, language) }, enabled = !operating) {
                            WText(WallDisplayL10n.deleteComment(language), language = language)
                        }
                        // Blocking is offered only when the comment has a userId.
                        if (comment.userId != null) {
                            TextButton(onClick = { model.blockCommentUser(comment, language) }, enabled = !operating) {
                                WText(WallDisplayL10n.blockCommentUser(language), language = language)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The on-site lottery, the shake game and the entry to stage programs. */
@Composable
internal fun WallActivityTab(
    setup: WallSetupPayloadDto,
    language: AppLanguage,
    model: WallControlViewModel,
    onOpenProgram: () -> Unit,
) {
    WText(WallDisplayL10n.lotteryTitle(language), language = language, bold = true)
    // A null candidate count shows as 0.
    WText(WallDisplayL10n.lotteryCandidates(language, setup.lotteryCandidatesCount ?: 0), language = language)
    WText(WallDisplayL10n.lotteryPool(language), language = language, style = MaterialTheme.typography.bodySmall)
    // With no pool set, the "checked_in" chip is shown selected. These activity controls ignore
    // isOperating.
    WallOptionChips(WallDisplayL10n.lotteryPoolOptions(language), setup.lotteryPool ?: "checked_in", true) {
        model.patch("lottery_pool", it, language)
    }
    WallSwitchRow(WallDisplayL10n.lotteryAllowRepeat(language), language, setup.lotteryAllowRepeat == true, true) {
        model.patch("lottery_allow_repeat", it, language)
    }
    // The draw result is not read here. WallControlScreen shows lotteryWinner in a dialog whenever
    // it is set.
    Button(onClick = { model.drawLottery(language) }, modifier = Modifier.fillMaxWidth()) {
        WText(WallDisplayL10n.lotteryDraw(language), language = language)
    }

    HorizontalDivider()
    WText(WallDisplayL10n.shakeTitle(language), language = language, bold = true)
    WallSwitchRow(WallDisplayL10n.shakeEnabled(language), language, setup.shakeEnabled == true, true) {
        model.patch("shake_enabled", it, language)
    }
    WText(WallDisplayL10n.shakeCount(language, setup.shakeCount ?: 0), language = language)
    // The remaining countdown line appears only while more than 0 remain.
    val remaining = setup.shakeCountdownRemaining ?: 0
    if (remaining > 0) WText(WallDisplayL10n.shakeCountdown(language, remaining), language = language)
    WText(WallDisplayL10n.shakeCountdownStart(language), language = language, style = MaterialTheme.typography.bodySmall)
    // The option ids are second counts.
    WallOptionChips(WallDisplayL10n.shakeCountdownOptions(language), setup.shakeCountdownSec?.toString(), true) {
        // The chip id becomes the seconds count, so a non-numeric id would throw
        // NumberFormatException. A chip shows selected when shakeCountdownSec as text equals its
        // id, so 30 matches "30".
        model.startShakeCountdown(it.toInt(), language)
    }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Open and close are separate calls, and both stay enabled whatever the current shake
        // state.
        Button(onClick = { model.openShake(language) }, modifier = Modifier.weight(1f)) {
            WText(WallDisplayL10n.shakeOpen(language), language = language)
        }
        OutlinedButton(onClick = { model.closeShake(language) }, modifier = Modifier.weight(1f)) {
            WText(WallDisplayL10n.shakeClose(language), language = language)
        }
    }

    HorizontalDivider()
    WText(WallDisplayL10n.programTitle(language), language = language, bold = true)
    WText(WallDisplayL10n.programDesc(language), language = language, style = MaterialTheme.typography.bodySmall)
    // Opening the program screen is left to the caller's onOpenProgram.
    OutlinedButton(onClick = onOpenProgram, modifier = Modifier.fillMaxWidth()) {
        WText(WallDisplayL10n.programOpen(language), language = language)
    }
}

/** Counts of the evening and the scene on screen. */
@Composable
internal fun WallStatsTab(setup: WallSetupPayloadDto, language: AppLanguage) {
    // Null counts show as 0. Each label and its value are joined by a full-width colon.
    WText(WallDisplayL10n.statsTitle(language), language = language, bold = true)
    WText("${WallDisplayL10n.statParticipants(language)}：${setup.confirmedCount ?: 0}", language = language)
    WText("${WallDisplayL10n.statGifts(language)}：${setup.giftCount ?: 0}", language = language)
    WText("${WallDisplayL10n.statPending(language)}：${setup.pendingCount ?: 0}", language = language)
    WText(
        "${WallDisplayL10n.currentSceneLabel(language)}：${WallDisplayL10n.sceneLabel(setup.scene.orEmpty(), language)}",
        language = language,
    )
}
