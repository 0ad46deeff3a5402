package com.renlero.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;
import com.payu.payuui.FontUtils;
import com.renlero.R;
import com.renlero.utils.PrefsHelper;

/**
 * Live help: the 24x7 helpline from the configuration, called with one tap, and the support chat.
 */
public class LiveHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_help);
        FontUtils.setCustomFont(findViewById(R.id.live_help_layout_main), getAssets());
        final String helpline = PrefsHelper.getString(this, "configuration_call_support", "");
        ((TextView) findViewById(R.id.live_help_tv_number)).setText(getString(R.string.live_help_number, helpline));
        Button callButton = (Button) findViewById(R.id.live_help_btn_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpline)));
            }
        });
        findViewById(R.id.live_help_btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Freshchat.showConversations(LiveHelpActivity.this);
            }
        });
    }
}
