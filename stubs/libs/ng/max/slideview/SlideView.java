// Stand-in for the SlideView library (ng.max.slideview): a "Slide to start" track with a round thumb;
// dragging the thumb to the end (>= 90%) and releasing calls OnSlideCompleteListener once, then it resets.
package ng.max.slideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideView extends View {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    private OnSlideCompleteListener listener;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp;
    private float offset;      // thumb travel in px, 0..maxOffset()
    private float grabX;       // finger x minus offset at ACTION_DOWN
    private boolean dragging;

    public SlideView(Context context) { this(context, null); }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        track.setColor(0xFF3F51B5);
        thumb.setColor(0xFFFFFFFF);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * dp);
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) { this.listener = listener; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize((int) (280 * dp), widthSpec), resolveSize((int) (56 * dp), heightSpec));
    }

    private float pad() { return 4 * dp; }

    private float radius() { return Math.max(1, getHeight() / 2f - pad()); }

    private float maxOffset() { return Math.max(1, getWidth() - 2 * (pad() + radius())); }

    private float thumbX() { return pad() + radius() + offset; }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float h = getHeight() / 2f;
        canvas.drawRoundRect(rect, h, h, track);
        text.setAlpha((int) (255 * (1 - offset / maxOffset())));
        canvas.drawText("Slide to start", getWidth() / 2f, h - (text.ascent() + text.descent()) / 2, text);
        canvas.drawCircle(thumbX(), h, radius(), thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(e.getX() - thumbX()) > radius() * 1.5f) return false;
                dragging = true;
                grabX = e.getX() - offset;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                offset = Math.max(0, Math.min(maxOffset(), e.getX() - grabX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                boolean complete = e.getActionMasked() == MotionEvent.ACTION_UP && offset >= 0.9f * maxOffset();
                dragging = false;
                offset = 0;
                invalidate();
                if (complete && listener != null) listener.onSlideComplete(this);
                return true;
        }
        return false;
    }
}
