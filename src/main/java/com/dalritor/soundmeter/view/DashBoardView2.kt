/*
 * Draws a sound-level gauge: a 270° arc open at the bottom, a progress arc with a round thumb,
 * scale labels 0–140 bent along an inner arc, a filled center disc ringed by 80 short ticks, and
 * the value with a dB unit. Construction reads colors from attributes and then builds the paints
 * from them. onMeasure fixes the size, radii and arc rectangles that onDraw uses. setData or reset
 * changes currentValue, and onDraw moves displayValue one unit per frame toward it, invalidating
 * until they are within 1.
 */
package com.dalritor.soundmeter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.annotation.RequiresApi
import com.dalritor.soundmeter.R

class DashBoardView2 @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int) : View(context, attributeSet, defStyle) {
    /**
     * Null until setVisibilityChangedWatcher is called; the visibility callbacks skip it while
     * null.
     */
    private var watcher: VisibilityWatcher? = null
    /**
     * Lets the view be inflated from XML with a default style attribute of 0.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The 250° scale is split into 7 parts of about 35.71°, each worth 20 units, and the eight
     * labels 0 to 140 mark their ends.
     */
    private val scaleCount = 7
    private val colorPrimary = Color.parseColor("#242B3B")
    private var progressStartColor: Int = 0
    private var thumbColor: Int = 0
    private var firstBgColor: Int = 0
    private var secondBgColor: Int = 0
    private var thirdBgColor: Int = 0
    private var valueColor: Int = 0
    private var gradedColor: Int = 0
    private var unitColor: Int = 0
    private var crossLineColor: Int = 0

    /**
     * Placeholder until onMeasure; baseRadius and the centers below start from it and are replaced
     * there.
     */
    private var viewSize: Int = 200
    private var baseRadius: Float = viewSize / 2.toFloat()
    /**
     * Stroke of the outer background arc, in pixels from system density.
     */
    private var strokeWidth: Float = dp(20) * 1f
    /**
     * Thumb diameter; the arc rectangles are also inset by half of it so the thumb fits inside the
     * view.
     */
    private var thumbSize: Int = dp(30)
    /**
     * Set in onMeasure to thumbSize + padding + dp(8); it pushes the labels and the center disc
     * inward past the thumb.
     */
    private var scaleOffset: Float = 0f
    private var padding: Int = 0
    /**
     * Inset of the label arc rectangle from the view edge, set in onMeasure.
     */
    private var arcRadius: Float = 0f
    private var centerX = baseRadius   // View坐标系中心点
    private var centerY = centerX      // View坐标系中心点

    // 半圆所占区域角度
    private var sweepAngle = 270

    /**
     * The center text shows this value truncated to an integer, while the arcs and thumb follow
     * displayValue.
     */
    private var currentValue = 0.0f  // 当前值
    private var displayValue = 0.0f  // 动画时显示的值

    private lateinit var mBgOnePaint: Paint
    private lateinit var mBgOneRectF: RectF
    private lateinit var mBgTwoPaint: Paint
    private lateinit var mBgTwoRectF: RectF
    private var bgTwoStrokeWidth = dp(5) * 1f
    private var bgThreeStrokeWidth = dp(20) * 1f

    private lateinit var mBgThreePaint: Paint
    private lateinit var mThumbPaint: Paint
    private lateinit var mGradedPaint: Paint
    private lateinit var mGradedPath: Path
    private lateinit var mRectFTextArc: RectF

    private lateinit var mTextPaint: Paint

    lateinit var mPaint: Paint
    lateinit var mUnitPaint: Paint
    lateinit var mRectText: Rect

    /**
     * Attributes are read before initPaints because each Paint copies its color field once, when
     * it is built.
     */
    init {

        initAttrs(context, attributeSet, defStyle)
        initPaints()
    }

    /**
     * 把值从一个范围映射到另一个范围（分段映射）
     */
    fun valueToAngle(value: Float): Float {
        // (270 − 20) / 7 ≈ 35.71° per interval; the 20 removed matches the 10° trimmed at each end
        // of the scale in onDraw.
        val avg = (sweepAngle - 20f) / scaleCount  // 平均角度
        val valueAvg = 20f                         // 横向平均值

        // Every branch works out to value * avg / 20, so the mapping is one straight line. For
        // example, 50 falls in the 40–60 branch: 2 * 35.71 + 1.786 * 10 ≈ 89.3°, the same as 50 *
        // 1.786. A value of 140 gives the full 250°; nothing caps larger values or raises negative
        // ones.
        return when {
            value > (valueAvg * 6) -> (avg * 6) + (avg * 1 / valueAvg) * (value - valueAvg * 6)
            value > (valueAvg * 5) -> (avg * 5) + (avg * 1 / valueAvg) * (value - valueAvg * 5)
            value > (valueAvg * 4) -> (avg * 4) + (avg * 1 / valueAvg) * (value - valueAvg * 4)
            value > (valueAvg * 3) -> (avg * 3) + (avg * 1 / valueAvg) * (value - valueAvg * 3)
            value > (valueAvg * 2) -> (avg * 2) + (avg * 1 / valueAvg) * (value - valueAvg * 2)
            value > (valueAvg) -> (avg * 1) + (avg * 1 / valueAvg) * (value - valueAvg)
            else -> ((avg * 1 / valueAvg) * value)
        }
    }

    /**
     * Uses system display metrics rather than the view's context and truncates to Int, so dp(5) at
     * density 2.625 gives 13.
     */
    fun dp(value: Int) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value * 1f, Resources.getSystem().displayMetrics).toInt()

    fun sp(value: Int) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, value * 1f, Resources.getSystem().displayMetrics).toInt()

    /**
     * 根据 center、radius、degree 计算圆内某个角度（圆坐标系，顺时针）的点的坐标（View坐标系）
     */
    fun polarPoint(radius: Float, degree: Double): FloatArray {
        val arrays = FloatArray(2)
        val theta = Math.toRadians(degree)

        // Each branch equals (centerX + radius·cos θ, centerY + radius·sin θ) with y growing
        // downward, so angles run clockwise from 3 o'clock, like Canvas.drawArc. For example, 135°
        // gives (centerX − 0.707r, centerY + 0.707r), the lower-left start of the gauge.
        when {
            degree < 90 -> {
                arrays[0] = (centerX + radius * kotlin.math.cos(theta)).toFloat()
                arrays[1] = (centerY + radius * kotlin.math.sin(theta)).toFloat()
            }
            degree == 90.0 -> {
                arrays[0] = centerX
                arrays[1] = centerY + radius
            }
            degree > 90 && degree < 180 -> {
                val theta2 = Math.PI * (180 - degree) / 180
                arrays[0] = (centerX - radius * kotlin.math.cos(theta2)).toFloat()
                arrays[1] = (centerY + radius * kotlin.math.sin(theta2)).toFloat()
            }
            degree == 180.0 -> {
                arrays[0] = centerX - radius
                arrays[1] = centerY
            }
            degree > 180 && degree < 270 -> {
                val theta2 = Math.PI * (degree - 180) / 180
                arrays[0] = (centerX - radius * kotlin.math.cos(theta2)).toFloat()
                arrays[1] = (centerY - radius * kotlin.math.sin(theta2)).toFloat()
            }
            degree == 270.0 -> {
                arrays[0] = centerX
                arrays[1] = centerY - radius
            }
            else -> {
                // Also covers 360° and beyond: onDraw passes up to 395°, and 360 − 395 = −35
                // yields the same point as 35°.
                val theta2 = Math.PI * (360 - degree) / 180
                arrays[0] = (centerX + radius * kotlin.math.cos(theta2)).toFloat()
                arrays[1] = (centerY - radius * kotlin.math.sin(theta2)).toFloat()
            }
        }
        return arrays
    }

    private lateinit var bgOnePath: Path
    private lateinit var bgTwoPath: Path

    @SuppressLint("CustomViewStyleable")
    fun initAttrs(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        // defStyle is the theme attribute and DashBoardViewStyle the fallback style; each color
        // below falls back again to a color resource when neither sets it.
        context.obtainStyledAttributes(attributeSet, R.styleable.DashBoardView2, defStyle,
                R.style.DashBoardViewStyle).apply {
        // 外层背景色
        getColor(R.styleable.DashBoardView2_dbOuterBgColor, this@DashBoardView2.resources.getColor(R.color.bg_color_01))

        firstBgColor = getColor(R.styleable.DashBoardView2_dbFirstBgColor,
                this@DashBoardView2.resources.getColor(R.color.db_first_bg_color_01))
        secondBgColor = getColor(R.styleable.DashBoardView2_dbSecondBgColor,
                this@DashBoardView2.resources.getColor(R.color.db_second_bg_color_01))

        thirdBgColor = getColor(R.styleable.DashBoardView2_dbThirdBgColor,
                this@DashBoardView2.resources.getColor(R.color.db_third_bg_color_01))
        progressStartColor = getColor(R.styleable.DashBoardView2_dbProgressStartColor,
                this@DashBoardView2.resources.getColor(R.color.db_progressbar_start_color_01))

        // 进度圆圈颜色
        thumbColor = getColor(R.styleable.DashBoardView2_dbThumbColor,
                this@DashBoardView2.resources.getColor(R.color.db_progressbar_thumb_color_01))

        // 刻度文字和刻度色
        gradedColor = getColor(R.styleable.DashBoardView2_dbGradedColor,
                this@DashBoardView2.resources.getColor(R.color.db_graded_color_01))

        // 中心数值颜色
        valueColor = getColor(R.styleable.DashBoardView2_dbValueColor,
                this@DashBoardView2.resources.getColor(R.color.db_value_color_01))


        // 十字交叉线颜色
        crossLineColor = getColor(R.styleable.DashBoardView2_dbCrossLineColor,
                this@DashBoardView2.resources.getColor(R.color.db_cross_line_color_01))

        // 单位颜色
        unitColor = getColor(R.styleable.DashBoardView2_dbUnitColor,
                this@DashBoardView2.resources.getColor(R.color.db_unit_color_01))

        // The array can't be read after this, so every getColor must stay above it.
        recycle()
        }
    }

    private lateinit var bgThreePath: Path
    /**
     * Assigns lateinit fields declared below the init block; they must keep having no initializer,
     * since a Kotlin initializer placed after the init block would run later and replace these
     * values.
     */
    fun initPaints() {
        // Eight labels for the seven intervals, one per tick in 20-unit steps, matching
        // valueToAngle.
        mTexts = arrayOf("0","20","40","60","80","100","120", "140")

        textPath = Path()
        mGradedPath = Path()
        mRectFTextArc = RectF()
        bgOnePath = Path()
        mBgOneRectF = RectF()
        mBgOnePaint = Paint().apply {
            this.style = Paint.Style.STROKE
            this.isAntiAlias = true
            this.strokeWidth = this@DashBoardView2.strokeWidth
            this.color = firstBgColor
            this.strokeCap = Paint.Cap.ROUND
        }

        bgTwoPath = Path()
        mBgTwoRectF = RectF()
        mBgTwoPaint = Paint().apply {
            this.style = Paint.Style.STROKE
            this.color = secondBgColor
            this.strokeWidth = bgTwoStrokeWidth
            this.strokeCap = Paint.Cap.ROUND
            this.isAntiAlias = true
        }

        bgThreePath = Path()
        mBgThreePaint = Paint().apply {
            this.style = Paint.Style.STROKE
            this.strokeWidth = bgThreeStrokeWidth
            this.strokeCap = Paint.Cap.ROUND
            this.isAntiAlias = true
            this.color = progressStartColor
        }

        mThumbPaint = Paint().apply {
            this.style = Paint.Style.FILL
            this.color = thumbColor
            this.isAntiAlias = true
        }

        // onDraw reuses this paint for the center disc and the ticks, overwriting its color, alpha
        // and stroke on every frame.
        mPaint = Paint().apply {
            this.style = Paint.Style.FILL
            this.color = gradedColor
            this.textSize = sp(20).toFloat()
            this.alpha = (255 * 0.63).toInt()
            this.isAntiAlias = true
            this.textAlign = Paint.Align.LEFT
        }

        mRectText = Rect()


        mTextPaint = Paint().apply {
            this.alpha = 255
            this.textSize = sp(57).toFloat()
            this.isAntiAlias = true
            this.textAlign = Paint.Align.CENTER
            this.color = valueColor
        }

        mUnitPaint = Paint().apply {
            this.alpha = 255
            this.isAntiAlias = true
            this.textSize = sp(24).toFloat()
            this.textAlign = Paint.Align.CENTER
            this.color = unitColor
        }

        crossLinePaint = Paint().apply {
            this.alpha = 255
            this.isAntiAlias = true
            this.style = Paint.Style.FILL
            this.color = crossLineColor
            this.textAlign = Paint.Align.LEFT
            this.textSize = sp(20).toFloat()
        }

        mGradedPaint = Paint().apply {
            this.style = Paint.Style.FILL
            this.color = gradedColor
            this.textSize = sp(20).toFloat()
            // (255 * 0.63).toInt() is 160, so labels draw at about 63% opacity.
            this.alpha = (255 * 0.63).toInt()
            this.isAntiAlias = true
            this.textAlign = Paint.Align.LEFT
        }
    }

    private lateinit var textPath: Path

    private lateinit var crossLinePaint: Paint
    private lateinit var mTexts: Array<String>



    public override fun onDraw(canvas: Canvas?) {
        // Drawn back to front: background arc, scale track, progress arc, thumb, labels, center
        // disc, ticks, then text.
        canvas!!.drawColor(Color.TRANSPARENT)

        // Both background arcs use mBgTwoRectF; this one spans 136° to 405°, and the next covers
        // the 250° scale from 145°.
        canvas.drawArc(mBgTwoRectF, startAngle + 1f, sweepAngle - 1f, false, mBgOnePaint)
        canvas.drawArc(mBgTwoRectF, startAngle + 10f, sweepAngle - 20f, false, mBgTwoPaint)
        // Grows clockwise from 145° by the mapped displayValue, so a value of 70 sweeps about
        // 125°.
        canvas.drawArc(mBgOneRectF, startAngle + 10f,
                valueToAngle(displayValue), false, mBgThreePaint)

        // 滑块
        val point = polarPoint(baseRadius - thumbSize / 2f, (startAngle + 10f).toDouble() + valueToAngle(displayValue))
        // The arc rectangles are inset by padding + thumbSize/2, so their radius is baseRadius −
        // thumbSize/2. The polarPoint radius matches it, which centers the thumb on the arc line
        // at the progress end.
        canvas.drawCircle(point[0], point[1], thumbSize / 2f, mThumbPaint)

        // 文字
        for (i in 0 until mTexts.size) {
            // Bounds come from this label, so each label gets its own angular offset s.
            mGradedPaint.getTextBounds(mTexts[i], 0, mTexts[i].length, mRectText)
            // rectWidthAngle gives width·90. Dividing by π·r turns half the label width into
            // degrees at r = baseRadius − arcRadius − text height, since a full width w spans
            // 180w/(πr) degrees. For example, a 30 px label at r = 200 gives s ≈ 4.3°, which
            // centers the label on its tick.
            val s = rectWidthAngle(mRectText.width()) / ((baseRadius - arcRadius - mRectText.height()) * Math.PI)
            Log.d("======", "mLength=" + arcRadius)
            Log.d("======", "mBaseRadius=" + baseRadius)
            Log.d("======", "height=" + mRectText.height())
            Log.d("======", "s=" + s)
            // One Path is shared by all labels, so it is cleared first; otherwise each arc would
            // be appended and the text would follow the first one.
            mGradedPath.reset()
            // Each label's path starts at its tick angle, startAngle + 10 + i * 35.71, minus s.
            mGradedPath.addArc(mRectFTextArc, (startAngle + 10f + i * ((sweepAngle - 20f) / scaleCount) - s).toFloat(), sweepAngle - 20f)
            // With zero offsets the text starts at the path's start, s degrees before the tick;
            // the 250° sweep only has to be longer than the text.
            canvas.drawTextOnPath(mTexts[i], mGradedPath, 0f, 0f, mGradedPaint)
        }

        // 中心圆
        val radiusCircle = baseRadius - thumbSize - scaleOffset
        // Setting color also resets alpha from the previous frame's tick value of 80 to the
        // color's own alpha.
        mPaint.style = Paint.Style.FILL
        mPaint.color = thirdBgColor
        mPaint.isAntiAlias = true
        canvas.drawCircle(centerX, centerY, radiusCircle, mPaint)


        // 十字交叉线
        mPaint.strokeWidth = dp(1).toFloat()
        mPaint.isAntiAlias = true
        // The color carries its own alpha, so the alpha of 80 is set after it.
        mPaint.color = crossLineColor
        mPaint.alpha = 80
        val crossLineStartx = centerX
        // centerY − radiusCircle equals padding + thumbSize + scaleOffset, so ticks start dp(3)
        // inside the disc's top edge and run tickOffset toward the center.
        val crossLineStarty = thumbSize + scaleOffset + padding + dp(3)
        val crossLineStopx = centerX
        val crossLineStopy = crossLineStarty + tickOffset
        // Saved before rotating so the restore on the last pass brings back the unrotated canvas
        // for the text.
        canvas.save()
        // 80 steps of −4.5° make exactly −360°, with one vertical tick drawn after each turn,
        // giving 80 evenly spaced ticks around the disc.
        for (i in 1..80) {
            canvas.rotate(-4.5f, centerX, centerY)
            canvas.drawLine(crossLineStartx, crossLineStarty, crossLineStopx, crossLineStopy, mPaint)
            // The text is drawn in the last pass after restore, so it is not rotated.
            if (i >= 80) {
                canvas.restore()
                // The y below is centerY − (bottom − top)/2 − top, which centers the font's line
                // box on centerY; with top −60 and bottom 15 the baseline lands at centerY + 22.5.
                val fontMetrics = mTextPaint.getFontMetrics()
                // 画数字
                canvas.drawText((currentValue.toInt()).toString(), centerX, centerY - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, mTextPaint)
                // Placed at a fixed dp(30) right and dp(50) below center, regardless of the
                // number's width.
                canvas.drawText("dB", centerX + dp(30), centerY + dp(50), mUnitPaint)
                break
            }
        }
        // Each frame moves displayValue one unit toward currentValue and requests another frame.
        // Going from 0 to 50 takes 49 frames and stops at 49, because a gap of exactly 1 ends the
        // loop.
        if (Math.abs(displayValue - currentValue) > 1) {
            if (displayValue > currentValue) {
                displayValue--
            } else {
                displayValue++
            }
            this.invalidate()
        }
    }

    // 文字宽度对应的角度分子（整数运算）
    private fun rectWidthAngle(width: Int): Double = (width * 180 / 2).toDouble()

    /**
     * In drawArc degrees, 135° is lower left and the 270° sweep ends at 45° lower right, leaving
     * the bottom open.
     */
    private var startAngle: Int = 135
    /**
     * Length of each ring tick; this is initialized after the init block, which does not read it.
     */
    private var tickOffset: Int = dp(10)
    /**
     * Size comes from the width spec alone, dp(120) when unconstrained. All geometry is square,
     * but the measured height is cut by dp(50). Everything onDraw reads is set here: padding,
     * offsets, radii, center and the three rectangles.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 统一padding
        padding = Math.max(Math.max(paddingLeft, paddingTop),
                Math.max(paddingRight, paddingBottom))
        // The largest side padding is applied to all four sides so the gauge stays centered.
        setPadding(padding, padding, padding, padding)

        // 滑块和文字偏移量
        scaleOffset = thumbSize * 1f + padding + dp(8)
        // Example at density 3 with no padding: thumbSize 90, scaleOffset 90 + 0 + 24 = 114,
        // arcRadius 114 + 30 + 3 + 15 = 162.
        arcRadius = scaleOffset + tickOffset + dp(1) + dp(5)

        viewSize = resolveSize(dp(120), widthMeasureSpec)
        baseRadius = (viewSize - padding * 2) / 2f
        centerX = viewSize / 2f
        centerY = viewSize / 2f
        setMeasuredDimension(viewSize, viewSize - dp(50))
        // Both rectangles use measuredWidth for the bottom as well, keeping them square even
        // though the measured height is smaller.
        mBgOneRectF.set(padding + thumbSize / 2f, padding + thumbSize / 2f,
                measuredWidth - padding - thumbSize / 2f,
                measuredWidth - padding - thumbSize / 2f)
        mBgTwoRectF.set(padding + thumbSize / 2f, padding + thumbSize / 2f,
                measuredWidth - padding - thumbSize / 2f,
                measuredWidth - padding - thumbSize / 2f)
        // Square rectangle whose arc is the path the scale labels follow.
        mRectFTextArc.set(arcRadius, arcRadius,
                measuredWidth - arcRadius, measuredWidth - arcRadius)
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // View and window visibility changes both reach the same callback, so the watcher can't
        // tell them apart.
        watcher?.notifyVisibility(visibility)
    }

    public override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        watcher?.notifyVisibility(visibility)
    }

    interface VisibilityWatcher {
        fun notifyVisibility(visibility: Int)
    }

    /**
     * Only currentValue drops to 0; the arc and thumb then slide down one unit per frame in
     * onDraw.
     */
    fun reset() {
        currentValue = 0.0f
        this.invalidate()
    }

    /**
     * No clamp: values over 140 map past the 250° scale.
     */
    fun setData(value: Float) {
        currentValue = value
        this.invalidate()
    }

    fun setVisibilityChangedWatcher(watcher: VisibilityWatcher) {
        this.watcher = watcher
    }


}
