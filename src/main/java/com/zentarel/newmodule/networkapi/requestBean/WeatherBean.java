package com.zentarel.newmodule.networkapi.requestBean;

/**
 * The data part of the weather reply: the city and its weather. The demo screen shows the whole
 * reply as JSON text, so no field of it is read one by one.
 */
public class WeatherBean {
    /**
     * With no accessors, these fields are reached only by reflection, for example by a JSON
     * mapper.
     */
    private String city;
    private String weather;
    private String temperature;
}
