/*
 * Shows the about screen with the installed version name, read from the package manager and
 * prefixed with "v ".
 */
package com.tordalia.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.vfleet.R;

public class AboutActivity extends BaseActivity {
    private TextView mVersion, mCopyRight_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_help_about);
        setTitles(R.string.about2);
        mVersion = (TextView) findViewById(R.id.version);

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuffer versioncode = new StringBuffer();
        // If the package lookup fails, pinfo stays null and the label is just "v "; a versionName
        // of 1.1.3 gives "v 1.1.3".
        versioncode.append("v ").append((pinfo == null) ? "" : pinfo.versionName);
        mVersion.setText(versioncode.toString());

    }
}
