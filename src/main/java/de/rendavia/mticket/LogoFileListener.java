/*
 * Callback that receives a downloaded logo resource together with the local file holding it.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.logo.LogoFile;

import java.io.File;

/**
 * Told when a logo resource was downloaded.
 */
public interface LogoFileListener {
    void onLogoFileChanged(LogoFile logoFile, File file);
}
