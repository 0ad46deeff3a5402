/*
 * Binds Category items into a RecyclerView, either as a list with descriptions or, in grid mode,
 * in a grid layout without them. Each bound row gets the title, the description when it is
 * enabled, and either a loaded icon or a one-letter placeholder. Taps on a row go to the supplied
 * OnCategoryClickListener with that row's position. The gridMode flag passed to the constructor
 * fixes both the inflated layout and whether view holders look up a description view.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordemex.konotor.asynctask.image.ImageCacheParams;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.util.ImageCache;
import com.ralrolor.hotline.util.ImageUtils;
import com.ralrolor.hotline.util.StringUtil;

import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
	private final Context context;
	private final List<Category> categories;
	private final boolean gridMode;
	private final boolean showDescription;
	private final ImageCache imageCache;
	private ImageLoader imageLoader;
	final OnCategoryClickListener listener;

	public CategoryAdapter(Context cx, List<Category> categories,boolean gridMode, OnCategoryClickListener listener) {
		this.listener = listener;
		this.context = cx;
		this.categories = categories;
		this.gridMode = gridMode;
		// Descriptions show only outside grid mode. The same flag goes to each CategoryViewHolder,
		// which leaves its description view null when the flag is false, so binding must check the
		// flag before using that view.
		this.showDescription = (gridMode) ? false : true; 
		this.imageCache = new ImageCache();
		initImageLoader();
	}

    /**
     * Builds an ImageLoader on the application context, backed by the "k_cache" image cache with a
     * 0.2 memory cache percent and a placeholder drawable that shows while an image loads.
     */
    private void initImageLoader(){
        Context appContext = context.getApplicationContext();
        ImageCacheParams cache = new ImageCacheParams(appContext, "k_cache");
        cache.setMemoryCachePercent(appContext, 0.2f);
        imageLoader = new ImageLoader(appContext, 300);
        imageLoader.addImageCache(cache);
        imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
    	int layoutId = R.layout.hotline_listitem_category;
    	if (gridMode){
    		layoutId = R.layout.hotline_listitem_category_for_grid;
    	}
    	View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new CategoryViewHolder(view, this.showDescription);
    }
	
    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
		Category category = categories.get(position);
		holder.getNameView().setText(category.getTitle());
		if(this.showDescription){
			if (!TextUtils.isEmpty(category.getDescription())){
				holder.getDescriptionView().setText(category.getDescription());	
			}else{
				// The text is cleared here because a recycled holder would otherwise keep an
				// earlier category's description.
				holder.getDescriptionView().setText("");
			}
		}	
		// When there is no icon URL but there is a title, the title's first letter, upper-cased,
		// stands in for the icon: "billing" shows "B". The title check keeps substring(0, 1) from
		// failing on an empty title. If both are empty, the image branch runs instead.
		if (StringUtil.isEmpty(category.getIconUrl()) && !StringUtil.isEmpty(category.getTitle())) {
			holder.getIconView().setVisibility(View.GONE);
			holder.getIconAltTextView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setText(category.getTitle().substring(0, 1).toUpperCase(Locale.getDefault()));
		}else{
			holder.getIconView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setVisibility(View.GONE);
			int iconSize = context.getResources().getDimensionPixelSize(R.dimen.hotline_category_icon_size);
			ImageUtils.loadImage(context, imageCache, holder.getIconView(), category.getIconUrl(), iconSize);
		}
		// A new listener is attached on each bind and holds the position from that bind.
		holder.getRootView().setOnClickListener(new CategoryClickListener(this, position));
    }
    
    @Override
    public int getItemCount() {
        return (this.categories != null) ? this.categories.size() : 0;
    }
}
