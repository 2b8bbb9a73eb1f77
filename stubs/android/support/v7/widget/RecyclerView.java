/*
 * Stand-in for the support library's RecyclerView (recyclerview-v7 is served only from Google's
 * own repository): a horizontal list that creates and binds one view per adapter item, lays them
 * out in a row inside its padding, scrolls by drag, scrollBy and scrollToPosition, and tells its
 * OnScrollListeners of each scroll and of the end of a drag. Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
	private int scrollState = SCROLL_STATE_IDLE;
	/** How far the row is scrolled to the left, in pixels. */
	private int scrollOffset = 0;
	/** Item to show at the start of the row at the next layout; -1 for none. */
	private int pendingPosition = -1;
	private float lastX;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		layoutManager.recyclerView = this;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		// A view is created and bound for every item, always with view type 0. The library's
		// RecyclerView asks getItemViewType, creates only the views that fit on screen and
		// recycles them while scrolling.
		for (int position = 0; position < adapter.getItemCount(); position++) {
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, position);
			addView(holder.itemView);
		}
		scrollOffset = 0;
		requestLayout();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	public int getChildAdapterPosition(View child) {
		// The child index equals the adapter position only because every item has a child here.
		// The library's RecyclerView keeps just the visible children and maps them to positions.
		return indexOfChild(child);
	}

	public void scrollToPosition(int position) {
		pendingPosition = position;
		requestLayout();
	}

	@Override
	public void scrollBy(int x, int y) {
		int before = scrollOffset;
		scrollOffset = Math.max(0, Math.min(scrollOffset + x, maxScrollOffset()));
		layoutChildren();
		for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
			listener.onScrolled(this, scrollOffset - before, 0);
		}
	}

	private int itemWidth() {
		return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredWidth();
	}

	private int maxScrollOffset() {
		return Math.max(0, getChildCount() * itemWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getLayoutParams().width >= 0
					? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pendingPosition >= 0) {
			scrollOffset = pendingPosition * itemWidth();
			pendingPosition = -1;
		}
		scrollOffset = Math.min(scrollOffset, maxScrollOffset());
		layoutChildren();
	}

	private void layoutChildren() {
		int left = getPaddingLeft() - scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			setScrollState(SCROLL_STATE_DRAGGING);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(lastX - event.getX());
			lastX -= dx;
			scrollBy(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release always goes straight to idle here. The library's RecyclerView can fling and
			// report SCROLL_STATE_SETTLING first.
			setScrollState(SCROLL_STATE_IDLE);
			break;
		}
		return true;
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
				listener.onScrollStateChanged(this, state);
			}
		}
	}
}
