/*
 * Part of the warehouse server stand-in (see WarehouseServer): the weather API of the demo screen
 * (TestActivity, GET http://www.sojson.com/open/api/weather/json.shtml?city=...). Answers the fields
 * the demo reads: status ("0" = found), msg, and the city's weather as data; each question is kept.
 */
package standin;

import org.json.JSONObject;

public class Weather {

    /** The weather of the city, or status 1 with a message for a city it doesn't know. */
    public static Object open_api_weather_json_shtml(Req r) {
        JSONObject city = Db.row("SELECT City AS city, Weather AS weather, Temperature AS temperature FROM WeatherCities WHERE City = ?",
                r.get("city"));
        Db.exec("INSERT INTO WeatherQueries (City, Found) VALUES (?, ?)", r.get("city"), city == null ? "N" : "Y");
        if (city == null) {
            return Json.obj("status", "1", "msg", "城市 " + r.get("city") + " 不存在");
        }
        return Json.obj("status", "0", "msg", "OK", "data", city);
    }
}
