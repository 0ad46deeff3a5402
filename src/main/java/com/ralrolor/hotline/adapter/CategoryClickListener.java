/*
 * Forwards a tap on a category row to the adapter's OnCategoryClickListener, along with the tapped
 * view and the position captured when the row was bound.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
	final CategoryAdapter adapter;
	final int position;

	CategoryClickListener(CategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		this.adapter.listener.onCategoryClick(view, this.position);
	}
}
