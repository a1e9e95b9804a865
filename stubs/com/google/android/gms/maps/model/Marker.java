// Stand-in for the Google Maps SDK: a marker placed on a GoogleMap (nothing to change on it here).
package com.google.android.gms.maps.model;

public class Marker {
}
