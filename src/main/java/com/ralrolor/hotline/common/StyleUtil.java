package com.ralrolor.hotline.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolor.hotline.util.StringUtil;
import com.ralrolor.hotline.util.ThemeUtil;

public class StyleUtil {

	// The name of the style a theme attribute points to, or null
	public static String getStyleName(Context context, int attr) {
		int styleId = ThemeUtil.resolveResourceId(context, attr, false);
		return (styleId > 0) ? context.getResources().getResourceName(styleId) : null;
	}

	public static void applyTextAppearance(Context context, TextView textView, int attr) {
		int styleId = ThemeUtil.resolveResourceId(context, attr, false);
		if (styleId > 0) {
			textView.setTextAppearance(context, styleId);
		}
	}

	public static void applyTextStyle(Context context, TextView textView, String styleName) {
		if (StringUtil.isEmpty(styleName)) {
			return;
		}
		int styleId = context.getResources().getIdentifier(styleName, null, null);
		if (styleId > 0) {
			textView.setTextAppearance(context, styleId);
		}
	}

	public static void setHorizontalMargins(View view, int left, int right) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = left;
		params.rightMargin = right;
		view.setLayoutParams(params);
	}
}
