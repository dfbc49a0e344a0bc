// Stand-in for the ShadowBasics economy contract, written from the calls EconomyService makes by reflection.
package net.lorletix.basics.api.economy;

import java.math.BigDecimal;
import java.util.Locale;

public interface EconomyProvider {
    boolean available();
    String id();
    String defaultCurrency();
    String format(BigDecimal amount, String currency, Locale locale);
}
