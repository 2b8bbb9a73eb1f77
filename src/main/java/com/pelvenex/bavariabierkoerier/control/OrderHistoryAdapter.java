/*
 * Adapts a list of orders to list-view rows. Each row uses the listitem_orderhistory layout and
 * shows the order's first and second text lines. The list is kept by reference, not copied.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvenex.bavariabierkoerier.R;
import com.pelvenex.bavariabierkoerier.customuielements.HelveticaNeueTextView;
import com.pelvenex.bavariabierkoerier.entity.Order;

import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {

	private Context context;
    private List<Order> listOrders;

    public OrderHistoryAdapter(Context context, List<Order> listOrders) {
        this.context = context;
        this.listOrders = listOrders;
    }

    public int getCount() {
        return listOrders.size();
    }

    public Object getItem(int position) {
        return listOrders.get(position);
    }

    /**
     * The position serves as the id, so ids change when the list's order or size changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup viewGroup) {

        // Throws if position is outside the list.
        Order entry = listOrders.get(position);

        // A recycled row is reused when the list view passes one, so inflation happens only for
        // new rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, layout parameters on the row's root element are not applied.
            convertView = inflater.inflate(R.layout.listitem_orderhistory, null);
        }

        // Both text views are looked up again on every call, since no holder is cached on the row.
        HelveticaNeueTextView tvOrderFirstLine = (HelveticaNeueTextView) convertView.findViewById(R.id.tvOrderFirstLine);
        tvOrderFirstLine.setText(entry.getOrderFirstLine());
        
        HelveticaNeueTextView tvOrderSecondLine = (HelveticaNeueTextView) convertView.findViewById(R.id.tvOrderSecondLine);
        tvOrderSecondLine.setText(entry.getOrderSecondLine());

        return convertView;
    }
    
}
