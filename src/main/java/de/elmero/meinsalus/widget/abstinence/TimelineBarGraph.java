/*
 * Renders a horizontal bar that splits a row of line entries into runs of equal type and colors
 * each run green, gray or red by its type. onSizeChanged fixes the bar height and a rounded clip
 * path, and onDraw, which relies on both, rebuilds a list of rectangle draw operations from the
 * lines on every pass. Each non-neutral run gets its entry count printed below the bar when the
 * text fits, or an optional replacement text when a long series forms a single run. Only the line
 * types survive a save and restore, copied into a parcelable line class.
 */
package de.elmero.meinsalus.widget.abstinence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineBarGraph extends View {

    /***
     * This class draws a graph which shows the abstinence data in a compact form.
     * It draws colored lines for each specified data entry.
     * Colors depend on the line types, i.e. if there are groups of positive, neutral and negative lines next to another, there will be lines with differing colors.
     * Below each non-neutral section of the graph its day count is shown, if it fits.
     */

    private int graphHeight;
    /**
     * Integer pixels per entry, the width divided by the entry count, so a narrow view with many
     * entries can get 0 here.
     */
    private int lineWidth;
    /**
     * Stretches runs so that lineWidth times the entry count fills the whole width; for 1000 px
     * and 365 entries lineWidth is 2 and this factor is 1000/730, about 1.37.
     */
    private float lineScaleFactor;
    private Paint positiveLinePaint;
    private Paint neutralLinePaint;
    private Paint negativeLinePaint;
    private Paint countIndicatorPaint;
    /**
     * Used both as the label text size and to reserve room below the bar in calculateGraphHeight.
     */
    private float countIndicatorTextSize = UiUtils.dpToPx(10);
    /**
     * Rounded rectangle covering only the bar area; it is created in onSizeChanged, so onDraw
     * depends on a size change having happened first.
     */
    private Path roundedCornerPath;

    private Line[] lines;
    /**
     * When set, replaces the day count of a lone non-neutral run; see
     * isLastSectionOrBeforeNeutral.
     */
    private String singleSectionReplaceText = null;

    /**
     * Reused across draws and cleared at the start of each, so it only holds the runs of the
     * current pass.
     */
    private List<DrawOperation> currentOps = new ArrayList<>();

    public TimelineBarGraph(Context context) {
        super(context);
        init();
    }

    public TimelineBarGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineBarGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        countIndicatorPaint = new Paint();
        countIndicatorPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        countIndicatorPaint.setTextSize(countIndicatorTextSize);
        countIndicatorPaint.setAntiAlias(true);

        positiveLinePaint = new Paint();
        positiveLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.salus_standard_green));
        positiveLinePaint.setAntiAlias(true);

        neutralLinePaint = new Paint();
        neutralLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.salus_standard_gray));
        neutralLinePaint.setAntiAlias(true);

        negativeLinePaint = new Paint();
        negativeLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.salus_error_hard_red));
        negativeLinePaint.setAntiAlias(true);
        // The editor preview has no data, so a generated year of lines is shown there.
        if(isInEditMode()){
            setLines(generateDebugLines());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The count text sits below the bar, so the bar height is what remains after the text size
        // and a 4 dp gap.
        calculateGraphHeight(h);
        roundedCornerPath = new Path();
        roundedCornerPath.addRoundRect(new RectF(0, 0, w, graphHeight), UiUtils.dpToPx(4), UiUtils.dpToPx(4), Path.Direction.CCW);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null or empty lines draw nothing at all, not even the background bar.
        if (lines != null && lines.length != 0) {
            calculateLineWidth();
            currentOps.clear();
            int x = 0;
            int correspondingDay = 0;
            int sectionCount = 0;
            int factorTemp = 0;
            // i starts at -1 so that the inner loop's first increment lands on the first entry of
            // each run.
            int i = -1;
            while (i + 1 < lines.length) {
                // advance to the end of the current group of equal line types
                do {
                    factorTemp += lineWidth;
                    correspondingDay++;
                    i++;
                } while (i + 1 < lines.length && lines[i].getLineType() == lines[i + 1].getLineType());

                // Example: with lineWidth 2 and a factor of about 1.37, a run of 100 entries gives
                // factorTemp 200 and a run width of round(273.97) = 274 px.
                int factor = Math.round(factorTemp * lineScaleFactor);
                // Every run but the last extends to the right edge, and later runs are drawn over
                // it in order, so rounding leftovers between runs never show as gaps; the last run
                // ends at its own computed width.
                currentOps.add(new DrawOperation(new Rect(x, 0, (i+1) >= lines.length ? x + factor : getWidth(), graphHeight), getPaintFromLineType(lines[i].getLineType())));
                sectionCount++;
                String toDraw;
                // sectionCount has already been incremented here, so the first run passes 1.
                if(singleSectionReplaceText == null || !isLastSectionOrBeforeNeutral(sectionCount, i)){
                    toDraw = String.valueOf(correspondingDay);
                } else {
                    toDraw = singleSectionReplaceText;
                }
                float textWidth = countIndicatorPaint.measureText(toDraw);
                // The label is centered under its run and drawn only when it is narrower than the
                // run; neutral runs never get a label.
                if(textWidth < factor && lines[i].getLineType() != Line.LineType.NEUTRAL){
                    // y is the text baseline: 1 dp below the bar plus one text height.
                    canvas.drawText(toDraw,x + factor / 2f - textWidth / 2f, graphHeight + UiUtils.dpToPx(1) + countIndicatorTextSize, countIndicatorPaint);
                }
                x += factor;
                factorTemp = 0;
                correspondingDay = 0;
            }
            // Clipping comes after the labels, which lie below the bar and would otherwise be cut
            // away; the rectangles then get the rounded corners.
            canvas.clipPath(roundedCornerPath);
            for (DrawOperation op :
                    currentOps) {
                canvas.drawRect(op.rect, op.linePaint);
            }
        }
    }

    /**
     * True only when there are at least 365 entries, this is the first run, and every entry after
     * it is neutral or no entries follow. For 365 positive entries the first run ends at index
     * 364, which is the last position, so the replacement text is used. Any later run returns
     * false.
     */
    private boolean isLastSectionOrBeforeNeutral(int sectionCount, int currentPos){
        if(lines.length >= 365 && sectionCount <= 1){
            int currentSearchPos = currentPos + 1;
            boolean isLastPosition = currentSearchPos >= lines.length;
            boolean nextNeutralToEnd = true;
            if(!isLastPosition){
                while(currentSearchPos < lines.length){
                    if(lines[currentSearchPos].getLineType() != Line.LineType.NEUTRAL){
                        nextNeutralToEnd = false;
                        break;
                    }
                    currentSearchPos++;
                }
            }

            return sectionCount == 1 && (isLastPosition || nextNeutralToEnd);
        }
        return false;
    }

    /**
     * Unknown type values fall back to the neutral paint.
     */
    private Paint getPaintFromLineType(int lineType) {
        switch (lineType) {
            case Line.LineType.POSITIVE:
                return positiveLinePaint;
            case Line.LineType.NEUTRAL:
                return neutralLinePaint;
            case Line.LineType.NEGATIVE:
                return negativeLinePaint;
            default:
                return neutralLinePaint;
        }
    }

    /**
     * Copies the list's entries into a new array, which the view keeps instead of the list.
     */
    public void setLines(List<? extends Line> lines) {
        this.lines = lines.toArray(new Line[0]);
        requestLayout();
    }

    public void setLines(Line[] lines) {
        // Keeps the caller's array itself, so later changes to it show on the next draw.
        this.lines = lines;
        requestLayout();
    }

    public void setSingleSectionReplaceText(String replaceText) {
        this.singleSectionReplaceText = replaceText;
        requestLayout();
    }

    private void calculateGraphHeight(int h) {
        graphHeight = h - Math.round(countIndicatorTextSize) - UiUtils.dpToPx(4);
    }

    private void calculateLineWidth() {
        // Integer division; the leftover pixels are covered by lineScaleFactor. For example, 1000
        // px over 365 entries gives 2, with 270 px left over.
        lineWidth = getWidth() / lines.length;
        lineScaleFactor = (float) getWidth() / (lineWidth * lines.length);
    }

    /**
     * Every branch creates a positive entry, so the preview shows one run of 365 entries labeled
     * 365.
     */
    private Line[] generateDebugLines() {
        Line[] lines = new Line[365];
        for (int i = 0; i < lines.length; i++) {
            if (i < 100) {
                lines[i] = new LineImpl(Line.LineType.POSITIVE);
            } else if (i < 200) {
                lines[i] = new LineImpl(Line.LineType.POSITIVE);
            } else {
                lines[i] = new LineImpl(Line.LineType.POSITIVE);
            }
        }
        return lines;
    }

    /*
    * Saved State
    * */
    private static class SavedState extends BaseSavedState {

        /**
         * Only the line types are saved; the replacement text and the computed sizes are not.
         */
        private LineImpl[] lines;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read in the same order that writeToParcel writes, after the superclass state.
            lines = in.createTypedArray(LineImpl.CREATOR);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedArray(lines, 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Lines of any Line implementation are copied into LineImpl so they can be parceled. With
        // no lines an empty array is saved, so a restore yields an empty array rather than null.
        if (lines != null) {
            savedState.lines = new LineImpl[lines.length];
            for (int i = 0; i < lines.length; i++) {
                savedState.lines[i] = new LineImpl(lines[i].getLineType());
            }
        } else {
            savedState.lines = new LineImpl[0];
        }
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restored lines are used on the next draw; an empty array draws nothing, just as null
        // does.
        lines = ss.lines;
    }
    /*
     * End Saved State
     * */

    /**
     * This class is for saving Line objects.
     */
    private static class LineImpl implements Line, Parcelable {

        /**
         * Holds one of the LineType constants.
         */
        private int lineType;

        public LineImpl(@LineType int lineType) {
            this.lineType = lineType;
        }

        @Override
        public int getLineType() {
            return lineType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(lineType);
        }

        protected LineImpl(Parcel in) {
            lineType = in.readInt();
        }

        public static final Creator<LineImpl> CREATOR = new Creator<LineImpl>() {
            @Override
            public LineImpl createFromParcel(Parcel in) {
                return new LineImpl(in);
            }

            @Override
            public LineImpl[] newArray(int size) {
                return new LineImpl[size];
            }
        };
    }

    /**
     * A rectangle queued with its paint so that all bars can be drawn after the clip is set.
     */
    private static class DrawOperation{
        private Rect rect;
        private Paint linePaint;

        public DrawOperation(Rect rect, Paint linePaint) {
            this.rect = rect;
            this.linePaint = linePaint;
        }
    }
}
