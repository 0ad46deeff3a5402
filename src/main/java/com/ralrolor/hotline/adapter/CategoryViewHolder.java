/*
 * Holds the views of one category row, looked up once from the inflated item view so that binding
 * does not search the view tree again. The description view is looked up only when showDescription
 * is true and is null otherwise. Callers must therefore use the same flag before calling
 * getDescriptionView. The root view is kept so that it can take the row's click listener.
 */
package com.ralrolor.hotline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.hotline.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    
    private final TextView nameView;
    private final ImageView iconView;
    private final TextView iconAltTextView;
    private final TextView descriptionView;
    
    private final View rootView;
    
    public CategoryViewHolder (View itemView, boolean showDescription) {
        super(itemView);
        rootView = itemView;
        nameView = (TextView)rootView.findViewById(R.id.hotline_category_name);
        iconView = (ImageView)rootView.findViewById(R.id.hotline_category_icon);
        iconAltTextView = (TextView)rootView.findViewById(R.id.hotline_category_icon_alt_text);
        
        if(showDescription){
        	descriptionView = (TextView)rootView.findViewById(R.id.hotline_category_desc);	
        }else{
        	descriptionView = null;
        }
    }
    
    public TextView getNameView () {
        return nameView;
    }
    
    public TextView getDescriptionView() {
        return descriptionView;
    }
    
    public ImageView getIconView () {
        return iconView;
    }
    
    public TextView getIconAltTextView() {
        return iconAltTextView;
    }
    
    public View getRootView () {
        return rootView;
    }
}
