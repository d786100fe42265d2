/*
 * Stand-in for the search SDK's bus route path (not served on Maven Central in a form that
 * fits the code); the code only names the type.
 */
package com.amap.api.services.route;

public class BusPath {
}
