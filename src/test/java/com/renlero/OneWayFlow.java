package com.renlero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.renlero.activities.DashBoardActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/** Steps of the one-way booking screens, as a user takes them. */
public final class OneWayFlow {

    private OneWayFlow() {
    }

    /** The signed-in user's dashboard, once the one-way tab shows the drop cities of its pickup city. */
    public static DashBoardActivity openDashboard() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            RecyclerView drops = (RecyclerView) dashboard.findViewById(R.id.drop_city_recyclerview);
            return drops.getAdapter() != null && drops.getAdapter().getItemCount() > 0;
        });
        return dashboard;
    }

    /** Row `position` of a list, as its adapter makes and fills it. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The next screen the app started, of the expected class (the permission requests the screens make aside). */
    public static Intent started(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the started screen with what the user does on it until it finishes; its result goes to the caller. */
    public static <T extends Activity> T run(Activity caller, Intent started, Class<T> type, Consumer<T> user) {
        T activity = Robolectric.buildActivity(type, started).setup().get();
        user.accept(activity);
        TestSupport.waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    /** The map of a map screen, once it is ready. */
    public static GoogleMap map(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(ready -> map[0] = ready);
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The user drags the map to a place. */
    public static void moveMap(GoogleMap map, double latitude, double longitude) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
    }

    /** The user taps a day ("yyyy-MM-dd") of the calendar: the calendar tells its date-change listener. */
    public static void tapDay(CalendarView calendar, String date) {
        try {
            Field delegateField = CalendarView.class.getDeclaredField("mDelegate");
            delegateField.setAccessible(true);
            Object delegate = delegateField.get(calendar);
            Field listenerField = delegate.getClass().getDeclaredField("mOnDateChangeListener");
            listenerField.setAccessible(true);
            String[] parts = date.split("-");
            ((CalendarView.OnDateChangeListener) listenerField.get(delegate)).onSelectedDayChange(calendar,
                    Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
