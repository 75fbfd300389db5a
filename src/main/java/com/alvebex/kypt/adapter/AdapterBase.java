package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list of rows. The list it holds is its own: setList replaces its content
 * (first page), addList appends (later pages), and getList hands out that same list, so callers may
 * clear or sort it before notifyDataSetChanged. Subclasses only write getView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<T> mList = new ArrayList<T>();

	public AdapterBase(Context pContext) {
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
	}

	public AdapterBase(Context pContext, List<T> pList) {
		this(pContext);
		if (pList != null) {
			mList.addAll(pList);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> pList) {
		mList.clear();
		if (pList != null) {
			mList.addAll(pList);
		}
	}

	public void addList(List<T> pList) {
		if (pList != null) {
			mList.addAll(pList);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
