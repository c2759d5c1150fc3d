/*
 * Boolean flags computed once, when the class is initialized; each is true when Build.BRAND
 * matches a manufacturer name ignoring case, so a brand of "samsung" sets isSamsung. All flags
 * compare the same string against different names, so at most one can be true, and a brand not
 * listed leaves every flag false.
 */
package com.bravoria.coloravatar.messaging;

import android.os.Build;

public class BrandChecks {
    public static final boolean isGoogle = "Google".equalsIgnoreCase(Build.BRAND);
    public static final boolean isSamsung = "Samsung".equalsIgnoreCase(Build.BRAND);
    public static final boolean isHuawei = "Huawei".equalsIgnoreCase(Build.BRAND);
    public static final boolean isHtc = "HTC".equalsIgnoreCase(Build.BRAND);
    public static final boolean isLge = "LGE".equalsIgnoreCase(Build.BRAND);
    public static final boolean isSony = "Sony".equalsIgnoreCase(Build.BRAND);
    public static final boolean isMotorola = "Motorola".equalsIgnoreCase(Build.BRAND);
    public static final boolean isLenovo = "Lenovo".equalsIgnoreCase(Build.BRAND);
    public static final boolean isZte = "Zte".equalsIgnoreCase(Build.BRAND);
    public static final boolean isMeizu = "Meizu".equalsIgnoreCase(Build.BRAND);
    public static final boolean isXiaomi = "Xiaomi".equalsIgnoreCase(Build.BRAND);

}
