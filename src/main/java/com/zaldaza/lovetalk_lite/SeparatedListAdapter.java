/*
 * Flattens several sections into one range of positions. addSection records where each header
 * falls, and every later lookup finds a position's section from those offsets. It then hands the
 * position either to the shared header adapter or, shifted past the header, to that section's own
 * adapter.
 */
package com.zaldaza.lovetalk_lite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of sections, each a header row (list_header) followed by the rows of its adapter. Header
 * rows are not clickable, and each one takes a position of its own.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	private final ArrayAdapter<String> headers;
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();
	private final ArrayList<Integer> headerPositions = new ArrayList<Integer>();
	private int count = 0;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	public void addSection(String header, Adapter rows) {
		headers.add(header);
		sections.add(rows);
		headerPositions.add(count);
		// Each section takes its rows plus one header position, and the size is read only here.
		// Example: sections of 3 and 4 rows give headerPositions [0, 4] and count 9.
		count += rows.getCount() + 1;
	}

	/**
	 * Walks back from the last section to the first whose header is at or before position. With
	 * headers [0, 4], position 5 gives section 1 (row 0), position 4 gives section 1 (row -1, the
	 * header) and position 3 gives section 0.
	 */
	private int sectionOf(int position) {
		int s = headerPositions.size() - 1;
		while (headerPositions.get(s) > position)
			s--;
		return s;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		int s = sectionOf(position);
		int row = position - headerPositions.get(s) - 1;
		return row < 0 ? headers.getItem(s) : sections.get(s).getItem(row);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !headerPositions.contains(position);
	}

	@Override
	public int getViewTypeCount() {
		// Headers and rows get separate recycled views, but all sections share the row type, so a
		// section's adapter may be handed a row view made by another section.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEnabled(position) ? TYPE_ROW : TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int s = sectionOf(position);
		int row = position - headerPositions.get(s) - 1;
		if (row < 0)
			return headers.getView(s, convertView, parent);
		return sections.get(s).getView(row, convertView, parent);
	}
}
