package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.result.DataReadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// A history read the service answers in batches reaches the caller once, merged, when the last batch is in.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryApiImplTest {

    @Test
    public void batchesAreMergedAndDeliveredOnceAllArrive() {
        final List<DataReadResult> delivered = new ArrayList<>();
        HistoryApiImpl.DataReadResultCallback callback = new HistoryApiImpl.DataReadResultCallback(new zzzv.zzb<DataReadResult>() {
            @Override
            public void a(DataReadResult result) {
                delivered.add(result);
            }
        });
        DataSet morning = DataSet.create(new DataSource("steps:morning"));
        DataSet evening = DataSet.create(new DataSource("steps:evening"));

        callback.a(new DataReadResult(Status.RESULT_SUCCESS, Collections.singletonList(morning), 2));
        assertTrue(delivered.isEmpty());
        callback.a(new DataReadResult(Status.RESULT_SUCCESS, Collections.singletonList(evening), 2));

        assertEquals(1, delivered.size());
        assertEquals(2, delivered.get(0).getDataSets().size());
        assertEquals(morning, delivered.get(0).getDataSets().get(0));
        assertEquals(evening, delivered.get(0).getDataSets().get(1));
    }
}
