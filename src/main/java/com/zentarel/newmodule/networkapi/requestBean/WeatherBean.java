package com.zentarel.newmodule.networkapi.requestBean;

/**
 * The data part of the weather reply; the demo screen shows the whole reply as text, so no field
 * of it is read one by one.
 */
public class WeatherBean {
}
