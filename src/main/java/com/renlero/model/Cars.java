package com.renlero.model;

/**
 * The cars of a package list answer (its "cars"): how many persons and bags a hatchback, a sedan
 * and an SUV take, the same fields as CarCapacities.
 */
public class Cars extends CarCapacities {
}
