/*
 * A LinearLayout that tracks a press-to-release touch and logs how far it moved, and holds a
 * gesture detector whose listener logs double taps, flings and downs. The touch state lives in
 * mode and start: onTouch sets both on the first finger down, then reads and clears them on a
 * release.
 */
package misavio.ubabycamlite.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DoubleTabLinearLayout extends LinearLayout {
    /**
     * Current touch phase, one of the constants below; it is DRAG only between a first-finger down
     * and the next release.
     */
    int mode;
    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;
    PointF start = new PointF();
    private GestureDetector gestureDetector;

    public DoubleTabLinearLayout(Context context) {
        super(context);		

        setFocusable(true); 
        setFocusableInTouchMode(true);
        mode = NONE;

        gestureDetector = new GestureDetector(new MyGestureDetector());            
    }

    /**
     * Unlike the one-argument constructor, this one leaves focusability alone; mode still starts
     * at NONE because int fields default to 0.
     */
    public DoubleTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new MyGestureDetector());

    }

    public boolean onTouch(View v, MotionEvent event) {
        Debug.logmsg(Debug.DEBUG,"LL_multiview_linear: onTouch " + event.toString());

        // ACTION_MASK strips the pointer index bits, so any second finger's release still matches
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: //first finger down only
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP: //first finger lifted
            case MotionEvent.ACTION_POINTER_UP: //second finger lifted
                if(mode == DRAG){
                    // getX and getY read the first pointer, so a press at (10, 20) released at
                    // (40, 5) logs diffX 30 and diffY -15.
                    float diffX = event.getX() - start.x;
                    float diffY = event.getY() - start.y;
                    Debug.logmsg(Debug.DEBUG,"diffX: " + diffX + ", diffY: " + diffY);
                }
                mode = NONE;
                break;

        }


        // Returning false reports the event as not consumed.
        return false;
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Debug.logmsg(Debug.DEBUG,"onDoubleTap");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Debug.logmsg(Debug.DEBUG,"onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Debug.logmsg(Debug.DEBUG,"onDown");
            return false;
        }

    }

}
