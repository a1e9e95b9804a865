package com.ralritor.hotstarvpn.utils;

import com.ralritor.hotstarvpn.R;

public class Utils {

    /**
     * The drawable's android.resource:// address in this package.
     */
    public static String getImgURL(int drawableId) {
        return "android.resource://" + R.class.getPackage().getName() + "/" + drawableId;
    }
}
