package misavio.ubabycamlite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged by touch: a press on the left quarter of a row picks it up, a
 * picture of it follows the finger, and lifting the finger drops it on the row under the finger
 * (the first or last row above or below them all). Touches elsewhere scroll the list as usual.
 */
public class DragNDropListView extends ListView {

	boolean mDragMode;
	int mStartPosition;
	int mDragPointOffset;
	int mDragY;
	View mDragView;
	Bitmap mDragBitmap;
	Paint mDragPaint = new Paint();

	DropListener mDropListener;
	RemoveListener mRemoveListener;
	DragListener mDragListener;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setColor(0xffcce4ff);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN && x < getWidth() / 4) {
			int index = childIndexAt(y);
			if (index >= 0 && y >= getChildAt(index).getTop() && y < getChildAt(index).getBottom()) {
				mDragMode = true;
				startDrag(index, y);
				return true;
			}
		}

		if (!mDragMode) {
			return super.onTouchEvent(ev);
		}

		if (action == MotionEvent.ACTION_MOVE) {
			mDragY = y;
			if (mDragListener != null) {
				mDragListener.onDrag(x, y, this);
			}
			invalidate();
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragMode = false;
			int endIndex = childIndexAt(y);
			stopDrag();
			if (action == MotionEvent.ACTION_UP && endIndex >= 0 && mDropListener != null) {
				mDropListener.onDrop(mStartPosition, getFirstVisiblePosition() + endIndex);
			}
		}
		return true;
	}

	/**
	 * The child whose bottom is first below y, or the last child when y is below them all; -1 when
	 * the list shows no rows.
	 */
	private int childIndexAt(int y) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return i;
			}
		}
		return count - 1;
	}

	private void startDrag(int index, int y) {
		mDragView = getChildAt(index);
		mStartPosition = getFirstVisiblePosition() + index;
		mDragPointOffset = y - mDragView.getTop();
		mDragY = y;

		mDragBitmap = Bitmap.createBitmap(mDragView.getWidth(), mDragView.getHeight(), Bitmap.Config.ARGB_8888);
		mDragView.draw(new Canvas(mDragBitmap));

		if (mDragListener != null) {
			mDragListener.onStartDrag(mDragView);
		}
		invalidate();
	}

	private void stopDrag() {
		if (mDragListener != null) {
			mDragListener.onStopDrag(mDragView);
		}
		mDragView = null;
		mDragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			int top = mDragY - mDragPointOffset;
			canvas.drawRect(0, top, mDragBitmap.getWidth(), top + mDragBitmap.getHeight(), mDragPaint);
			canvas.drawBitmap(mDragBitmap, 0, top, null);
		}
	}
}
