/*
 * Draws a horizontally scrollable mood chart. Mood values become points a fixed dp apart, joined
 * by smoothed cubic curves stroked with a vertical colour gradient. Day markers with weekday and
 * date labels sit above the points, a time label sits under each point, a translucent box marks
 * the visible items, and a column of smileys stands on the right behind a white fade. Pixel values
 * are cached in a chain: init computes the density-based sizes once, then
 * calculateLayoutCacheValues sets the graph window and calls calculateDataCacheValues for widths,
 * which calls calculateScrollCacheValues for the scroll offset and visible index range before
 * invalidating. onDraw and its helpers only read these caches, so each setter that changes data,
 * size, visible count or scroll reruns the matching step of the chain. setMoods must run on the
 * main thread and stores a reversed copy of the list.
 */
package de.elmero.meinsalus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This view draws moods as a line chart whose line is filled with a gradient.
 */

@SuppressWarnings("unused")
public class MoodGradientLineChart extends View {
    /**
     * Margins of the graph window in dp; left and top are added to the window's left and top, both
     * vertical margins are subtracted from the view height to form its bottom, and the right
     * margin leaves room for the smiley column.
     */
    private static final float GRAPH_MARGIN_LEFT_DP = 0.0f;
    private static final float GRAPH_MARGIN_RIGHT_DP = 27.0f;
    private static final float GRAPH_MARGIN_TOP_DP = 10.0f;
    private static final float GRAPH_MARGIN_BOTTOM_DP = 10.0f;
    private static final float GRAPH_LINE_WIDTH_DP = 5.0f;
    /**
     * Horizontal distance between consecutive mood points in dp, before density scaling.
     */
    private static final float GRAPH_DATA_POINT_DISTANCE_DP = 30.0f;
    /**
     * Fraction of the point distance used as the horizontal offset of both Bezier control points
     * in onDraw; at 30 dp spacing each control point sits 18 dp from its end point at the same
     * height, so the curve leaves and enters each point level.
     */
    private static final float GRAPH_ROUNDNESS = 0.6f;
    private static final float GRAPH_DAY_MARKER_MARGIN_RIGHT_DP = 1.0f;
    private static final float GRAPH_DAY_MARKER_MARGIN_TOP_DP = 0.0f;
    /**
     * Day marker lines stop this far above the view bottom.
     */
    private static final float GRAPH_DAY_MARKER_MARGIN_BOTTOM_DP = 16.0f;
    private static final float GRAPH_DATE_LABEL_SPACING_DP = 7.0f;

    /**
     * Baselines of the weekday label and of the date label below it, measured from the view top.
     */
    private static final float GRAPH_DAY_LABEL_MARGIN_TOP_DP = 7.0f;
    private static final float GRAPH_DATE_LABEL_MARGIN_TOP_DP = 14.0f;

    /**
     * Colours read from the styleable gradient array; onDraw pairs them with six fixed stops, so
     * the array must hold exactly six colours or the LinearGradient constructor throws.
     */
    private int[] mLineGradient;
    private int textType = 0;

    private Paint mLinePaint;
    private Paint mVisibleItemsMarkerPaint;
    private Paint mChartDividerPaint, mChartDividerBottomPaint;
    private Bitmap mSadBmp, mVerySadBmp, mNeutralBmp, mHappyBmp, mVeryHappyBmp, mSuperHappyBmp, mCommentBubbleBmp;
    private Paint mSmileyFadePaint;

    /**
     * The line shader is rebuilt only when the canvas height differs from mOldCanvasHeight; the
     * fade shader is rebuilt on every draw.
     */
    private LinearGradient mLineShader = null;
    private LinearGradient mFadeShader = null;
    private int mOldCanvasHeight = 0;

    /**
     * Inclusive index range into mMoods that gets drawn, computed in calculateScrollCacheValues;
     * for an empty list last ends below first, so every drawing loop does nothing.
     */
    private int mFirstVisibleDataPointIndex, mLastVisibleDataPointIndex;
    private int mVisibleItemsCount;
    /**
     * Window width divided by point distance plus one, kept fractional; getMaxVisibleDataPoints
     * rounds it up.
     */
    private float mMaxVisibleDataPoints;
    /**
     * Horizontal span from the first to the last point, (size - 1) times the point distance, or 0
     * for fewer than two moods.
     */
    private float mFullGraphWidthPx;
    private float mDataPointDistancePx;
    /**
     * Pixel height of one mood step; a mood value v is drawn at the window bottom minus v times
     * this.
     */
    private float mVerticalDataPointDistancePx;
    private float mVisibleItemsMarkerScrollOffsetPx;
    private float mVisibleItemsMarkerWidthPx;
    private float mGraphLineWidthPx;
    /**
     * Added to each point's x; positive right-aligns a short chart, negative scrolls a long one
     * leftwards.
     */
    private float mGraphScrollOffsetPx;
    private float mDayMarkerMarginRightPx;
    private float mDayMarkerMarginTopPx;
    private float mDayMarkerMarginBottomPx;
    private float mDateLabelSpacingPx;
    private float mDayLabelMarginTopPx;
    private float mDateLabelMarginTopPx;

    /**
     * Graph window in pixels; null until the first measure or size change, which matters because
     * onDraw and calculateScrollCacheValues read it.
     */
    private RectF mGraphWindowPx;
    /**
     * Area the visible-items box slides in: the full view height, from the first point (or the
     * window left) to the window right.
     */
    private RectF mVisibleItemsMarkerWindowPx;

    private Paint mTextPaint;

    private final Context mContext;
    private final DisplayMetrics mDisplayMetrics;

    /**
     * Scroll fraction in 0..1 where 1 shows the right end (highest index) and 0 the left end; it
     * is the inverse of the value passed to setScrollPosition.
     */
    private float mScrollPosition;

    /**
     * These formatters use the default locale and time zone, so day changes and labels follow the
     * device settings.
     */
    private DateFormat mWeekDateFormat = new SimpleDateFormat("EE");
    private DateFormat mTimeFormat     = new SimpleDateFormat("HH:mm");
    private DateFormat mDateFormat     = new SimpleDateFormat("dd. MMM yyyy");
    private DateFormat mDayFormat      = new SimpleDateFormat("EE");
    /**
     * Compact year-month-day key used by isNewDay to compare calendar days as strings.
     */
    private DateFormat mDayFormatForCaluculation      = new SimpleDateFormat("yyyyMMdd");

    /**
     * Selectors for formatTimeForChart.
     */
    private static final int TIME     = 0;
    private static final int WEEK_DAY = 1;
    private static final int DAY      = 2;

    // Data
    private List<Mood> mMoods;

    private float mMinimumStepSize;
    private int   mMaxMoodPointCount;

    /**
     * Set by setMoodIndex; a highlight box size of -1 means it has not been set yet.
     */
    private int mMoodIndexFirst, mMoodIndexLast;
    private int mMoodListHighlightBoxSize;

    private int mLeftChartOffset;

    /**
     * All three constructors set the same defaults; the two that receive attributes read the
     * gradient colours first, and init runs last in each since it fills the paints, bitmaps and
     * density-scaled sizes the cache chain needs.
     */
    public MoodGradientLineChart(Context context) {
        super(context);
        mMinimumStepSize = 50;
        mMaxMoodPointCount = 19;
        mMoods = new ArrayList<>();

        mMoodIndexFirst = 0;
        mMoodIndexLast = 0;

        mMoodListHighlightBoxSize = -1;

        mLeftChartOffset = 20;

        mContext = context;
        // Density is taken from the resources once; every dp constant is scaled by it.
        mDisplayMetrics = getResources().getDisplayMetrics();
        init();
    }

    public MoodGradientLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinimumStepSize = 50;
        mMaxMoodPointCount = 19;
        mMoods = new ArrayList<>();

        mMoodIndexFirst = 0;
        mMoodIndexLast = 0;

        mMoodListHighlightBoxSize = -1;

        mLeftChartOffset = 20;

        mContext = context;
        mDisplayMetrics = getResources().getDisplayMetrics();
        initAttributeSet(attrs);
        init();
    }

    public MoodGradientLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMinimumStepSize = 50;
        mMaxMoodPointCount = 19;
        mMoods = new ArrayList<>();

        mMoodIndexFirst = 0;
        mMoodIndexLast = 0;

        mMoodListHighlightBoxSize = -1;

        mLeftChartOffset = 20;

        mContext = context;
        mDisplayMetrics = getResources().getDisplayMetrics();
        initAttributeSet(attrs);
        init();
    }

    /**
     * Some values can be calculated whenever the device changes.
     * Do it here so the work is done once and not every time onDraw is called.
     */
    private void calculateDeviceCacheValues() {
        mDataPointDistancePx = GRAPH_DATA_POINT_DISTANCE_DP * mDisplayMetrics.density;
        mGraphLineWidthPx = GRAPH_LINE_WIDTH_DP * mDisplayMetrics.density;
        mDayMarkerMarginRightPx = GRAPH_DAY_MARKER_MARGIN_RIGHT_DP * mDisplayMetrics.density;
        mDayMarkerMarginTopPx = GRAPH_DAY_MARKER_MARGIN_TOP_DP * mDisplayMetrics.density;
        mDayMarkerMarginBottomPx = GRAPH_DAY_MARKER_MARGIN_BOTTOM_DP * mDisplayMetrics.density;
        mDayLabelMarginTopPx = GRAPH_DAY_LABEL_MARGIN_TOP_DP * mDisplayMetrics.density;
        mDateLabelSpacingPx = GRAPH_DATE_LABEL_SPACING_DP * mDisplayMetrics.density;
        mDateLabelMarginTopPx = GRAPH_DATE_LABEL_MARGIN_TOP_DP * mDisplayMetrics.density;
    }

    /**
     * Some values can be calculated once the view has a valid size.
     */
    private void calculateLayoutCacheValues() {
        // Example at density 2 on a 400 x 200 view: left 0, top 20, right 400 - 0 - 54 = 346,
        // bottom 200 - 20 - 20 = 160, giving width 346 and height 140.
        mGraphWindowPx = new RectF(
                GRAPH_MARGIN_LEFT_DP * mDisplayMetrics.density,
                GRAPH_MARGIN_TOP_DP * mDisplayMetrics.density,
                getWidth() - (GRAPH_MARGIN_LEFT_DP * mDisplayMetrics.density) - (GRAPH_MARGIN_RIGHT_DP * mDisplayMetrics.density),
                getHeight() - (GRAPH_MARGIN_TOP_DP * mDisplayMetrics.density) - (GRAPH_MARGIN_BOTTOM_DP * mDisplayMetrics.density)
        );

        // With the example window, 346 / 60 + 1 is about 6.77 points, counting both the first and
        // the last point of a full-width span.
        mMaxVisibleDataPoints = (mGraphWindowPx.width() / mDataPointDistancePx) + 1;

        // Reserves one line width at top and bottom and splits the rest into five steps so mood
        // values 0 to 5 fit; for example (140 - 20) / 5 = 24 px, which puts mood 5 at 160 - 120 =
        // 40.
        mVerticalDataPointDistancePx = (mGraphWindowPx.height() - (mGraphLineWidthPx * 2)) / 5.0f;

        calculateDataCacheValues();
    }

    /**
     * This method recalculates all values dependent on data changes.
     */
    private void calculateDataCacheValues() {
        // Example: ten moods at 60 px give 9 * 60 = 540 px.
        mFullGraphWidthPx = (mMoods.size() > 1) ? ((mMoods.size() - 1) * mDataPointDistancePx) : 0;

        // The box covers mVisibleItemsCount points; its width is zeroed when it would be as wide
        // as the window or the whole chart, so drawVisibleItemsMarker then draws nothing visible.
        mVisibleItemsMarkerWidthPx = ((mVisibleItemsCount - 1) * mDataPointDistancePx);
        if (mVisibleItemsMarkerWidthPx >= mGraphWindowPx.width() || mVisibleItemsMarkerWidthPx >= mFullGraphWidthPx)
            mVisibleItemsMarkerWidthPx = 0;

        mVisibleItemsMarkerWindowPx = new RectF();
        // A chart narrower than the window is right-aligned, so the box area starts at the first
        // point; three moods (120 px) in a 346 px window start at 226.
        if (mFullGraphWidthPx < mGraphWindowPx.width()) {
            mVisibleItemsMarkerWindowPx.left = mGraphWindowPx.left + (mGraphWindowPx.width() - mFullGraphWidthPx);
        } else {
            mVisibleItemsMarkerWindowPx.left = mGraphWindowPx.left;
        }
        mVisibleItemsMarkerWindowPx.top = 0;
        mVisibleItemsMarkerWindowPx.right = mGraphWindowPx.right;
        mVisibleItemsMarkerWindowPx.bottom = getHeight();

        calculateScrollCacheValues();
    }

    private void calculateScrollCacheValues() {
        // Not measured yet (its card is hidden while the mood list is empty): nothing to scroll.
        if (mGraphWindowPx == null) return;
        // Short chart: the offset equals the free space, so the last point lands exactly on the
        // window's right edge and the scroll position has no effect.
        if (mFullGraphWidthPx < mGraphWindowPx.width()) {
            mGraphScrollOffsetPx = mGraphWindowPx.width() - mFullGraphWidthPx;
        } else {
            // Long chart: mScrollPosition 1 gives -(540 - 346) = -194 with the last point at the
            // right edge, and 0 gives offset 0 with the first point at the left edge; values
            // outside 0..1 move past the ends linearly.
            mGraphScrollOffsetPx = mScrollPosition * -1 * (mFullGraphWidthPx - mGraphWindowPx.width());
        }

        // Slides the box across its area in step with the scroll fraction.
        mVisibleItemsMarkerScrollOffsetPx = (mVisibleItemsMarkerWindowPx.width() - mVisibleItemsMarkerWidthPx) * mScrollPosition;

        // Example at mScrollPosition 0.5: the offset is -97, 97 / 60 = 1.62, ceil gives 2 and
        // minus 1 gives index 1 at x -37, so the line enters from outside the clip.
        mFirstVisibleDataPointIndex = (int) Math.ceil(-mGraphScrollOffsetPx / mDataPointDistancePx) - 1;
        if (mFirstVisibleDataPointIndex < 0)
            mFirstVisibleDataPointIndex = 0;

        // Same example: floor(1.62 + 6.77) = 8. At mScrollPosition 1 the sum equals the list size,
        // so the clamp below brings it back to the last index; an empty list clamps it to -1.
        mLastVisibleDataPointIndex = (int) Math.floor(-mGraphScrollOffsetPx / mDataPointDistancePx + mMaxVisibleDataPoints);
        if (mLastVisibleDataPointIndex > mMoods.size() - 1)
            mLastVisibleDataPointIndex = mMoods.size() - 1;

        // Every cache path ends here, so any recompute also schedules a redraw.
        invalidate();
    }

    /**
     * Some values can be calculated as soon as the view's XML is parsed.
     */
    private void initAttributeSet(AttributeSet attrs) {
        // Index 0 of the styleable must name an array resource of colours; outside edit mode a
        // missing value yields id 0 and obtainTypedArray fails.
        TypedArray attr = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.MoodGradientLineChart, 0, 0);
        try {
            // In the layout editor no colours are loaded; onDraw uses a fixed three-colour
            // gradient there instead.
            if (!isInEditMode()) {
                int gradientResource = attr.getResourceId(0, 0);
                TypedArray gradient = getResources().obtainTypedArray(gradientResource);
                mLineGradient = new int[gradient.length()];
                for (int i = 0; i < mLineGradient.length; i++) {
                    // An unreadable entry falls back to -1, which as an ARGB int is opaque white.
                    mLineGradient[i] = gradient.getColor(i, -1);
                }
                gradient.recycle();
            }
        } finally {
            // Recycled in finally so the styled attributes are released even if reading the
            // gradient throws.
            attr.recycle();
        }
    }

    private void init() {
        // Starts scrolled to the right end, the same as a setScrollPosition(0) call.
        mScrollPosition = 1;

        mVisibleItemsMarkerPaint = new Paint();
        // Black at alpha 25 of 255, a faint shade for the visible-items box.
        mVisibleItemsMarkerPaint.setColor(Color.argb(25, 0, 0, 0));
        mChartDividerPaint=new Paint();
        // Hairline dividers half a dp wide, rounded to whole pixels.
        mChartDividerPaint.setStrokeWidth(Math.round(0.5f * mDisplayMetrics.density));
        mChartDividerPaint.setColor(Color.GRAY);
        mChartDividerBottomPaint=new Paint();
        mChartDividerBottomPaint.setStrokeWidth(Math.round(0.5f * mDisplayMetrics.density));
        mChartDividerBottomPaint.setColor(Color.BLACK);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Math.round(6f * mDisplayMetrics.density));
        mTextPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setAntiAlias(true);
        // Round caps also make the single-point case in onDraw appear as a dot.
        mLinePaint.setStrokeWidth(Math.round(GRAPH_LINE_WIDTH_DP * mDisplayMetrics.density));

        mSmileyFadePaint=new Paint();


        //bitmap from vectordrawable
        mVerySadBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_very_sad);
        mSadBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_sad);
        mNeutralBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_neutral);
        mHappyBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_happy);
        mVeryHappyBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_very_happy);
        mSuperHappyBmp=getBitmapFromVectorDrawable(getContext(),R.drawable.moods_super_happy);
        // The comment bubble is decoded as a plain bitmap, without the gray tint.
        mCommentBubbleBmp=BitmapFactory.decodeResource(getResources(),R.drawable.comment_bubble);


        // Demo data lets the layout editor show a chart without a data source.
        if (isInEditMode()) {
            useDemoMoods();
        }

        // Comes after the paints and before any size callback, since calculateLayoutCacheValues
        // divides by mDataPointDistancePx.
        calculateDeviceCacheValues();
    }



    /**
     * Tints the drawable a fixed gray, then returns a BitmapDrawable's own bitmap, or rasterizes a
     * vector drawable at its intrinsic size onto a new ARGB bitmap; any other drawable type throws
     * IllegalArgumentException.
     */
    private static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        DrawableCompat.setTint(drawable, Color.parseColor("#686868"));

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }
    /**
     * Draws five gray lines that split the canvas height into six rows, stopping 10 px short of
     * the right edge. Example: height 200 gives a row height of 33 and lines at 167, 134, 101, 68
     * and 35, so the spare pixels of the integer division end up in the top row.
     */
    private float drawChartBackground(Canvas canvas){
        int divider=10;
        //horizontal divider lines
        int rowHeight=canvas.getHeight()/6;


        int offset5=canvas.getHeight()-rowHeight;
        int offset4=offset5-rowHeight;
        int offset3=offset4-rowHeight;
        int offset2=offset3-rowHeight;
        int offset1=offset2-rowHeight;
        canvas.drawLine(0,offset5,canvas.getWidth()-divider,offset5,mChartDividerPaint);
        canvas.drawLine(0,offset4,canvas.getWidth()-divider,offset4,mChartDividerPaint);
        canvas.drawLine(0,offset3,canvas.getWidth()-divider,offset3,mChartDividerPaint);
        canvas.drawLine(0,offset2,canvas.getWidth()-divider,offset2,mChartDividerPaint);
        canvas.drawLine(0,offset1,canvas.getWidth()-divider,offset1,mChartDividerPaint);

        // left edge of the smiley column
        int dividerPadding=canvas.getWidth()-mSadBmp.getWidth()-divider;
        int lineOffset=(int)(mSadBmp.getWidth()*0.5);
        // The nested subtraction reduces to dividerPadding - lineOffset, i.e. width - 10 - 1.5
        // smiley widths, the same x where drawSmileys starts its fade.
        return (canvas.getWidth()-(canvas.getWidth()-(dividerPadding-lineOffset)));
    }


    /**
     * Draws six smileys at x = width - 10 - bitmap width over a white fade, very sad in the bottom
     * row up to super happy in the top row, each centred vertically in its row.
     */
    private void drawSmileys(Canvas canvas){

        int divider=10;
        int height=canvas.getHeight();
        int rowHeight=height/6;


         int vOffset5=height-rowHeight;
         int vOffset4=vOffset5-rowHeight;
         int vOffset3=vOffset4-rowHeight;
         int vOffset2=vOffset3-rowHeight;
         int vOffset1=vOffset2-rowHeight;



        //fade behind the smiley column
        int dividerPadding=canvas.getWidth()-mVerySadBmp.getWidth()-divider;
        int lineOffset=(int)(mVerySadBmp.getWidth()*0.5);

        // The fade starts half a smiley width left of the smileys.
        float startX=dividerPadding-lineOffset;

        // Four colours with null positions are spread evenly, so the fade runs from translucent
        // white at startX to opaque white one third of the way across and stays opaque to the view
        // edge.
        mFadeShader=new LinearGradient(startX,0,canvas.getWidth(),0,new int[]{Color.argb(50, 255, 255, 255),Color.WHITE,Color.WHITE,Color.WHITE},null,Shader.TileMode.REPEAT);

        mSmileyFadePaint.setShader(mFadeShader);
        // Because this is drawn last in onDraw, the rectangle covers the line, markers and labels
        // under the smiley column.
        canvas.drawRect(startX,0,canvas.getWidth()-5,canvas.getHeight()-divider,mSmileyFadePaint);

        //smileys
        canvas.drawBitmap(mVerySadBmp,dividerPadding,height-mVerySadBmp.getHeight()-(height-vOffset5-mVerySadBmp.getHeight())/2,null);
        canvas.drawBitmap(mSadBmp,dividerPadding,vOffset5-mSadBmp.getHeight()-(vOffset5-vOffset4-mSadBmp.getHeight())/2,null);
        canvas.drawBitmap(mNeutralBmp,dividerPadding,vOffset4-mNeutralBmp.getHeight()-(vOffset4-vOffset3-mNeutralBmp.getHeight())/2,null);
        canvas.drawBitmap(mHappyBmp,dividerPadding,vOffset3-mHappyBmp.getHeight()-(vOffset3-vOffset2-mHappyBmp.getHeight())/2,null);
        canvas.drawBitmap(mVeryHappyBmp,dividerPadding,vOffset2-mVeryHappyBmp.getHeight()-(vOffset2-vOffset1-mVeryHappyBmp.getHeight())/2,null);
        // The top row spans from 0 to vOffset1, so its height is vOffset1 itself.
        canvas.drawBitmap(mSuperHappyBmp,dividerPadding,vOffset1-mSuperHappyBmp.getHeight()-(vOffset1-mSuperHappyBmp.getHeight())/2,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pre condition
        if (mWeekDateFormat == null) {
            // A null format passed to setSimpleDateFormat is replaced here by a medium date
            // format.
            mWeekDateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        }

        // Example height 200: shaderHeight 25, linePointY 175 and canvasCenter 200 - 150 - 25 =
        // 25, so the gradient runs from y 25 down to y 175 and mirrors beyond that.
        int shaderHeight = (canvas.getHeight() / 4) / 2;
        int linePointY = canvas.getHeight() - shaderHeight;
        int canvasCenter = canvas.getHeight() - (canvas.getHeight() / 4) - (canvas.getHeight() / 4) - (canvas.getHeight() / 4) - shaderHeight;

        drawChartBackground(canvas);


        // Rebuilding only when the height changes avoids allocating a shader every frame while
        // still following size changes.
        if (mLineShader == null || mOldCanvasHeight != canvas.getHeight()) {
            mOldCanvasHeight = canvas.getHeight();
            if (isInEditMode()) {
                mLineShader = new LinearGradient(0, canvasCenter, 0, linePointY, new int[]{Color.GREEN, Color.YELLOW, Color.RED}, null, Shader.TileMode.MIRROR);
            } else {
                // Six fixed stops at 0.2 intervals; mLineGradient must have the same six entries.
                mLineShader = new LinearGradient(0, canvasCenter, 0, linePointY, mLineGradient, new float[]{0f,0.2f,0.4f,0.6f,0.8f,1f}, Shader.TileMode.MIRROR);
            }
            mLinePaint.setShader(mLineShader);
        }


        /** Orientation maker for day changes  **/
        drawDayMarkersAndLabels(canvas);

        // Clips to the graph window widened by half a line width on each side, so round caps at
        // the window edges show while points scrolled outside are cut off; it is restored before
        // the labels and smileys are drawn.
        canvas.save();
        canvas.clipRect(mGraphWindowPx.left - mGraphLineWidthPx * 0.5f, 0, mGraphWindowPx.right + mGraphLineWidthPx * 0.5f, getHeight());

        // A single mood has no segment, so it is drawn as one round-capped point at the right
        // edge, where calculateScrollCacheValues places it.
        if (mMoods.size() == 1) {
            float moodY = mMoods.get(0).mood;
            canvas.drawPoint(mGraphWindowPx.left + mGraphScrollOffsetPx, (mGraphWindowPx.bottom - moodY * mVerticalDataPointDistancePx), mLinePaint);
        } else if (mMoods.size() > 1) {
            PointF lastPoint = null;
            Path path = new Path();
            // The path starts at the first visible index, which may lie just outside the window,
            // and joins each next point with a cubic curve.
            for (int i = mFirstVisibleDataPointIndex; i <= mLastVisibleDataPointIndex; i++) {
                float moodY = mMoods.get(i).mood;
                float pointX = (mGraphWindowPx.left + mGraphScrollOffsetPx) + mDataPointDistancePx * i;
                float pointY = (mGraphWindowPx.bottom - moodY * mVerticalDataPointDistancePx);
                PointF currentPoint = new PointF(pointX, pointY);

                if (i == mFirstVisibleDataPointIndex) {
                    path.moveTo(pointX, pointY);
                } else {
                    // Control points sit GRAPH_ROUNDNESS times the point distance right of the
                    // previous point and left of the current one, each at its own point's height;
                    // at 60 px spacing that is 36 px, giving level tangents at every point.
                    PointF pointAfter = new PointF(lastPoint.x + mDataPointDistancePx * GRAPH_ROUNDNESS, lastPoint.y);
                    PointF pointBefore = new PointF(currentPoint.x - mDataPointDistancePx * GRAPH_ROUNDNESS, currentPoint.y);
                    path.cubicTo(pointAfter.x, pointAfter.y, pointBefore.x, pointBefore.y, currentPoint.x, currentPoint.y);
                }
                lastPoint = currentPoint;
            }
            canvas.drawPath(path, mLinePaint);
        }

        canvas.restore();

        // Time labels, the box and the smileys are drawn unclipped, after restore.
        drawTimeLabels(canvas);
        drawVisibleItemsMarker(canvas);
        drawSmileys(canvas);
    }

    /**
     * Draws a vertical marker with weekday and date labels at each visible point whose date
     * differs from the one before. A first pass finds where the first label must end to keep
     * mDateLabelSpacingPx before the second date's marker. The second pass draws, pinning the
     * first visible day at the window left unless that would collide, in which case its label is
     * pushed left and faded.
     */
    private void drawDayMarkersAndLabels(Canvas canvas) {
        String lastDate = null;
        String lastDay = null;
        float firstDateLabelWidth = 0;
        float nextDateLabelWidth = 0;
        // Stays at the window left when all visible points share one date, which keeps the first
        // label pinned.
        float nextDateX = mGraphWindowPx.left;

        for (int i = mFirstVisibleDataPointIndex; i <= mLastVisibleDataPointIndex; i++) {
            Mood currentPoint = mMoods.get(i);

            String date = mDateFormat.format(currentPoint.timestamp.getTime());
            if (!date.equals(lastDate)) {
                lastDate = date;

                Rect dateBounds = new Rect();
                mTextPaint.getTextBounds(date, 0, date.length(), dateBounds);

                // Only the first two distinct dates matter in this pass; later changes are ignored
                // here.
                if (firstDateLabelWidth == 0) {
                    firstDateLabelWidth = dateBounds.width();
                } else if (nextDateLabelWidth == 0) {
                    nextDateLabelWidth = dateBounds.width();
                    // Example: the second date at x 100, spacing 14 and a first label 80 wide give
                    // nextDateX = 100 - 14 - 80 = 6.
                    nextDateX = mGraphScrollOffsetPx + mGraphWindowPx.left + i * mDataPointDistancePx - mDateLabelSpacingPx - firstDateLabelWidth;
                }
            }
        }

        // Reset so the second pass sees the same date changes as the first.
        lastDate = null;
        float firstDateLabelWidth2 = 0;
        for (int i = mFirstVisibleDataPointIndex; i <= mLastVisibleDataPointIndex; i++) {
            Mood currentPoint = mMoods.get(i);
            String date = mDateFormat.format(currentPoint.timestamp.getTime());
            if (!date.equals(lastDate)) {
                lastDate = date;

                Rect dateBounds = new Rect();
                mTextPaint.getTextBounds(date, 0, date.length(), dateBounds);

                String day = mDayFormat.format(currentPoint.timestamp.getTime());

                float pointX = mGraphScrollOffsetPx + mGraphWindowPx.left + i * mDataPointDistancePx;
                // The first visible point always opens a label even if its day began off-screen,
                // so the current day stays named at the left.
                if (i == mFirstVisibleDataPointIndex) {
                    if (nextDateX < mGraphWindowPx.left) {
                        float overdraw = mGraphWindowPx.left - nextDateX;
                        // The fade grows with the part pushed off the left; for a label 80 wide
                        // and nextDateX -20 the overdraw is 20, so alpha is 0.8 - 0.25 = 0.55,
                        // i.e. 140 of 255.
                        float alpha = 0.8f - overdraw / dateBounds.width();
                        pointX = nextDateX;
                        mTextPaint.setAlpha(Math.round(alpha * 255.0f));
                    } else {
                        pointX = mGraphWindowPx.left;
                    }
                }
                PointF dayPoint = new PointF(pointX + mDayMarkerMarginRightPx, mDayLabelMarginTopPx);
                PointF datePoint = new PointF(pointX + mDayMarkerMarginRightPx, mDateLabelMarginTopPx);

                // With a zero top margin the line runs from the top down to 16 dp above the
                // bottom.
                canvas.drawLine(pointX, mDayMarkerMarginTopPx, pointX, getHeight() - mDayMarkerMarginTopPx - mDayMarkerMarginBottomPx, mChartDividerPaint);

                canvas.drawText(day, dayPoint.x, dayPoint.y, mTextPaint);
                canvas.drawText(date, datePoint.x, datePoint.y, mTextPaint);

                // Restores full opacity so only the pushed-left first label is faded.
                mTextPaint.setAlpha(255);
                if (firstDateLabelWidth2 == 0) {
                    firstDateLabelWidth2 = dateBounds.width();
                }
            }
        }
    }

    /**
     * Draws each visible point's HH:mm label centred under its x, with the baseline 5 px plus one
     * text height above the view bottom; these labels are drawn outside the clip.
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int i = mFirstVisibleDataPointIndex; i <= mLastVisibleDataPointIndex; i++) {
            Mood currentPoint = mMoods.get(i);
            float pointX = mGraphScrollOffsetPx + mGraphWindowPx.left + i * mDataPointDistancePx;

            String time = mTimeFormat.format(currentPoint.timestamp.getTime());

            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(time, 0, time.length(), textBounds);

            PointF textPoint = new PointF(pointX - textBounds.width() * 0.5f, getHeight() - 5 - textBounds.height());

            canvas.drawText(time, textPoint.x, textPoint.y, mTextPaint);
        }
    }

    /**
     * Shades a box that starts at the marker area's left plus the scroll offset, is
     * mVisibleItemsMarkerWidthPx wide and spans the full view height; nothing is drawn while the
     * visible count is 0.
     */
    private void drawVisibleItemsMarker(Canvas canvas) {
        if (mVisibleItemsCount == 0)
            return;

        float windowLeft = mVisibleItemsMarkerWindowPx.left + mVisibleItemsMarkerScrollOffsetPx;
        float windowTop = mVisibleItemsMarkerWindowPx.top;
        float windowRight = mVisibleItemsMarkerWindowPx.left + mVisibleItemsMarkerScrollOffsetPx + mVisibleItemsMarkerWidthPx;
        float windowBottom = mVisibleItemsMarkerWindowPx.bottom;

        canvas.drawRect(windowLeft, windowTop, windowRight, windowBottom, mVisibleItemsMarkerPaint);
    }
    private String mLastDay="0";

    /**
     * Returns true when the timestamp falls on a different yyyyMMdd day than the previous call,
     * and remembers that day; the initial "0" makes the first call return true, so the result
     * depends on call order.
     */
    private boolean isNewDay(long timestamp){
        String day=mDayFormatForCaluculation.format(new Date(timestamp));
        boolean isNew=false;
        if(!mLastDay.equals(day)){
            mLastDay=day;
            isNew=true;
        }
        return isNew;
    }

    /**
     * Sums the label's character widths and returns the first step i from 1 up to stepSize - 1 for
     * which stepSize / i labels of that width fit into pxLeft - offset, or 1 if none fits;
     * stepSize / i is integer division before the float cast. Example: stepSize 10, width 30,
     * space 120: i 1 needs 300, i 2 needs 150, i 3 needs 3 * 30 = 90, so 3.
     */
    private int calculateLabelSteps(String label, int offset, float pxLeft, int stepSize) {
        int strLen = label.length();
        float[] strWidths = new float[strLen];
        mTextPaint.getTextWidths(label, strWidths);

        float sum = 0;
        for (int i=0; i<strLen; i++) {
            sum += strWidths[i];
        }

        int desiredLabelSteps = 1;
        for (int i=1; i<stepSize; i++) {
            if ((float) (stepSize / i) * sum <= pxLeft - offset) {
                desiredLabelSteps = i;
                break;
            }
        }

        return desiredLabelSteps;
    }

    /**
     * Unknown text types fall through to the time format because default shares the TIME case;
     * WEEK_DAY uses the format set by setSimpleDateFormat.
     */
    private String formatTimeForChart(long timestamp, int textType) {
        switch (textType) {
            case TIME:
            default:
                return mTimeFormat.format(new Date(timestamp));
            case WEEK_DAY:
                return mWeekDateFormat.format(new Date(timestamp));
            case DAY:
                return mDayFormat.format(new Date(timestamp));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new size is already applied here, so getWidth and getHeight match w and h.
        calculateLayoutCacheValues();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int finalWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);

        int desiredHeight = (int) (MeasureSpec.getSize(finalWidth) * 0.5);
        int finalHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);

        setMeasuredDimension(finalWidth, finalHeight);
        // getWidth and getHeight still report the previous layout here (0 at first), so
        // onSizeChanged recomputes once the new size is set.
        calculateLayoutCacheValues();
    }

    /**
     * Eleven demo moods rising from 0 to 5 and back, with timestamps in epoch seconds.
     */
    private void useDemoMoods() {
        mMoods.add(getDemoMood(0, 1446699600L));
        mMoods.add(getDemoMood(1, 1446703200L));
        mMoods.add(getDemoMood(2, 1446706800L));
        mMoods.add(getDemoMood(3, 1446710400L));
        mMoods.add(getDemoMood(4, 1446714000L));
        mMoods.add(getDemoMood(5, 1446721200L));
        mMoods.add(getDemoMood(4, 1446742800L));
        mMoods.add(getDemoMood(3, 1446742855L));
        mMoods.add(getDemoMood(2, 1446742900L));
        mMoods.add(getDemoMood(1, 1446753955L));
        mMoods.add(getDemoMood(0, 1446754600L));
    }

    private Mood getDemoMood(int value, long epochTime) {
        Mood mood = new Mood();
        mood.mood = value;
        Calendar epochCal = Calendar.getInstance();
        // Seconds are converted to milliseconds for the Calendar.
        epochCal.setTimeInMillis(epochTime * 1000L);
        mood.timestamp = epochCal;

        return mood;
    }

    /**
     * Copies and reverses the list so its last element becomes index 0, the leftmost point; null
     * clears the data. Throws IllegalStateException unless called on the main thread, where onDraw
     * also runs.
     */
    public void setMoods(List<Mood> moods) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on UI Thread");
        }

        if (moods != null) {

            // An empty list is only logged; it is still stored and draws no line.
            if (moods.size() == 0) {
                Log.i("MOOD","");
            }

            mMoods = new ArrayList<>(moods);
            Collections.reverse(mMoods);
        } else {
            mMoods.clear();
        }

        // Recomputes window, widths and scroll range for the new data, which also schedules a
        // redraw.
        calculateLayoutCacheValues();
        invalidate();
    }

    /**
     * Replaces only the week-day format; a null value is turned into a medium date format on the
     * next draw.
     */
    public void setSimpleDateFormat(DateFormat format) {
        this.mWeekDateFormat = format;
    }

    /**
     * Stores both indices; the highlight box size is taken from the first call only, while it
     * still holds -1, and is kept afterwards.
     */
    public void setMoodIndex(int moodIndex1, int moodIndex2) {
        mMoodIndexFirst = moodIndex1;
        mMoodIndexLast = moodIndex2;

        if (mMoodListHighlightBoxSize == -1) {
            mMoodListHighlightBoxSize = moodIndex2 - moodIndex1;
        }

        invalidate();
    }

    /**
     * Stored inverted, so 0 scrolls to the right end and 1 to the left end; the expected range is
     * 0..1.
     */
    public void setScrollPosition(float position) {
        mScrollPosition = 1.0f - position;

        calculateScrollCacheValues();
    }

    /**
     * Runs the full layout step because the box width depends on both the count and the window
     * width.
     */
    public void setVisibleItemsCount(int count) {
        mVisibleItemsCount = count;

        calculateLayoutCacheValues();
    }

    /**
     * Rounded up, so the example window's 6.77 gives 7.
     */
    public int getMaxVisibleDataPoints() {
        return (int) Math.ceil(mMaxVisibleDataPoints);
    }
}
