package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Play services' Fitness DataReadResult: the data sets of a history read, which the service
// may send in several batches, each batch saying how many there are.
public class DataReadResult implements Result {
    private final Status status;
    private final List<DataSet> dataSets;
    private final int batchCount;

    public DataReadResult(Status status, List<DataSet> dataSets, int batchCount) {
        this.status = status;
        this.dataSets = new ArrayList<>(dataSets);
        this.batchCount = batchCount;
    }

    // A failed read: an empty data set for each source and type asked for.
    public static DataReadResult a(Status status, List<DataType> dataTypes, List<DataSource> dataSources) {
        List<DataSet> dataSets = new ArrayList<>();
        for (DataSource dataSource : dataSources) {
            dataSets.add(DataSet.create(dataSource));
        }
        for (DataType dataType : dataTypes) {
            dataSets.add(DataSet.create(new DataSource(dataType.getName())));
        }
        return new DataReadResult(status, dataSets, 1);
    }

    // Adds another batch's data sets to this one.
    public void a(DataReadResult batch) {
        dataSets.addAll(batch.dataSets);
    }

    public int d() {
        return batchCount;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
