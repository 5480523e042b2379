// Stands in for the BlurView library (com.github.Dimezis:BlurView 3.x), which no served registry
// has. Only the members the app calls: a BlurTarget root, and a BlurView that draws the target's
// content behind itself, blurred with RenderEffect on Android 12+ and plainly below that.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/** The view whose content a [BlurView] shows blurred. */
open class BlurTarget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)

/** What [BlurView.setupWith] returns, for chained settings. */
interface BlurViewFacade {
    fun setBlurAutoUpdate(enabled: Boolean): BlurViewFacade
    fun setBlurRadius(radius: Float): BlurViewFacade
    fun setOverlayColor(overlayColor: Int): BlurViewFacade
}

open class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), BlurViewFacade {
    private var target: BlurTarget? = null
    private var radius = 16f
    private var overlayColor = 0
    private var autoUpdate = false
    private var drawingTarget = false
    private val targetLocation = IntArray(2)
    private val ownLocation = IntArray(2)
    private val onTargetScroll = ViewTreeObserver.OnScrollChangedListener { if (autoUpdate) invalidate() }

    init {
        setWillNotDraw(false)
    }

    fun setupWith(target: BlurTarget): BlurViewFacade {
        this.target = target
        applyEffect()
        invalidate()
        return this
    }

    override fun setBlurAutoUpdate(enabled: Boolean): BlurViewFacade {
        autoUpdate = enabled
        return this
    }

    override fun setBlurRadius(radius: Float): BlurViewFacade {
        this.radius = radius
        applyEffect()
        invalidate()
        return this
    }

    override fun setOverlayColor(overlayColor: Int): BlurViewFacade {
        this.overlayColor = overlayColor
        invalidate()
        return this
    }

    private fun applyEffect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setRenderEffect(
                if (target != null && radius > 0f) {
                    RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
                } else {
                    null
                },
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(onTargetScroll)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(onTargetScroll)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val t = target
        // A target that contains this view would draw it again; drawingTarget stops that.
        if (t != null && !drawingTarget && t.width > 0 && t.height > 0) {
            drawingTarget = true
            try {
                t.getLocationInWindow(targetLocation)
                getLocationInWindow(ownLocation)
                val save = canvas.save()
                canvas.translate(
                    (targetLocation[0] - ownLocation[0]).toFloat(),
                    (targetLocation[1] - ownLocation[1]).toFloat(),
                )
                t.draw(canvas)
                canvas.restoreToCount(save)
            } finally {
                drawingTarget = false
            }
        }
        if (overlayColor != 0) canvas.drawColor(overlayColor)
        super.onDraw(canvas)
    }
}
