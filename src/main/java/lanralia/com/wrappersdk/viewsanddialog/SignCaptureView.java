package lanralia.com.wrappersdk.viewsanddialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad: draws the finger's strokes in black on white and returns them as a Bitmap.
 */
public class SignCaptureView extends View {

    /**
     * One path holds all strokes; moveTo on each touch down starts a new stroke without joining it
     * to the last one.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint();
    private final int width, height;

    public SignCaptureView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Actions are not masked, so a second finger's events fall to default and only the first
        // finger draws.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            // The lift point is added so that a quick stroke still ends where the finger left.
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the following move and up
        // events.
        return true;
    }

    /**
     * The strokes drawn so far on a white bitmap of the view's size (the size given when the view
     * has not been laid out).
     */
    public Bitmap getImage() {
        // Before layout the given size is used; the floor of 1 is there because createBitmap
        // refuses a zero width or height.
        int w = getWidth() > 0 ? getWidth() : Math.max(width, 1);
        int h = getHeight() > 0 ? getHeight() : Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view's white background is not part of the bitmap, so it is painted here first.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
