package com.ralrolor.hotline.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtil {

	// The resource a theme attribute points to, or 0
	public static int resolveResourceId(Context context, int attr, boolean resolveRefs) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attr, value, resolveRefs)) {
			return 0;
		}
		return (value.type == TypedValue.TYPE_REFERENCE) ? value.data : value.resourceId;
	}

	public static int resolveDrawableId(Context context, int attr) {
		return resolveResourceId(context, attr, true);
	}
}
