/* Stand-in for Baidu's location SDK (not served here): a location found, with its street. */
package com.baidu.location;

public class BDLocation {
    private String street;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
