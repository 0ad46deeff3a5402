package com.ralrolor.hotline.adapter;

import android.view.View;

public interface OnCategoryClickListener {

	void onCategoryClick(View view, int position);
}
