/*
 * Stand-in for the support library's LinearLayoutManager (see RecyclerView): the stand-in
 * RecyclerView lays its items out in a horizontal row, the only orientation the app uses.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Ignored here; the library switches orientation.
	 */
	public void setOrientation(int orientation) {
	}

	public void scrollToPosition(int position) {
		recyclerView.scrollToPosition(position);
	}
}
