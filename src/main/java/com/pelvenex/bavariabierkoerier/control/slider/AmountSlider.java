/*
 * A horizontal number picker: a RecyclerView lists consecutive integers of a range, and a
 * CenterLockListener attached as its scroll listener reports the item sitting at the center
 * indicator. That item's text is enlarged and its value is passed to the OnAmountSelectedListener.
 * setRange must run before setSelectedPosition and before any scrolling, since both paths read the
 * adapter's from and to. onLayout pads the list so every item can reach the middle, then hands the
 * indicator's center x to the lock listener.
 */
package com.pelvenex.bavariabierkoerier.control.slider;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.R;
import com.pelvenex.bavariabierkoerier.customuielements.BavariaTextView;

public class AmountSlider extends RelativeLayout {
    /**
     * Cell width in pixels, read from a dimension resource, used both for each cell's layout width
     * and for the side padding in onLayout.
     */
    private int itemWidth;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CenterLockListener lockListener;
    private Adapter adapter;

    private ImageView centerIndicator;
    /**
     * Cell currently shown enlarged, or null before the first centering; it is shrunk back when
     * another cell takes its place.
     */
    private TextView centeredView;

    private OnAmountSelectedListener onAmountSelectedListener;

    /**
     * Adapter index last requested through setSelectedPosition, -1 until then.
     */
    private int pendingPosition = -1;
    private boolean x = true;

    public AmountSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.amountslider, this, true);

        itemWidth = (int) getResources().getDimension(R.dimen.amount_slider_item_width);
        centerIndicator = (ImageView) findViewById(R.id.centerIndicator);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        lockListener = new CenterLockListener();
        // Resets the previous center to the 25dip cell size from onCreateViewHolder, enlarges the
        // new one to 40dip, and reports from+index, e.g. range 2..99 with index 3 reports 5.
        lockListener.setOnItemCenteredListener(new CenterLockListener.OnItemCenteredListener() {
            @Override
            public void onItemCentered(int index, View centeredView) {
                if (AmountSlider.this.centeredView != null) {
                    AmountSlider.this.centeredView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                }
                AmountSlider.this.centeredView = (TextView) centeredView;
                if (AmountSlider.this.centeredView != null) {
                    AmountSlider.this.centeredView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                if (onAmountSelectedListener != null) {
                    onAmountSelectedListener.onAmountSelected(adapter.from+index);
                }
            }
        });
        recyclerView.addOnScrollListener(lockListener);
    }

    public void setOnAmountSelectedListener(OnAmountSelectedListener l) {
        onAmountSelectedListener = l;
    }

    /**
     * Replaces the adapter on every call; the range is inclusive, so 0..99 yields 100 cells.
     */
    public void setRange(int from, int to) {
        adapter = new Adapter(from, to);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clamps p into the range and converts it to an adapter index, e.g. range 2..99 and p=1 gives
     * value 2 and index 0; the listener gets the clamped value at once instead of waiting for a
     * centering callback. adapter is dereferenced, so setRange must have been called.
     */
    public void setSelectedPosition(int p) {
        int position = Math.min(Math.max(p, adapter.from), adapter.to);
        pendingPosition = position - adapter.from;
        layoutManager.scrollToPosition(pendingPosition);
        requestLayout();
        if (onAmountSelectedListener != null) {
            onAmountSelectedListener.onAmountSelected(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Side padding of half the free width lets the first and last item scroll to the middle;
        // e.g. width 400 and itemWidth 100 give 150 on each side.
        int padding = (Math.abs(r-l)-itemWidth)/2;
        recyclerView.setPadding(padding, 0, padding, 0);
        super.onLayout(changed, l, t, r, b);

        // Taken after super.onLayout so the indicator's bounds are current; this is the x the lock
        // listener treats as the middle.
        int center = (centerIndicator.getLeft()+centerIndicator.getRight())/2;
        lockListener.setCenter(center);
    }

    /**
     * Maps adapter index i to the value from+i.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private int from;
        private int to;

        public Adapter(int from, int to) {
            this.from = from;
            this.to = to;
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(TextView itemView) {
                super(itemView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new BavariaTextView(getContext());
            // Every cell is exactly itemWidth wide, which the padding in onLayout relies on to
            // center one cell.
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            view.setTextColor(Color.WHITE);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            String value = Integer.toString(from + i);
            ((TextView)viewHolder.itemView).setText(value);
        }

        @Override
        public int getItemCount() {
            // Inclusive count, e.g. from 2 to 99 gives 98.
            return to-from+1;
        }
    }

    public interface OnAmountSelectedListener {
        public void onAmountSelected(int value);
    }
}
