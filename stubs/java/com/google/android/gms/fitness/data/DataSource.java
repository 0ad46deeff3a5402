package com.google.android.gms.fitness.data;

// Stand-in for Play services' Fitness DataSource: where fitness data comes from, by stream name.
public final class DataSource {
    private final String streamName;

    public DataSource(String streamName) {
        this.streamName = streamName;
    }

    @Override
    public String toString() {
        return streamName;
    }
}
