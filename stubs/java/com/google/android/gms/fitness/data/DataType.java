package com.google.android.gms.fitness.data;

// Stand-in for Play services' Fitness DataType: a kind of fitness data, by name.
public final class DataType {
    private final String name;

    public DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
