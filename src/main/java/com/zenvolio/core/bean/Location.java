/*
 * Only public fields and no methods; unset coordinates stay at 0.0.
 */
package com.zenvolio.core.bean;

/**
 * A place: its address text and coordinates.
 */
public class Location {
    public String address;
    public double latitude;
    public double longitude;
}
