/*
 * Holds the library's shared log4j logger, named azurelib; the class itself cannot be
 * instantiated.
 */
package mod.azure.azurelib;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/// The mod's main class.
public final class AzureLib {
    public static final Logger LOGGER = LogManager.getLogger("azurelib");

    private AzureLib() {
        throw new UnsupportedOperationException();
    }
}
