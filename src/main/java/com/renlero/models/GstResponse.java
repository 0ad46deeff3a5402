package com.renlero.models;

/**
 * The last two GST numbers the user booked with; the app keeps the answer whole in its preferences
 */
public class GstResponse {
}
