package tech.brarerix.tekliname.core.orders

/** The date ("yyyy-MM-dd") and time ("HH:mm") the modify-booking dialog opens with. */
data class ModifyBookingDefaults(
    val date: String,
    val time: String,
)
