/*
 * An unchecked Error carrying only the formatted message of a configuration failure.
 */
package com.ibm.sepblac.telematicas.common;

public class ConfigurationError extends Error
{
    public ConfigurationError(InvalidConfigurationException ice)
    {
        super(ice.getMessage());
    }

    public ConfigurationError(String message)
    {
        super(message);
    }
}
