/*
 * A drawing view that keeps two stroke histories: strokes drawn here by touch, and strokes
 * received from another device through drawReceived. Each history is a list of PathInfo plus a
 * cursor (offsetDraw, offsetDrawReceive) that counts how many leading entries are visible, which
 * gives undo and redo without deleting anything. initDraw must run first, because it creates the
 * paints and lists that onDraw and the touch handlers use. Received strokes are scaled from the
 * sender's view size to this view's measured size, and isHost decides which history is painted on
 * top.
 */
package com.valdezo.ui.client;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WriteBoard extends View {

    /**
     * color and penSize hold whatever the latest drawReceived call passed in, while selfColor and
     * penSizeMySelf are the local brush.
     */
    private int color = 0xFF22B14C;
    private int selfColor = 0xFF22B14C;
    private int penSize = 4;
    private int penSizeMySelf = 4;

    /**
     * Received strokes; entries at index offsetDrawReceive or above are undone strokes kept for
     * redo.
     */
    private List<WriteBoard.PathInfo> listpathReceive;

    private Path mPath;
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    private Path mPathReceive;
    private Paint mPaintReceive;

    /**
     * Local strokes; only the first offsetDraw entries are drawn, and the rest stay available for
     * setRedo until a new stroke starts.
     */
    private List<WriteBoard.PathInfo> listpath;
    /**
     * Last accepted point of the current local stroke (mX, mY) and of the current received stroke
     * (mXR, mYR); each curve segment is built from these.
     */
    private float mX, mY, mXR, mYR;
    /**
     * Starts false, so touches are ignored until setTouchEnable(true).
     */
    private boolean TouchEnable = false;

    // 측정된 뷰 크기
    // Measured view size
    private float DPW;
    private float DPH;

    /**
     * Host paints received strokes above its own; a non-host paints its own strokes above received
     * ones.
     */
    private boolean isHost=false;


    private int offsetDraw;
    private int offsetDrawReceive;


    /**
     * One stroke with the color and width it was drawn with. scale_w and scale_h are set only for
     * received strokes.
     */
    public static class PathInfo {

        public Path path;
        public int size;
        public int color;

        public float scale_w;
        public float scale_h;
    }

    public WriteBoard(Context c, AttributeSet attrs) {
        super(c, attrs);

    }


    // 쓰기 가능한 상태 확인
    // Write status check
    public boolean isTouchEnable()
    {
        return TouchEnable;
    }

    // 쓰기 가능 여부 설정.
    // Write availability setting.
    public void setTouchEnable(boolean value)
    {
        if(value)
            this.TouchEnable = true;

        else
            this.TouchEnable = false;
    }

    // 캔버스 기본 설정
    // Writing canvas default setting
    public void initDraw()
    {
        // Calling this again replaces the paths, paints and lists, so stored strokes are dropped.
        mPath = new Path();
        mPathReceive = new Path();



        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(selfColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(penSizeMySelf);


        mPaintReceive = new Paint();
        mPaintReceive.setAntiAlias(true);
        mPaintReceive.setDither(true);
        mPaintReceive.setColor(color);
        mPaintReceive.setStyle(Paint.Style.STROKE);
        mPaintReceive.setStrokeJoin(Paint.Join.ROUND);
        mPaintReceive.setStrokeCap(Paint.Cap.ROUND);
        mPaintReceive.setStrokeWidth(penSize);


        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // 300 is only the starting capacity; the lists grow beyond it.
        listpath = new ArrayList<PathInfo>(300);
        listpathReceive = new ArrayList<WriteBoard.PathInfo>(300);

    }

    // 캔버스 위젯 출력
    // Canvas widget drawing
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);

        // These values are reset each frame, but every stroke then sets its own color and width
        // before it is drawn.
        mPaint.setStrokeWidth(penSizeMySelf);
        mPaint.setColor(selfColor);
        mPaint.setTextSize(20);

        mPaintReceive.setStrokeWidth(penSize);
        mPaintReceive.setColor(color);

        if(isHost){
            for (int i = 0 ; i < offsetDraw; i++) {
                WriteBoard.PathInfo pathInfo = listpath.get(i);
                mPaint.setColor(pathInfo.color);
                mPaint.setStrokeWidth(pathInfo.size);
                canvas.drawPath(pathInfo.path, mPaint);
            }

            for (int j = 0 ; j < offsetDrawReceive ; j++) {
                WriteBoard.PathInfo pathInfoR = listpathReceive.get(j);
                // save and restore keep one stroke's scale from affecting the next stroke. For
                // example, a sender size of 540x960 on a 1080x1920 view gives a scale of 2 on both
                // axes, so a point at (100, 200) is drawn at (200, 400).
                canvas.save();
                canvas.scale(pathInfoR.scale_w, pathInfoR.scale_h);
                mPaintReceive.setColor(pathInfoR.color);
                mPaintReceive.setStrokeWidth(pathInfoR.size);
                canvas.drawPath(pathInfoR.path, mPaintReceive);
                canvas.restore();
            }
        }else{
            for (int j = 0 ; j < offsetDrawReceive ; j++) {
                WriteBoard.PathInfo pathInfoR = listpathReceive.get(j);
                canvas.save();
                canvas.scale(pathInfoR.scale_w, pathInfoR.scale_h);
                mPaintReceive.setColor(pathInfoR.color);
                mPaintReceive.setStrokeWidth(pathInfoR.size);
                canvas.drawPath(pathInfoR.path, mPaintReceive);
                canvas.restore();
            }
            for (int i = 0 ; i < offsetDraw; i++) {
                WriteBoard.PathInfo pathInfo = listpath.get(i);
                mPaint.setColor(pathInfo.color);
                mPaint.setStrokeWidth(pathInfo.size);
                canvas.drawPath(pathInfo.path, mPaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The second setMeasuredDimension call, with the sizes taken out of the specs, is the one
        // that takes effect.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // These sizes are the numerators of the scale factors for received strokes, so they stay 0
        // until the first measure.
        DPW = width;
        DPH = height;
    }

    // 화면 터치 및 터치 설정에 따른 조건 처리
    // Process touch and touch settings
    public boolean onTouchEvent(MotionEvent event)
    {
        // When touch is off, no stroke is changed, the view still redraws, and false is returned
        // so the event is not consumed.
        if (TouchEnable)
        {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:



                    touch_move(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
            }
        }
        invalidate();

        return TouchEnable;
    }

    // 터치/드래그를 시작할 때
    // When you touch / drag
    public void touch_start(float x, float y) {

        // Each stroke gets a new Path, so earlier PathInfo entries keep their own shapes.
        mPath = new Path();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;



        // A new stroke after an undo discards the undone strokes. With 5 entries and offsetDraw 3,
        // indices 4 and 3 are removed, the new stroke becomes index 3, and offsetDraw becomes 4.
        if (offsetDraw < listpath.size()) {
            for (int k = listpath.size() - 1; k >= offsetDraw; k--) {
                listpath.remove(k);
            }
        }

        WriteBoard.PathInfo pathInfo = new WriteBoard.PathInfo();
        pathInfo.path = mPath;
        pathInfo.color = selfColor;
        pathInfo.size = penSizeMySelf;

        listpath.add(pathInfo);
        offsetDraw++;



    }

    // Move when drawing
    public void touch_move(float x, float y) {

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // A move shorter than 4 pixels on both axes is skipped. Otherwise a quadratic curve runs
        // to the midpoint, with the previous point as control, which smooths the line.
        if (dx >= 4 || dy >= 4) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;



        }
    }

    // 현재 색상 값 가져오기 위해
    //  To get a color scheme now

    public int getSelfColor() {
        return selfColor;
    }


    // 현재 펜 사이즈  가져오기
    //  Current pen size
    public int getPenSizeMySelf() {
        return penSizeMySelf;
    }


    // 터치를 뗄 때 (ACTION_UP) 현재 선을 마무리한다.
    public void touch_up() {
        // Draws from the last midpoint to the last accepted point, so the stroke reaches its final
        // recorded point.
        mPath.lineTo(mX, mY);

    }


    /**
     * Undo only lowers the cursor; the stroke stays in listpath so setRedo can show it again.
     */
    public void setUndo() {
        if(offsetDraw > 0){

            offsetDraw -= 1;
        }
        this.invalidate();
    }

    public void setRedo(){
        // Redo cannot go past the strokes still stored.
        if(offsetDraw < listpath.size())
            offsetDraw += 1;
        this.invalidate();
    }


    /**
     * Same cursor rules as setUndo and setRedo, applied to the received history.
     */
    public void setUndoReceive() {
        if (offsetDrawReceive > 0)
            offsetDrawReceive -= 1;
        this.invalidate();
    }

    public void setRedoReceive() {
        if (offsetDrawReceive < listpathReceive.size())
            offsetDrawReceive += 1;
        this.invalidate();
    }







    /**
     * Only strokes started afterwards use the new color, because each PathInfo keeps its own
     * color.
     */
    public void setBrushColor(int c)
    {

        selfColor = c;
    }


    /**
     * Like the color, the new size applies only to strokes started afterwards.
     */
    public void setBrushSize(int s)
    {

        penSizeMySelf = s;
    }


    public void setHost(boolean value){

        isHost = value;

    }

    /**
     * The float size is truncated to an int and is 0 before onMeasure.
     */
    public int getViewWidth() {
        return (int) DPW;
    }

    public int getViewHeight() {
        return (int) DPH;
    }

    // 입력된 캔버스 초기화를 위해
    public void clear()
    {
        // Both histories are emptied, so neither undo nor redo can bring back strokes.
        offsetDraw = 0;
        offsetDrawReceive = 0;

        listpath.clear();
        listpathReceive.clear();


        mPath = new Path();
        mPathReceive = new Path();
        invalidate();
    }
    // 다른 기기로부터 수신한 그림을 그려주는 부분
    // Draws strokes received from another device.
    public void drawReceived(int w, int h, float rx, float ry, int c, int s, int type)
    {
        // These are overwritten on every call, but only the ACTION_DOWN branch copies them into a
        // stored PathInfo.
        color = c;
        penSize = s;

        // type uses MotionEvent action codes; any other value changes no path but still redraws.
        switch (type)
        {
            case MotionEvent.ACTION_DOWN:
                mPathReceive = new Path();
                mPathReceive.moveTo(rx, ry);
                mXR = rx;
                mYR = ry;

                if (offsetDrawReceive < listpathReceive.size())
                {
                    for (int k = listpathReceive.size() - 1; k >= offsetDrawReceive; k--) {
                        listpathReceive.remove(k);
                    }
                }

                WriteBoard.PathInfo pathInfoR = new WriteBoard.PathInfo();
                pathInfoR.path = mPathReceive;
                pathInfoR.color = color;
                pathInfoR.size = penSize;
                // The scale is this view's size divided by the sender's. A sender width of 720 on
                // a 1080-wide view gives 1.5. This is float division, so a w or h of 0 yields an
                // infinite scale rather than an exception.
                pathInfoR.scale_w = DPW / w;
                pathInfoR.scale_h = DPH / h;
                listpathReceive.add(pathInfoR);
                offsetDrawReceive++;
                break;

            case MotionEvent.ACTION_MOVE:
                float dxx = Math.abs(rx - mXR);
                float dyy = Math.abs(ry - mYR);
                // The 4-pixel threshold applies to the sender's coordinates, because scaling
                // happens only at draw time.
                if (dxx >= 4  || dyy >= 4 ) {
                    mPathReceive.quadTo(mXR, mYR, (rx + mXR) / 2, (ry + mYR) / 2);
                    mXR = rx;
                    mYR = ry;
                }
                break;
            case MotionEvent.ACTION_UP:
                mPathReceive.lineTo(mXR, mYR);
                break;
        }
        this.invalidate();
    }
}
