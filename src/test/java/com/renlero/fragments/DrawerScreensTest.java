package com.renlero.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renlero.R;
import com.renlero.TestSupport;
import com.renlero.activities.DashBoardActivity;
import com.renlero.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private static DashBoardActivity openFromDrawer(int item) {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(item).performClick();
        TestSupport.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return dashboard;
    }

    @Test
    public void profileShowsTheUserAndSavesAValidName() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520001");
        DashBoardActivity dashboard = openFromDrawer(R.id.dashboard_drawer_profile);
        EditText name = (EditText) dashboard.findViewById(R.id.profile_fragment_edt_full_name);
        TestSupport.waitFor(() -> TestSupport.server().log().stream().anyMatch(line -> line.contains("/getuserprofile/")));
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals("ravi@example.com", ((EditText) dashboard.findViewById(R.id.profile_fragment_edt_email)).getText().toString());
        assertEquals("+919876520001", ((EditText) dashboard.findViewById(R.id.profile_fragment_edt_mobile)).getText().toString());

        name.setText("");
        dashboard.findViewById(R.id.profile_fragment_btn_save).performClick();
        assertEquals("Input fields should not be blank", ShadowToast.getTextOfLatestToast());

        name.setText("Ravi Menon");
        dashboard.findViewById(R.id.profile_fragment_btn_save).performClick();
        TestSupport.waitFor(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ravi Menon", DashBoardActivity.usernameText.getText().toString());

        // the stand-in keeps the new name: a fresh profile screen loads it
        PrefsHelper.putString(dashboard, "user_full_name", "");
        DashBoardActivity again = openFromDrawer(R.id.dashboard_drawer_profile);
        EditText nameAgain = (EditText) again.findViewById(R.id.profile_fragment_edt_full_name);
        TestSupport.waitFor(() -> nameAgain.getText().toString().equals("Ravi Menon"));
    }

    @Test
    public void referAndEarnShowsTheMessageAndInviteSharesTheLink() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9876520002");
        DashBoardActivity dashboard = openFromDrawer(R.id.dashboard_drawer_free_rides);
        TextView message = (TextView) dashboard.findViewById(R.id.fragment_invite_fragment_tv_message);
        TestSupport.waitFor(() -> message.getText().length() > 0);
        assertEquals("Invite your friends to Renlero. When a friend you invite takes a first ride, you get Rs 100 in free rides.",
                message.getText().toString());

        dashboard.findViewById(R.id.fragment_invite_friends_btn_invite).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Ravi Kumar invites you to Renlero: sign up with this link and get Rs 100 off your first ride. "
                + "https://com.renlero.app.link/invite_friends?~channel=Tripster&~campaign=social"));
    }
}
