/*
 * Base list adapter. It holds a replaceable list, counts and fetches its items, and inflates a row
 * layout chosen by the subclass through getItemId. The view is then handed to getItemView to bind.
 */
package com.calbevex.easytouch.evo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list. getItemId returns the layout id of the row, which getView inflates when
 * there is no view to reuse; subclasses then fill it in getItemView.
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {

	private List<T> list;

	public BaseAdatperImpl(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows until a list is set; getItem
		// still needs a real list.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; parent is passed
			// only so the layout's params resolve against it.
			convertView = LayoutInflater.from(parent.getContext()).inflate((int) getItemId(position), parent, false);
		}
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
