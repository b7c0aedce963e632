/*
 * Singleton giving the tariff list mode, read from the app settings on every call so that it
 * follows the latest settings load. The default is LIST.
 */
package de.talnolor.app;

/**
 * Settings of the main screens, read from the app's settings.
 */
public class MainConfig {

    public enum TariffListMode {
        OFF,
        LIST,
        GROUPS,
        CARDS
    }

    private static final MainConfig instance = new MainConfig();

    public static MainConfig getInstance() {
        return instance;
    }

    public TariffListMode getTariffListMode() {
        return TariffListMode.valueOf(AppConfig.getInstance().getString("TARIFF_LIST_MODE", TariffListMode.LIST.name()));
    }
}
