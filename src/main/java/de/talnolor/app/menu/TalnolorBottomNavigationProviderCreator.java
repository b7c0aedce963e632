/*
 * Parcelable creator whose restored providers ignore the parcel: each one is a fresh no-argument
 * TalnolorBottomNavigationProvider, so no state comes from the parcel.
 */
package de.talnolor.app.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for TalnolorBottomNavigationProvider; the Parcelable.Creator methods delegate to
 * createProviderFromParcel and newProviderArray.
 */
final class TalnolorBottomNavigationProviderCreator implements Parcelable.Creator<TalnolorBottomNavigationProvider> {

    @Override
    public TalnolorBottomNavigationProvider createFromParcel(Parcel source) {
        return createProviderFromParcel(source);
    }

    @Override
    public TalnolorBottomNavigationProvider[] newArray(int size) {
        return newProviderArray(size);
    }

    public TalnolorBottomNavigationProvider createProviderFromParcel(Parcel source) {
        return new TalnolorBottomNavigationProvider();
    }

    public TalnolorBottomNavigationProvider[] newProviderArray(int size) {
        // All slots of the returned array are null.
        return new TalnolorBottomNavigationProvider[size];
    }
}
