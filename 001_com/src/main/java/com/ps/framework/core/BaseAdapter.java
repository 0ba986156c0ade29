/*
 * Generic list adapter that pairs items of type T with BaseHolder subclasses, which subclasses
 * supply through createHolder.
 */
package com.ps.framework.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基本的Adapter
 *
 */
public abstract class BaseAdapter<T, E extends BaseHolder<T>> extends android.widget.BaseAdapter {
	public interface OnLoadMoreListener {
	}

	@Override
	public final int getCount() {
		throw null;
	}

	@Override
	public final T getItem(int position) {
		throw null;
    }

	@Override
	public final long getItemId(int position) {
		// Item ids are the positions themselves, so position 3 has id 3, and the ids change when
		// items move.
		return position;
	}

	public abstract BaseHolder<T> createHolder();

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> itemHolder = null;
        //当list ViewもしくはGrid Viewに対する回收视图不会再更新使用视图时
        if (convertView == null) {
			LayoutInflater.from(parent.getContext());
			getItemViewType(position);
			itemHolder = createHolder();
		} else {
			// A recycled view has its holder read back from its tag, so no new holder is created
			// for it.
			itemHolder = (BaseHolder<T>) convertView.getTag();
		}
		throw null;
	}
}
