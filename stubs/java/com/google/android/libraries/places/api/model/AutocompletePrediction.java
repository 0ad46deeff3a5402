/*
 * Stand-in for the Places SDK's AutocompletePrediction (a place suggestion); the app only keeps a list of them.
 */
package com.google.android.libraries.places.api.model;

public abstract class AutocompletePrediction {
}
