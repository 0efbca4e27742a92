/*
 * Holds a day's plate restriction: a note text and restLicense, which the sample shows as
 * comma-separated tail digits.
 */
package com.tordalia.app.bean;

public class GetVehicleRestBean extends OFBaseBean {

    public GetVehicleRest detail;

    public static class GetVehicleRest {

        /**
         * restNote : 今天是周1，车牌尾号:4和8
         * restLicense : 4,8
         */
        public String restNote;
        public String restLicense;
    }

}
