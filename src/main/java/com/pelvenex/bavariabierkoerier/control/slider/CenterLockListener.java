package com.pelvenex.bavariabierkoerier.control.slider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * When a scroll comes to rest, moves the item nearest to the centre onto it and reports that item.
 */
public class CenterLockListener extends RecyclerView.OnScrollListener {

	private int center = 0;
	private OnItemCenteredListener onItemCenteredListener;

	/**
	 * @param center x of the centre, in the RecyclerView's coordinates
	 */
	public void setCenter(int center) {
		this.center = center;
	}

	public void setOnItemCenteredListener(OnItemCenteredListener listener) {
		onItemCenteredListener = listener;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState != RecyclerView.SCROLL_STATE_IDLE) {
			return;
		}
		View nearest = null;
		int distance = 0;
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View child = recyclerView.getChildAt(i);
			// Positive when the child's middle lies right of the centre. E.g. a child at 600..800
			// with centre 540 gives 160, and scrollBy(160, 0) brings it onto the centre.
			int childDistance = (child.getLeft() + child.getRight()) / 2 - center;
			// On a tie the first child found wins.
			if (nearest == null || Math.abs(childDistance) < Math.abs(distance)) {
				nearest = child;
				distance = childDistance;
			}
		}
		if (nearest != null) {
			recyclerView.scrollBy(distance, 0);
			if (onItemCenteredListener != null) {
				// The index may be RecyclerView.NO_POSITION if the view has no adapter position.
				onItemCenteredListener.onItemCentered(recyclerView.getChildAdapterPosition(nearest), nearest);
			}
		}
	}

	public interface OnItemCenteredListener {
		void onItemCentered(int index, View view);
	}
}
