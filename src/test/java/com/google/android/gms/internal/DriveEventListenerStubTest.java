package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.drive.events.CompletionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The Drive service's events reach the listener registered for their type, on the listener's looper.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveEventListenerStubTest {

    @Test
    public void changeEventReachesChangeListenerAndOtherTypesAreRefused() throws Exception {
        final List<ChangeEvent> heard = new ArrayList<>();
        DriveEventListenerStub stub = new DriveEventListenerStub(Looper.getMainLooper(), RuntimeEnvironment.getApplication(), 1, new ChangeListener() {
            @Override
            public void onChange(ChangeEvent event) {
                heard.add(event);
            }
        });
        ChangeEvent change = new ChangeEvent();

        stub.onEvent(new DriveEventResponse(change));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(change, heard.get(0));

        try {
            stub.onEvent(new DriveEventResponse(new CompletionEvent()));
            fail("an event of another type was taken");
        } catch (IllegalStateException expected) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, heard.size());
        }
    }
}
