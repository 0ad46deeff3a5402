/*
 * Shows a startup message as a vertical list of bullet rows and returns RESULT_OK when the user
 * dismisses it. The caller passes the text in the "message" extra and a "blocker" flag as a
 * string. A "true" flag hides the OK button, and the back key then goes to default handling
 * instead of finishing with a result. A help button opens LiveHelpActivity on top of this screen
 * without closing it.
 */
package com.renlero.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.renlero.R;
import com.payu.payuui.FontUtils;

public class StartUpMessageActivity extends AppCompatActivity{

    private Button helpButton, okButton;
    private LinearLayout messageLayout;
    /**
     * Both values are read from the launching intent in onCreate. blocker is compared with the
     * literal "true" in some places and with "false" in others, so any other value is treated
     * differently by each check.
     */
    String message = "";
    String blocker = "";
    /**
     * Stays 0 until the first bullet row is built. The first row differs from later rows only in
     * its vertical padding: 5 against 10.
     */
    int firstItemAdded=0;

    /**
     * The default back handling runs first. Only a blocker of exactly "false" then sets RESULT_OK
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(blocker.equals("false")) {

            Intent intent = new Intent();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_message);
        FontUtils.setCustomFont(findViewById(R.id.start_up_layout_main),getAssets());
        helpButton = (Button)findViewById(R.id.btn_help);
        okButton = (Button)findViewById(R.id.ok_btn);
        messageLayout = (LinearLayout)findViewById(R.id.layout_messageview);

        // Both extras must be present, because equals and split are called on them directly below.
        message = getIntent().getStringExtra("message");
        blocker = getIntent().getStringExtra("blocker");
        if(blocker.equals("true")) {

            // With blocker "true" the user has no OK button; the help button stays visible.
            okButton.setVisibility(View.GONE);

        }

        // The message holds its lines as quoted parts; each one becomes a bullet row
        String[] parts = message.split("\"");
        for(int i = 0; i < parts.length; i++) {
            // The length test drops the short pieces around the quotes. For example, "First
            // line","Second line" splits into an empty string, First line, a lone comma and Second
            // line, which leaves two rows.
            if(parts[i].length()>3) {
                if (firstItemAdded==0) {
                    firstItemAdded=1;
                    LinearLayout contentLayout = new LinearLayout(StartUpMessageActivity.this);
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView dot = new ImageView(StartUpMessageActivity.this);
                    dot.setBackground(getResources().getDrawable(R.drawable.dot_layout));
                    String textTemp = parts[i];
                    TextView messageText = new TextView(StartUpMessageActivity.this);
                    messageText.setText(parts[i]);

                    messageText.setPadding(30, 0, 0, 0);
                    messageText.setTextSize(14);
                    messageText.setTextColor(Color.parseColor("#408BD2"));
                    contentLayout.setPadding(30, 5, 30, 5);
                    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                    contentLayout.addView(dot);
                    contentLayout.addView(messageText);
                    FontUtils.setCustomFont(messageText,getAssets());

                    // Under each bullet row goes a 100 by 3 view that draws line_drawable,
                    // indented 70 px, as a separator.
                    LinearLayout vLayout = new LinearLayout(StartUpMessageActivity.this);
                    TextView emptyTxt=new TextView(this);
                    emptyTxt.setWidth(100);
                    emptyTxt.setHeight(3);
                    emptyTxt.setBackground(getResources().getDrawable(R.drawable.line_drawable));
                    vLayout.setPadding(70,0,0,0);
                    vLayout.addView(emptyTxt);

                    // Vertical orientation stacks each bullet row above its separator in the
                    // message container.
                    messageLayout.setOrientation(LinearLayout.VERTICAL);
                    messageLayout.addView(contentLayout);
                    messageLayout.addView(vLayout);
                }
                else {
                LinearLayout contentLayout = new LinearLayout(StartUpMessageActivity.this);
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView dot = new ImageView(StartUpMessageActivity.this);
                dot.setBackground(getResources().getDrawable(R.drawable.dot_layout));
                String textTemp = parts[i];
                TextView messageText = new TextView(StartUpMessageActivity.this);
                messageText.setText(parts[i]);

                messageText.setPadding(30, 0, 0, 0);
                messageText.setTextSize(14);
                messageText.setTextColor(Color.parseColor("#408BD2"));
                FontUtils.setCustomFont(messageText,getAssets());
                contentLayout.setPadding(30, 10, 30, 10);
                contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                contentLayout.addView(dot);
                contentLayout.addView(messageText);

                LinearLayout vLayout = new LinearLayout(StartUpMessageActivity.this);
                TextView emptyTxt=new TextView(this);
                emptyTxt.setWidth(100);
                emptyTxt.setHeight(3);
                vLayout.setPadding(70,0,0,0);
                emptyTxt.setBackground(getResources().getDrawable(R.drawable.line_drawable));
                vLayout.addView(emptyTxt);

                messageLayout.setOrientation(LinearLayout.VERTICAL);
                messageLayout.addView(contentLayout);
                messageLayout.addView(vLayout);
            }}

        }
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extra "from" = 1 goes to LiveHelpActivity. This activity is not finished, so it
                // returns here when help closes.
                Intent intent = new Intent(StartUpMessageActivity.this, LiveHelpActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes with RESULT_OK and no data extras, so the caller only sees that the
                // message was dismissed.
                Intent intent = new Intent();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    /**
     * For the back key with blocker not "true", this sets RESULT_OK and finishes, then returns
     * true to mark the key as handled. With "true" the default key handling runs. Other keys
     * always go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (blocker.equals("true")) {
                return super.onKeyDown(keyCode, event);
            }
            Intent intent = new Intent();
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
