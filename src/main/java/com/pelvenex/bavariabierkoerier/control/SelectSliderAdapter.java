/*
 * Supplies a list of number strings to an adapter view, building one selectslideritem view per
 * entry with that string in its tvNr text view.
 */
package com.pelvenex.bavariabierkoerier.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvenex.bavariabierkoerier.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSliderAdapter extends BaseAdapter {

	private Context context;
    /**
     * The empty list here is replaced by the constructor's list, which is kept by reference.
     */
    List<String> listOfNrs = new ArrayList<String>();

    public SelectSliderAdapter(Context context, List<String> nrs) {
        this.context = context;
        this.listOfNrs = nrs;
    }

    @Override
    public int getCount() {
        return listOfNrs.size();
    }

    @Override
    public Object getItem(int position) {
        return listOfNrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	String nr = listOfNrs.get(position);
    	
    	// A new view is inflated on every call and convertView is ignored, so no view is recycled.
    	View retval = LayoutInflater.from(context).inflate(R.layout.selectslideritem, null);
    	
        TextView tvNr = (TextView) retval.findViewById(R.id.tvNr);
        tvNr.setText(nr); 

        return retval;
    }
    
}
