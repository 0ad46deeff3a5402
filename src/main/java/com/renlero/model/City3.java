package com.renlero.model;

/**
 * A pickup city as the city lists answer it: the same fields as City4.
 */
public class City3 extends City4 {
}
