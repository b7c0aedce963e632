/*
 * Parcelable creator that ignores the parcel and returns a fresh no-argument
 * TalnolorDrawerProvider, so restoring carries no state over.
 */
package de.talnolor.app.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for TalnolorDrawerProvider; the Parcelable.Creator methods delegate to the two public
 * helpers.
 */
final class TalnolorDrawerProviderCreator implements Parcelable.Creator<TalnolorDrawerProvider> {
    @Override
    public TalnolorDrawerProvider createFromParcel(Parcel source) {
        return createProviderFromParcel(source);
    }

    @Override
    public TalnolorDrawerProvider[] newArray(int size) {
        return newProviderArray(size);
    }

    public TalnolorDrawerProvider createProviderFromParcel(Parcel source) {
        return new TalnolorDrawerProvider();
    }

    public TalnolorDrawerProvider[] newProviderArray(int size) {
        // All slots of the returned array are null.
        return new TalnolorDrawerProvider[size];
    }
}
