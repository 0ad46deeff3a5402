package com.ralrolor.hotline.adapter;

import android.widget.TextView;

class ArticleViewHolder {
	TextView title;
}
