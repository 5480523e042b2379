/*
 * Renders a phone-and-code login form: the user types a phone number, asks for a code, enters it
 * and submits, and each action reaches the host only through the callbacks. The field text, the
 * send state and the resend countdown live in remembered local state, while AuthUiState supplies
 * only the language and an optional error message. A one-shot entrance value, enter, drives the
 * offsets and scale of each section as it goes from 0 to 1, over a backdrop whose blurred orbs
 * drift endlessly. The glassPanel modifier gives the language button and the form card the same
 * frosted look, and loginFieldColors styles both text fields alike.
 */
package tech.brarerix.tekliname.feature.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.PhoneNumberNormalizer
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LanguageMenuButton
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Shared palette for the screen, the field colors, the glass border tint and the background orbs,
 * so changing one value recolors every place that reads it.
 */
private val LoginPrimary = Color(0xFF336666)

private val LoginPrimaryDark = Color(0xFF2A5555)

private val LoginGold = Color(0xFFFAB005)

private val LoginBg = Color(0xFFF5F7FA)

/**
 * Phone, code and countdown are held in remember, so they survive recomposition but reset when the
 * screen leaves composition. A null onDismiss hides the close button and reserves its space
 * instead.
 */
@Composable
fun LoginScreen(
    state: AuthUiState,
    onSendCode: (String) -> Unit,
    onLogin: (String, String) -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onDismiss: (() -> Unit)? = null,
) {
    val language = state.language
    // Holds only text already passed through PhoneNumberNormalizer, because the field's change
    // handler stores the normalized result.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Seconds left before another code may be requested; 0 means idle, and it is one of the
    // conditions that enable the send button.
    var countdown by remember { mutableIntStateOf(0) }
    // Set after the first send and never cleared here, so later labels say resend instead of send.
    var codeSent by remember { mutableStateOf(false) }
    // Starts false so the first frame draws the entrance state, and enter has somewhere to animate
    // from.
    var appeared by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once per entry into composition; flipping appeared after the first
    // frame makes enter animate from 0 to 1 rather than start at 1.
    LaunchedEffect(Unit) {
        appeared = true
    }

    // Ticks by restarting the effect: every new countdown value is a new key, which cancels the
    // old effect and launches one that waits a second and decrements. Starting at 60, this runs 60
    // times; at 0 the if drops the effect, so nothing keeps ticking.
    if (countdown > 0) {
        LaunchedEffect(countdown) {
            delay(1000)
            countdown -= 1
        }
    }

    // Goes from 0 to 1 over 720 ms. For example, the top row's offset is -8 × (1 − enter), which
    // gives -8dp at the start and 0dp at the end.
    val enter by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = tween(720, easing = FastOutSlowInEasing),
        label = "loginEnter",
    )

    // Children of a Box draw in order, so the background is added first to stay behind the
    // scrolling content.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LoginAtmosphereBackground()

        // Scrolls when the content is taller than the viewport; the two padding calls add
        // horizontal and vertical insets inside the scroll area.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
                    .padding(top = 12.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // SpaceBetween puts the close control at the start and the language button at the end.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .offset(y = ((-8) * (1f - enter)).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (onDismiss != null) {
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.testTag("login.dismiss"),
                    ) {
                        // The label is chosen inline rather than from a string resource: UG gets
                        // one literal, and every other language gets the other.
                        ThemedText(
                            if (language == AppLanguage.UG) "ياپىش" else "关闭",
                            language = language,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                } else {
                    // A 48dp placeholder keeps SpaceBetween working, so the language button stays
                    // at the end when there is no dismiss button.
                    Spacer(modifier = Modifier.width(48.dp))
                }
                // glassPanel comes before padding, so the padding sits inside the frosted shape
                // around the menu button.
                Box(
                    modifier =
                        Modifier
                            .glassPanel(cornerRadius = 14.dp)
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    LanguageMenuButton(
                        language = language,
                        onLanguageChange = onLanguageChange,
                    )
                }
            }

            Spacer(modifier = Modifier.height(28.dp))

            // With enter at 0, this block is scaled to 0.96 and pushed 18dp down; at 1 it reaches
            // scale 1.0 and offset 0.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .scale(0.96f + enter * 0.04f)
                        .offset(y = ((1f - enter) * 18).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Three stacked layers: a 168dp blurred halo, a 124dp frosted disc, and the 82dp
                // logo drawn last so it sits on top.
                Box(contentAlignment = Alignment.Center) {
                    Box(
                        modifier =
                            Modifier
                                .size(168.dp)
                                .blur(8.dp)
                                .background(
                                    Brush.radialGradient(
                                        listOf(
                                            LoginPrimary.copy(alpha = 0.35f),
                                            LoginGold.copy(alpha = 0.12f),
                                            Color.Transparent,
                                        ),
                                    ),
                                    CircleShape,
                                ),
                    )
                    // shadow comes before clip so the shadow is drawn outside the circle instead
                    // of being cut off by it.
                    Box(
                        modifier =
                            Modifier
                                .size(124.dp)
                                .shadow(
                                    elevation = 22.dp,
                                    shape = CircleShape,
                                    ambientColor = LoginPrimary.copy(alpha = 0.32f),
                                )
                                .clip(CircleShape)
                                .background(Color.White.copy(alpha = 0.42f))
                                .border(
                                    width = 1.4.dp,
                                    brush =
                                        Brush.sweepGradient(
                                            listOf(
                                                Color.White.copy(alpha = 0.95f),
                                                LoginPrimary.copy(alpha = 0.45f),
                                                LoginGold.copy(alpha = 0.55f),
                                                Color.White.copy(alpha = 0.35f),
                                                Color.White.copy(alpha = 0.95f),
                                            ),
                                        ),
                                    shape = CircleShape,
                                ),
                    )
                    // A null contentDescription marks the logo as decorative for accessibility
                    // services.
                    Image(
                        painter = painterResource(R.drawable.app_logo),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .size(82.dp)
                                .clip(RoundedCornerShape(22.dp)),
                        contentScale = ContentScale.Fit,
                    )
                }

                Spacer(modifier = Modifier.height(18.dp))

                L10nText(
                    resId = R.string.auth_title,
                    language = language,
                    style =
                        MaterialTheme.typography.headlineLarge.copy(
                            color = LoginPrimaryDark,
                            fontWeight = FontWeight.Bold,
                        ),
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(10.dp))

                L10nText(
                    resId = R.string.auth_subtitle,
                    language = language,
                    style =
                        MaterialTheme.typography.titleSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // widthIn(max = 440.dp) comes before fillMaxWidth, so the card fills narrow screens
            // but is capped at 440dp on wide ones. Its 28dp start offset is the largest, so it
            // travels furthest during the entrance.
            Column(
                modifier =
                    Modifier
                        .widthIn(max = 440.dp)
                        .fillMaxWidth()
                        .offset(y = ((1f - enter) * 28).dp)
                        .glassPanel(cornerRadius = 28.dp)
                        .padding(horizontal = 18.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Every keystroke is replaced by the normalizer's output, and the send button's
                // length check measures that normalized text.
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = PhoneNumberNormalizer.normalize(it) },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("login.phone"),
                    label = { L10nText(resId = R.string.auth_phone, language = language) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = loginFieldColors(),
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Keeps only digits and at most six of them; typing "12a3456789" stores
                    // "123456".
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it.filter(Char::isDigit).take(6) },
                        modifier =
                            Modifier
                                .weight(1f)
                                .testTag("login.code"),
                        label = { L10nText(resId = R.string.auth_code, language = language) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp),
                        colors = loginFieldColors(),
                    )
                    // Enabled only while the normalized phone has at least 11 characters and no
                    // countdown runs. The click passes the current phone to onSendCode, then sets
                    // codeSent and starts the 60-second countdown from this screen alone.
                    TextButton(
                        onClick = {
                            onSendCode(phone)
                            codeSent = true
                            countdown = 60
                        },
                        enabled = phone.length >= 11 && countdown == 0,
                        modifier =
                            Modifier
                                .testTag("login.send_code")
                                .clip(RoundedCornerShape(14.dp))
                                .background(Color.White.copy(alpha = 0.45f))
                                .border(
                                    width = 0.8.dp,
                                    color = Color.White.copy(alpha = 0.55f),
                                    shape = RoundedCornerShape(14.dp),
                                ),
                    ) {
                        // While the countdown runs the button shows the remaining seconds, such as
                        // "42s"; at 0 it falls back to the send or resend text, depending on
                        // codeSent.
                        if (countdown > 0) {
                            ThemedText("${countdown}s", language = language)
                        } else {
                            L10nText(
                                resId = if (codeSent) R.string.auth_resend else R.string.auth_send_code,
                                language = language,
                            )
                        }
                    }
                }

                // Enabled once the code has at least 4 digits; phone length is not part of this
                // check, and onLogin receives both current values.
                Button(
                    onClick = { onLogin(phone, code) },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .testTag("login.submit"),
                    enabled = code.length >= 4,
                    shape = RoundedCornerShape(16.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = LoginPrimary,
                            disabledContainerColor = LoginPrimary.copy(alpha = 0.45f),
                        ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp),
                ) {
                    L10nText(
                        resId = R.string.auth_login,
                        language = language,
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                    )
                }

                // Visibility follows state.error, and the let supplies a non-null message to
                // ThemedText.
                AnimatedVisibility(visible = state.error != null) {
                    state.error?.let { error ->
                        ThemedText(
                            text = error,
                            language = language,
                            style =
                                MaterialTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.error,
                                ),
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(28.dp))

            // Slides 12dp during the entrance, the smallest shift of any section, so it settles
            // with the rest of the content.
            L10nText(
                resId = R.string.auth_footer_hint,
                language = language,
                style =
                    MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.9f),
                    ),
                textAlign = TextAlign.Center,
                modifier = Modifier.offset(y = ((1f - enter) * 12).dp),
            )
        }
    }
}

/**
 * Shared by both text fields; any color not set here falls back to the OutlinedTextFieldDefaults
 * values.
 */
@Composable
private fun loginFieldColors(): TextFieldColors {
    return OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color.White.copy(alpha = 0.48f),
        unfocusedContainerColor = Color.White.copy(alpha = 0.32f),
        disabledContainerColor = Color.White.copy(alpha = 0.2f),
        cursorColor = LoginPrimary,
        focusedBorderColor = Color.White.copy(alpha = 0.7f),
        unfocusedBorderColor = Color.White.copy(alpha = 0.45f),
        focusedLabelColor = LoginPrimaryDark,
    )
}

/**
 * The order matters: the shadow is drawn before clip so it stays visible outside the rounded
 * shape, the clip confines the gradient fill, and the border is drawn last on the same shape.
 * Callers add padding after this call so their content sits inside the panel.
 */
private fun Modifier.glassPanel(cornerRadius: Dp): Modifier {
    val shape = RoundedCornerShape(cornerRadius)
    return this
        .shadow(
            elevation = 16.dp,
            shape = shape,
            ambientColor = LoginPrimary.copy(alpha = 0.12f),
            spotColor = Color.Black.copy(alpha = 0.06f),
        )
        .clip(shape)
        .background(
            Brush.linearGradient(
                listOf(
                    Color.White.copy(alpha = 0.62f),
                    Color.White.copy(alpha = 0.38f),
                ),
            ),
        )
        .border(
            width = 1.dp,
            brush =
                Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.72f),
                        Color.White.copy(alpha = 0.18f),
                        LoginPrimary.copy(alpha = 0.12f),
                    ),
                ),
            shape = shape,
        )
}

/**
 * breathe moves from 0 to 1 over 5600 ms and then reverses, so one full in-and-out cycle lasts
 * 11.2 s. Each orb maps breathe into its own offset, and one also into a scale.
 */
@Composable
private fun LoginAtmosphereBackground() {
    val transition = rememberInfiniteTransition(label = "loginOrb")
    val breathe by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(5600, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "breathe",
    )

    // A base linear gradient fills the whole screen, and the orbs are layered over it in order.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xFFE8F2F0),
                            LoginBg,
                            Color(0xFFF8F4E8).copy(alpha = 0.9f),
                        ),
                    ),
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Anchored at the top start, this orb drifts from offset (-70, -180)dp at breathe 0 to
        // (-40, -210)dp at breathe 1, so part of it stays off screen.
        Box(
            modifier =
                Modifier
                    .size(300.dp)
                    .offset(
                        x = (-70 + breathe * 30).dp,
                        y = (-180 - breathe * 30).dp,
                    )
                    .blur(10.dp)
                    .background(LoginPrimary.copy(alpha = 0.28f), CircleShape),
        )
        // Aligned to the top end, this orb moves x from 20 to -10dp and y from -20 to -40dp while
        // its scale shrinks from 1.06 to 0.94.
        Box(
            modifier =
                Modifier
                    .size(240.dp)
                    .align(Alignment.TopEnd)
                    .offset(
                        x = (20 - breathe * 30).dp,
                        y = (-20 - breathe * 20).dp,
                    )
                    .scale(1.06f - breathe * 0.12f)
                    .blur(52.dp)
                    .background(LoginGold.copy(alpha = 0.22f), CircleShape),
        )
        // Aligned to the bottom center, this orb moves x from 10 to 40dp and y from 40 to 20dp,
        // rising as the top-start orb rises.
        Box(
            modifier =
                Modifier
                    .size(280.dp)
                    .align(Alignment.BottomCenter)
                    .offset(
                        x = (10 + breathe * 30).dp,
                        y = (40 - breathe * 20).dp,
                    )
                    .blur(64.dp)
                    .background(LoginPrimary.copy(alpha = 0.16f), CircleShape),
        )
    }
}
