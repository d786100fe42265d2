/*
 * Stand-in for the search SDK's forward geocoding result (not served on Maven Central in a form
 * that fits the code); the code only names the type.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
