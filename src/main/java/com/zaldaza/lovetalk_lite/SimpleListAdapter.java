/*
 * Renders ListItems as list rows, putting each item's getText() into R.id.list_item_text inside
 * the row layout passed to the constructor. getView reuses the recycled convertView and inflates a
 * row only when none is given. A null item, or a row without that text view, keeps whatever text
 * it already had.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SimpleListAdapter extends ArrayAdapter<ListItems> {

	private ArrayList<ListItems> m_items;
	private Activity m_act;
	private int m_layoutview_resourceid = 0;

	public SimpleListAdapter(Context con, int textViewResourceId, ArrayList<ListItems> items) {
		super(con, textViewResourceId, items);
		// The Context must be an Activity, or this cast throws ClassCastException.
		m_act = (Activity) con;
		m_items = items;
		m_layoutview_resourceid = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = (LayoutInflater) m_act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(m_layoutview_resourceid, null);
		}
		ListItems mn = m_items.get(position);
		if (mn != null) {
			TextView _text = (TextView) v.findViewById(R.id.list_item_text);
			if (_text != null) {
				_text.setText(mn.getText());
			}
		}
		return v;
	}
}
