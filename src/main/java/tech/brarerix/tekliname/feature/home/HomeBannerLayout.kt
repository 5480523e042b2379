/*
 * Exposes one constant for the home banner, 3:2, evaluating to 1.5.
 */
package tech.brarerix.tekliname.feature.home

/** 首页轮播图的宽高比。 */
internal object HomeBannerLayout {
    const val ASPECT_RATIO = 3f / 2f
}
