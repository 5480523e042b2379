package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto

/**
 * Holds the profile DTO, the language, every callback and six flag words, so the profile body can
 * run later with a Composer. Every field is fixed at construction.
 */
class ProfileHomeScreenLambda10(
    val dto: UserProfileDto,
    val language: AppLanguage,
    val action2: () -> Unit,
    val onValue: (Any?) -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
    val action6: () -> Unit,
    val action7: () -> Unit,
    val action8: () -> Unit,
    val action9: () -> Unit,
    val action10: () -> Unit,
    val action11: () -> Unit,
    val action12: () -> Unit,
    val action13: () -> Unit,
    val action14: () -> Unit,
    val action15: () -> Unit,
    val action16: () -> Unit,
    val action17: () -> Unit,
    val action18: () -> Unit,
    val action19: () -> Unit,
    val action20: () -> Unit,
    val action21: () -> Unit,
    val action22: () -> Unit,
    val action23: () -> Unit,
    val action24: () -> Unit,
    val action25: () -> Unit,
    val action26: () -> Unit,
    val action27: () -> Unit,
    val action28: () -> Unit,
    val action29: () -> Unit,
    val action30: () -> Unit,
    val action31: () -> Unit,
    val action32: () -> Unit,
    val action33: () -> Unit,
    val action34: () -> Unit,
    val action35: () -> Unit,
    val flags0: Int,
    val flags1: Int,
    val flags2: Int,
    val flags3: Int,
    val flags4: Int,
    val flags5: Int,
) : Function2<Composer, Int, Any?> {
    /**
     * Compose calls this with the current Composer and its changed bitmask. The result is never
     * null, although the interface allows null.
     */
    override fun invoke(composer: Composer, changed: Int): Any {
        // Every captured value is passed on by name, unchanged. A new or renamed constructor field
        // needs a matching argument here.
        return profileHomeScreenLambda10(
            dto = dto,
            language = language,
            action2 = action2,
            onValue = onValue,
            action4 = action4,
            action5 = action5,
            action6 = action6,
            action7 = action7,
            action8 = action8,
            action9 = action9,
            action10 = action10,
            action11 = action11,
            action12 = action12,
            action13 = action13,
            action14 = action14,
            action15 = action15,
            action16 = action16,
            action17 = action17,
            action18 = action18,
            action19 = action19,
            action20 = action20,
            action21 = action21,
            action22 = action22,
            action23 = action23,
            action24 = action24,
            action25 = action25,
            action26 = action26,
            action27 = action27,
            action28 = action28,
            action29 = action29,
            action30 = action30,
            action31 = action31,
            action32 = action32,
            action33 = action33,
            action34 = action34,
            action35 = action35,
            flags0 = flags0,
            flags1 = flags1,
            flags2 = flags2,
            flags3 = flags3,
            flags4 = flags4,
            flags5 = flags5,
            composer = composer,
            changedInt = changed
        )
    }
}
