/*
 * Feeds a ListView with one row per Article and shows only the article's title. Rows are recycled,
 * and each row keeps an ArticleViewHolder in its tag, so findViewById runs only when a row is
 * first inflated. getCount and getArticle treat a null list as empty.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Article;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	private List<Article> articles;

	public ArticleListAdapter(Context cx, List<Article> articles) {
		this.context = cx;
		this.articles = articles;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (this.articles != null) ? this.articles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string is parsed as a decimal long, so "42" gives 42. A null or non-numeric id
		// throws NumberFormatException here.
		return Long.parseLong(articles.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder;
		if (convertView == null) {
			holder = new ArticleViewHolder();
			convertView = this.inflater.inflate(R.layout.hotline_listitem_article, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.hotline_article_listitem_title);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}
		String title = articles.get(position).getTitle();
		holder.title.setText(title);
		return convertView;
	}
	
	public Article getArticle(int position){
		// Only a null list returns null here. A position past the end of a non-null list still
		// throws.
		return (this.articles != null) ? this.articles.get(position) : null;
	}
}
