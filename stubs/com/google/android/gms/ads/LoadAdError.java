// Stand-in for the AdMob SDK: the stand-in never fails to load, so nothing creates this.
package com.google.android.gms.ads;

public class LoadAdError {
}
