package com.torredor.android.receiver.output;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.GregorianCalendar;

public class InfoDlg extends Activity {
    String strappname, strappcmp, strappversion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dlg);
        PackageInfo pkgversion = null;
        try {
            // Flag 0 asks only for basic package info, which already carries versionName.
            pkgversion = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GregorianCalendar year = new GregorianCalendar();
        TextView appname = (TextView) findViewById(R.id.ifoappname);
        TextView appversion = (TextView) findViewById(R.id.ifoappversion);
        TextView appcmp = (TextView) findViewById(R.id.ifoappcmp);
        strappname = "Receiver Output Swap";
        strappversion = "Version: " + pkgversion.versionName;
        // The year comes from a fresh GregorianCalendar, so the line follows the device clock each
        // time the screen opens.
        strappcmp = "\u00A9 " + year.get(GregorianCalendar.YEAR)
                + " Acme Labs Ltd.";
        appname.setText(strappname);
        appversion.setText(strappversion);
        appcmp.setText(strappcmp);
    }
}
