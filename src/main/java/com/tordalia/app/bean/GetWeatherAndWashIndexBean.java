/*
 * Holds a city's weather for today, tomorrow and the day after. Each day is a Weather entry with a
 * wash index, conditions, temperature, wind and image, all as Strings.
 */
package com.tordalia.app.bean;

public class GetWeatherAndWashIndexBean extends OFBaseBean {

    public GetWeatherAndWashIndex detail;

    public static class GetWeatherAndWashIndex {
        public Weather today;
        public Weather tomorrow;
        public Weather afterTomorrow;
        public String city;
    }

    public static class Weather {
        public String washIndex;
        public String weather;
        public String temp;
        public String wind;
        public String img;
    }

}
