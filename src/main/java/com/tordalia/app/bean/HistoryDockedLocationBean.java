/*
 * Holds a vehicle's history of stop locations and turns each stop into a map marker. vehicleId is
 * the marker's identity, the raw coordinates go through MapUtils.convertToGaoDeo, the icon is
 * fixed, and the title is the start time reformatted.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.map.MapUtils;
import com.tordalia.app.map.Markable;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * 历史停靠地
 *
 */
public class HistoryDockedLocationBean extends OFBaseBean {
    public Detail detail;

    public class Detail {
        public List<DockedLocationBean> dataList;
    }

    public class DockedLocationBean extends Markable {
        public String vehicleId;
        public String beginTime;
        public String endTime;
        public String hour;
        public String endLocation;
        public double latitude;
        public double longitude;

        /**
         * Returns vehicleId, so every stop of the same vehicle reports the same ID.
         */
        @Override
        public String ID() {
            return vehicleId;
        }

        @Override
        public String title() {
            // A null or empty beginTime gives an empty title without any parsing. Otherwise the
            // yyyy-MM-dd HH:mm:ss text is handed to TimeUtils.parseTime to be rewritten in the dd
            // MMM,HH:mm pattern.
            if (!TextUtils.isEmpty(beginTime)) {
                return TimeUtils.parseTime(beginTime, "yyyy-MM-dd HH:mm:ss", "dd MMM,HH:mm");
            }
            return "";
        }

        @Override
        public LatLng position() {
            return MapUtils.convertToGaoDeo(new LatLng(latitude, longitude));
        }

        @Override
        public int iconRes() {
            return R.drawable.yuan;
        }
    }
}
