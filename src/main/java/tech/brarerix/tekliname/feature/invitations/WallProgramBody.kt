/*
 * Renders the operator's view of one stage program, top to bottom: the heading and status, then
 * the join code with an optional QR image and copy buttons, then the stage actions, and last one
 * card per queued participant. Nothing here holds state. Each button only invokes a callback,
 * passing a participant id or, for media, the participant itself, so the caller owns the program
 * data and decides what every action does. The caller's isOperating flag disables the stage
 * actions and the per-participant actions together, while the copy buttons and the media button
 * stay enabled.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallProgramDto
import tech.brarerix.tekliname.core.models.WallProgramParticipantDto

/** Icon of the program screen's close button. */
@Composable
internal fun WallProgramCloseIcon() {
    Icon(Icons.Default.Close, contentDescription = null)
}

/**
 * A created program: its join code and QR, go-live / end / stage actions, and the queue of
 * participants with their controls. Every action is disabled while [isOperating].
 */
@Composable
internal fun ProgramBody(
    program: WallProgramDto,
    language: AppLanguage,
    isOperating: Boolean,
    onCopyCode: () -> Unit,
    onCopyLink: () -> Unit,
    onGoLive: () -> Unit,
    onEnd: () -> Unit,
    onStage: () -> Unit,
    onSetCurrent: (Int) -> Unit,
    onMarkDone: (Int) -> Unit,
    onMarkSkip: (Int) -> Unit,
    onMoveUp: (Int) -> Unit,
    onMoveDown: (Int) -> Unit,
    onOpenMedia: (WallProgramParticipantDto) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The heading falls back to the program kind's label when the title is null or blank. A
        // null kind is passed as an empty string, so the label function always receives a non-null
        // kind.
        WText(
            program.title?.takeIf { it.isNotBlank() } ?: WallDisplayL10n.programKindLabel(language, program.kind.orEmpty()),
            language = language,
            bold = true,
        )
        // The status string is shown as received, without localization, and a null status adds no
        // line.
        program.status?.let { WText(it, language = language, style = MaterialTheme.typography.bodySmall) }

        WText(WallDisplayL10n.programJoinCode(language), language = language, bold = true)
        // A null or blank join code shows a dash, so the large code line is never empty.
        WText(program.joinCode.orEmpty().ifBlank { "—" }, language = language, style = MaterialTheme.typography.headlineSmall)
        // The QR string goes to AsyncImage as its model unchanged, and the caption and image
        // appear only when it is non-blank.
        program.wxacodeDataUrl?.takeIf { it.isNotBlank() }?.let { qr ->
            WText(WallDisplayL10n.programJoinQrWechat(language), language = language, style = MaterialTheme.typography.bodySmall)
            AsyncImage(model = qr, contentDescription = null, modifier = Modifier.size(160.dp))
        }
        // The copy buttons split the row evenly through weight(1f) and are not tied to
        // isOperating.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onCopyCode, modifier = Modifier.weight(1f)) {
                WText(WallDisplayL10n.programCopyCode(language), language = language)
            }
            OutlinedButton(onClick = onCopyLink, modifier = Modifier.weight(1f)) {
                WText(WallDisplayL10n.programCopyAppLink(language), language = language)
            }
        }

        // awaitingStage is nullable, so only an explicit true shows the notice and null counts as
        // false.
        if (program.awaitingStage == true) {
            WText(WallDisplayL10n.programAwaiting(language), language = language, color = MaterialTheme.colorScheme.tertiary)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Go live and end share the row equally, and both are disabled while an operation
            // runs.
            Button(onClick = onGoLive, enabled = !isOperating, modifier = Modifier.weight(1f)) {
                WText(WallDisplayL10n.programGoLive(language), language = language)
            }
            OutlinedButton(onClick = onEnd, enabled = !isOperating, modifier = Modifier.weight(1f)) {
                WText(WallDisplayL10n.programEnd(language), language = language)
            }
        }
        OutlinedButton(onClick = onStage, enabled = !isOperating, modifier = Modifier.fillMaxWidth()) {
            WText(WallDisplayL10n.programStageScene(language), language = language)
        }

        WText(WallDisplayL10n.programQueue(language), language = language, bold = true)
        // A null queue is treated as empty, which shows the empty notice and renders no cards.
        val queue = program.queue.orEmpty()
        if (queue.isEmpty()) {
            WText(WallDisplayL10n.programQueueEmpty(language), language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The cards follow list order, and the index decides which move arrows are enabled.
        queue.forEachIndexed { index, participant ->
            OutlinedCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // The name falls back to the participant's name when displayName is
                            // null or blank.
                            WText(
                                participant.displayName?.takeIf { it.isNotBlank() } ?: participant.name,
                                language = language,
                                bold = true,
                            )
                            participant.note?.takeIf { it.isNotBlank() }?.let {
                                WText(it, language = language, style = MaterialTheme.typography.bodySmall)
                            }
                            // The participant status is shown raw and only when present.
                            participant.status?.let {
                                WText(it, language = language, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                        // Up is disabled on the first card and down on the last. With three
                        // participants, index 0 offers only down, index 2 only up, and index 1
                        // both. A single participant gets neither.
                        IconButton(onClick = { onMoveUp(participant.id) }, enabled = !isOperating && index > 0) {
                            Icon(Icons.Default.KeyboardArrowUp, contentDescription = null)
                        }
                        IconButton(onClick = { onMoveDown(participant.id) }, enabled = !isOperating && index < queue.lastIndex) {
                            Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        TextButton(onClick = { onSetCurrent(participant.id) }, enabled = !isOperating) {
                            WText(WallDisplayL10n.programSetCurrent(language), language = language)
                        }
                        TextButton(onClick = { onMarkDone(participant.id) }, enabled = !isOperating) {
                            WText(WallDisplayL10n.programDone(language), language = language)
                        }
                        TextButton(onClick = { onMarkSkip(participant.id) }, enabled = !isOperating) {
                            WText(WallDisplayL10n.programSkip(language), language = language)
                        }
                        // The media button is not gated on isOperating, so media can be reviewed
                        // while an action runs. A null mediaCount is shown as zero.
                        TextButton(onClick = { onOpenMedia(participant) }) {
                            WText(WallDisplayL10n.programMediaCount(language, participant.mediaCount ?: 0), language = language)
                        }
                    }
                }
            }
        }
    }
}
