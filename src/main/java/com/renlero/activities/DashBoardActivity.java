package com.renlero.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.PrefsHelper;

/**
 * The home screen of a signed-in user.
 */
public class DashBoardActivity extends BaseActivity {

    public static DashBoardActivity instance;
    public static TextView usernameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_dashboard);
        FontUtils.setCustomFont(findViewById(R.id.dashboard_layout_main), getAssets());
        usernameText = (TextView) findViewById(R.id.dashboard_tv_username);
        usernameText.setText(PrefsHelper.getString(this, "user_full_name", ""));
    }

    @Override
    public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
    }

    @Override
    public void onMenuItemReselect(int itemId, int position, boolean fromUser) {
    }
}
