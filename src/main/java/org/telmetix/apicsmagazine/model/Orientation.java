/*
 * The two screen orientations; DeviceUtils maps the device's configuration onto one.
 */
package org.telmetix.apicsmagazine.model;

public enum Orientation
{
    PORTRAIT,
    LANDSCAPE
}
