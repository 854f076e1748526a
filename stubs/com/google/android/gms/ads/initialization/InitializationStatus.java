// Stand-in for the AdMob SDK: a status that carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
