/*
 * Builds the body of the RSVP confirmation form inside the padding given by an enclosing layout.
 * The body is a centred, width-capped, vertically scrolling column of cards: the reply choice, the
 * guest name and phone, the companion count, the free-text message, and then any error text. The
 * class keeps MutableState handles owned by the caller. Child composables read `.value` during
 * composition and write back through their change callbacks, so user edits land straight in the
 * caller's state and cause recomposition here. The reply held in `response` decides whether the
 * companion section is drawn, so changing the reply changes the layout on the next recomposition.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.comparisons.minOf
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.ui.AppText

/**
 * Stores state handles and already-resolved label strings but holds no state of its own, so two
 * instances built from the same handles show and edit the same data; `invoke` has to be called
 * from inside a composable.
 */
internal class RsvpConfirmScreenPaddingContent(
    private val language: AppLanguage,
    private val response: MutableState<RsvpResponse?>,
    private val guestName: MutableState<String>,
    private val nameLabel: String,
    private val guestPhone: MutableState<String>,
    private val phoneLabel: String,
    private val companionCount: MutableIntState,
    private val messagePlaceholder: String,
    private val message: MutableState<String>,
    private val errorMessage: MutableState<String?>
) {
    /**
     * The scaffold-style padding is applied to the outer box before its constraints are measured,
     * so `maxWidth` below is the width left over once the insets are taken out.
     */
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues
    ) {
        // BoxWithConstraints is used so the column can read `maxWidth`. With 900dp available after
        // padding, the column is 680dp wide and centred with 110dp on each side; on a 360dp phone,
        // `minOf` picks 360dp and the column fills the width.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues),
            content = {
                // Content is capped at 680dp and centred on wider screens
                val contentMaxWidth = minOf(680.dp, maxWidth)
                Column(
                    modifier = Modifier
                        .widthIn(max = contentMaxWidth)
                        .fillMaxWidth()
                        .align(alignment = Alignment.TopCenter)
                        .verticalScroll(state = rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = Alignment.Start,
                    content = {
                        RsvpSectionTitle(
                            stringResource(R.string.rsvp_response_label),
                            language
                        )
                        Card(
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface
                            ),
                            elevation = CardDefaults.cardElevation(
                                defaultElevation = 1.dp
                            ),
                            content = {
                                RsvpChoiceCardContent(
                                    response = response,
                                    language = language
                                )(this)
                            }
                        )
                        Card(
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface
                            ),
                            elevation = CardDefaults.cardElevation(
                                defaultElevation = 1.dp
                            ),
                            content = {
                                GuestFieldsContent(
                                    guestName = guestName,
                                    nameLabel = nameLabel,
                                    language = language,
                                    guestPhone = guestPhone,
                                    phoneLabel = phoneLabel
                                )
                            }
                        )
                        // Companion count only applies when the guest accepts
                        if (response.value == RsvpResponse.ACCEPT) {
                            // The title and the card sit inside the same `if`, so they appear and
                            // disappear together. Nothing here resets `companionCount` when the
                            // section is hidden, so the value stays in the state after the reply
                            // changes.
                            RsvpSectionTitle(
                                stringResource(R.string.rsvp_companion_label),
                                language
                            )
                            // This card is the only place in this layout where the companion count
                            // can be changed.
                            Card(
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.surface
                                ),
                                elevation = CardDefaults.cardElevation(
                                    defaultElevation = 1.dp
                                ),
                                content = {
                                    CompanionCountContent(
                                        language = language,
                                        companionCount = companionCount
                                    )
                                }
                            )
                        }
                        RsvpSectionTitle(
                            stringResource(R.string.rsvp_message_label),
                            language
                        )
                        Card(
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface
                            ),
                            elevation = CardDefaults.cardElevation(
                                defaultElevation = 1.dp
                            ),
                            content = {
                                MessageFieldContent(
                                    placeholder = messagePlaceholder,
                                    language = language,
                                    message = message
                                )
                            }
                        )
                        errorMessage.value
                            ?.let { err: String ->
                                AppText(
                                    text = err,
                                    language = language,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = MaterialTheme.colorScheme.error
                                    )
                                )
                            }
                    }
                )
            }
        )
    }
}

/**
 * Sends its two fields into the enclosing Card's column, so the name field is stacked above the
 * phone field; it does no validation or trimming of its own.
 */
@Composable
private fun GuestFieldsContent(
    guestName: MutableState<String>,
    nameLabel: String,
    language: AppLanguage,
    guestPhone: MutableState<String>,
    phoneLabel: String,
) {
    // Each keystroke writes the raw text, without changes, into the caller's `guestName` state;
    // that write is what makes this field show the new value on the next composition.
    RsvpSingleLineField(
        value = guestName.value,
        onValueChange = { guestName.value = it },
        placeholder = nameLabel,
        language = language,
    )
    // A new RsvpPhoneFieldContent is built on every recomposition and invoked right away, so it
    // gets the current state handle and labels each time.
    RsvpPhoneFieldContent(guestPhone, phoneLabel, language)()
}

/**
 * Keeps the companion count in the range 0 to 20 each time the stepper is pressed.
 */
@Composable
private fun CompanionCountContent(
    language: AppLanguage,
    companionCount: MutableIntState,
) {
    // Each step is clamped before it is stored. At 0, `onDec` computes -1 and `coerceAtLeast`
    // stores 0; at 20, `onInc` computes 21 and `coerceAtMost` stores 20. A value already outside
    // the range is only clamped once a button is pressed.
    RsvpCompanionStepper(
        count = companionCount.intValue,
        onDec = { companionCount.intValue = (companionCount.intValue - 1).coerceAtLeast(0) },
        onInc = { companionCount.intValue = (companionCount.intValue + 1).coerceAtMost(20) },
        language = language,
    )
}

@Composable
private fun MessageFieldContent(
    placeholder: String,
    language: AppLanguage,
    message: MutableState<String>,
) {
    // The message is stored exactly as typed, with no length limit applied here, and the field is
    // stretched to the card's full width.
    RsvpMultilineField(
        value = message.value,
        onValueChange = { message.value = it },
        placeholder = placeholder,
        language = language,
        modifier = Modifier.fillMaxWidth(),
    )
}
