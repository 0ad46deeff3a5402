package com.google.android.gms.fitness.data;

// Stand-in for Play services' Fitness DataSet: the data of one source.
public final class DataSet {
    private final DataSource dataSource;

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    @Override
    public String toString() {
        return "DataSet{" + dataSource + "}";
    }
}
