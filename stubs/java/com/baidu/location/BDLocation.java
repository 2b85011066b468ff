/*
 * Stand-in for Baidu's BDLocation: a location fix; its city is null when the fix failed.
 */
package com.baidu.location;

public class BDLocation {

    private final String mCity;

    BDLocation(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }
}
