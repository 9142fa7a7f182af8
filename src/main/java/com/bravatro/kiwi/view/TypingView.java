/*
 * Draws a three-dot typing indicator in which one dot is larger, and the large dot moves to the
 * next position on every frame. start sets the running flag, requests a redraw and shows the view.
 * Each onDraw then schedules the next frame after delay ms, so the loop continues until stop
 * clears the flag and hides the view. Sizes come from dimension resources; the setters override
 * them and take effect on the next frame.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

public class TypingView extends View{
	
    private Paint paint;
    private float bigRadius;
    private float smallRadius;
    private float width;
    private float height;
    private float paddingLeft;
    private long delay;
    private volatile int dotIndex = 0;
    private volatile boolean running;

    public TypingView(Context context) {
        super(context);
        init();
	}
	
	public TypingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TypingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Layout previews draw nothing.
		if (isInEditMode()) return;

        //draw dot animation here.

        if (running){
            // The index steps 0 to 1 to 2 and back to 0. Any redraw advances it, not only the
            // timed ones.
            dotIndex++;
            if (dotIndex < 0
                    || dotIndex > 2) dotIndex = 0;
            float centerSpace = bigRadius * 2;
            for (int i=0; i<3; i++){
                float r = (i == dotIndex)? bigRadius : smallRadius;
                // Dot centers are 4 radii apart, since centerSpace is 2 radii. With a big radius
                // of 4, a width of 60 and no padding, the offset is (60 - 24 - 16) / 2 = 10, so
                // the centers fall at 10, 26 and 42. The resource width and height are used, not
                // the measured size.
                float left = i * (bigRadius * 2)
                        + (width - 3 * (bigRadius * 2) - 2 * centerSpace) / 2
                        + centerSpace * i + paddingLeft;
                canvas.drawCircle(left, height/2, r, paint);
            }
        }

        // Once stop clears running, the next frame draws nothing and schedules no further redraw,
        // which ends the loop.
        if (running){
            postInvalidateDelayed(delay);
        }
	}
	
	private void init(){
        running = false;
        bigRadius = getResources().getDimension(R.dimen.big_radius);
        smallRadius = getResources().getDimension(R.dimen.small_radius);
        width = getResources().getDimension(R.dimen.view_width);
        height = getResources().getDimension(R.dimen.view_height);
        paddingLeft = getResources().getDimension(R.dimen.item_padding_left);
        // The default frame interval is 500 ms; setDelayMilliseconds replaces it.
        delay = 500;

		if (paint == null){
	        paint = new Paint();
	        paint.setDither(true); //防抖动处理
	        paint.setAntiAlias(true);//抗锯齿处理
	        paint.setStrokeJoin(Paint.Join.ROUND); //paint.setStrokeJoin()本方法设置的样式主要是在折线拐点出的绘制样式，设置为圆弧后拐角显得圆润w
	        paint.setColor(Color.BLACK);//设置颜色
		}
	}
	
	public void setBigRadius(float radius){
		this.bigRadius = radius;
	}
	
	public void setSmallRadius(float smallRadius){
		this.smallRadius = smallRadius;
	}
	
	public void setPaddingLeft(float paddingLeft){
		this.paddingLeft = paddingLeft;
	}
	
	public void setPaintColor(int color){
		if (paint != null)
			paint.setColor(color);
	}
	
	public void setDelayMilliseconds(long delay){
		this.delay = delay;
	}

    /**
     * start ui thread loop to show typing state.
     */
    public synchronized void start(){
        if (!running){
            running = true;
            this.postInvalidate();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * stop ui thread loop to end typing state.
     */
    public synchronized void stop(){
        if (running){
            running = false;
            this.postInvalidate();
            setVisibility(View.GONE);
        }
    }

}
