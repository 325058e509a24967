/*
 * Records finger strokes as a signature. Touch events build a smoothed Path for the current
 * stroke. When the finger lifts, the stroke is committed into an off-screen bitmap that is sized
 * in onSizeChanged. onDraw paints that bitmap plus any stroke still in progress. clear erases the
 * bitmap, and isViewEmpty compares it with a blank bitmap of the same shape.
 */
package com.ut.eld.gpstab.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ut.scaner.util.Logger;

public class SignatureView extends View
{
    private static final String TAG = SignatureView.class.getSimpleName();
    
    /**
     * Minimum movement in pixels along either axis before a new segment is added; smaller moves
     * are dropped, which reduces jitter.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Last accepted touch point; it serves as the control point of the next quadratic segment and
     * the end point on lift.
     */
    private float mX, mY;
    /**
     * Holds every finished stroke, and mCanvas draws into it. Both are recreated on each size
     * change, so earlier strokes are dropped then.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private Paint mPaint;

    public int width;
    public int height;

    public SignatureView(Context context)
    {
        super(context);

        init();
    }

    public SignatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    @RequiresApi(api = 21)
    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        
        try
        {
            // If the allocation fails, the error is only logged and any previous bitmap and canvas
            // stay in place.
            mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);        
            mCanvas = new Canvas(mBitmap);
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "onSizeChanged :: " + e.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        this.width = getWidth();
        this.height = getHeight();

        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);

        // super.onMeasure runs afterwards and sets the measured size again from the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init()
    {
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
    }

    private void touchStart(float x, float y)
    {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touchMove(float x, float y)
    {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
        {
            // Curves toward the midpoint, using the last point as the control. For example, from
            // (0,0) to (10,6) the control is (0,0) and the end is (5,3), so consecutive segments
            // join smoothly.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touchUp()
    {
        // Finishes at the last accepted point and burns the stroke into the bitmap. It then
        // empties the path so onDraw does not paint it twice.
        mPath.lineTo(mX, mY);
        
        mCanvas.drawPath(mPath, mPaint);
        
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        
        // Returning true for every event keeps the view receiving the MOVE and UP events that
        // follow DOWN.
        return true;
    }

    public void clear()
    {
        if (mCanvas == null)
            return;
        
        // CLEAR mode wipes every pixel to transparent. postInvalidate allows the call from any
        // thread.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        postInvalidate();
    }
    
    public boolean isViewEmpty()
    {
        // A freshly created bitmap of the same size and config is fully transparent. sameAs is
        // therefore true only when nothing has been drawn since the last clear or resize.
        Bitmap cb =  Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        boolean bmpCmp = mBitmap.sameAs(cb);
        cb.recycle();
        return bmpCmp;
    }

}
