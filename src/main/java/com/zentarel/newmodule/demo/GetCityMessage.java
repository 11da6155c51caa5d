/*
 * Callback pair that supplies the city to query and receives the weather JSON.
 */
package com.zentarel.newmodule.demo;

public interface GetCityMessage {
    String getCity();

    void setWeather(String json);
}
