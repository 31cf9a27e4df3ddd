/*
 * A ProgressBar turned a quarter turn so it fills from the bottom up and follows vertical drags.
 * onMeasure measures with the width and height specs swapped and swaps the result back,
 * onSizeChanged hands the superclass swapped sizes, and onDraw rotates the canvas -90 degrees and
 * shifts it by the view height so the sideways bar lands in view.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class HDvp_VerticalProgressBar extends ProgressBar {
    public int height;
    public int oldWidth;
    public int oldHeight;
    public int width;

    public HDvp_VerticalProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public void onDraw(Canvas canvas) {
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        // Keeps the unswapped sizes so setProgress can replay them.
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            // When disabled it returns false and does not take the gesture.
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setSelected(true);
            setPressed(true);
        } else if (action == MotionEvent.ACTION_UP) {
            setSelected(false);
            setPressed(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The top maps to max and the bottom to 0: max 100, height 400 and y = 100 give 100 -
            // 25 = 75; a drag below the bottom goes negative and setProgress makes it 0.
            setProgress(getMax() - ((int) ((getMax() * motionEvent.getY()) / getHeight())));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }

    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        onSizeChanged(this.width, this.height, this.oldWidth, this.oldHeight);
    }
}
