/*
 * Width-to-height ratios for cropping; ID_CARD works out to about 1.585.
 */
package tech.brarerix.tekliname.ui

object TekliImageCropAspect {
    val ID_CARD: Float = 856f / 540f
    const val AVATAR: Float = 1f
}
