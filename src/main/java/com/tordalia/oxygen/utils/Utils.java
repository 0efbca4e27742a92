/*
 * Static helpers that build a pinyin header from a string's first character, make a short random
 * ID from a UUID, and open driving directions to a coordinate through an intent URI, with a
 * fallback web page if that launch fails.
 */
package com.tordalia.oxygen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.tordalia.oxygen2.R;

import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Utils {
    /**
     * Only the first character is converted. A character with pinyin gives the first of its
     * readings in the library's default format, which carries a tone digit. Any other character is
     * returned as it is. Null or empty input throws inside the try, so "#" is returned.
     */
    public static String getPinyinHeaderString(String inputString) {
        String toPinyin = "#";
        try {
            String[] toHanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(inputString.charAt(0));
            if (null == toHanyuPinyinStringArray) {
                toPinyin = "" + inputString.charAt(0);
            } else {
                toPinyin = "" + toHanyuPinyinStringArray[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toPinyin;
    }

    /**
     * The 16 UUID bytes encode to 22 characters plus "==" and a line break. Trimming two leaves a
     * 23-character ID that ends in '='.
     */
    public static String randomShortUUID() {
        byte[] encoded = asBytes(UUID.randomUUID());
        encoded = Base64.encode(encoded, Base64.URL_SAFE);
        return new String(encoded, 0, encoded.length - 2); // drops the trailing line break and one '='
    }

    /**
     * Packs the UUID big-endian: byte 0 is the top eight bits of the most significant half.
     */
    public static byte[] asBytes(UUID uuid) {
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[16];

        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (msb >>> 8 * (7 - i));
        }
        for (int i = 8; i < 16; i++) {
            // Here 7 - i is negative, but Java uses only the low six bits of a long shift count.
            // For i = 8 the count -8 acts as 56, and for i = 15 the count -64 acts as 0.
            buffer[i] = (byte) (lsb >>> 8 * (7 - i));
        }

        return buffer;
    }

    /**
     * Any exception from parsing the URI or starting the activity, such as no app handling the
     * intent, leads to the toast and the web-page fallback. coordType is inserted into the URI
     * unchanged.
     */
    public static void IntentBaiDuNavi(Context context, double latitude, double longitude, String coordType) {
        try {
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=我的位置&" +
                    "destination=latlng:" + latitude + "," + longitude + "|name:目的地&" +
                    "mode=driving&" +
                    "coord_type=" + coordType +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
            intent.setData(content_url);
            context.startActivity(intent);
            e.printStackTrace();
        }
    }
    
}
