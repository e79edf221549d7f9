package org.telmetix.apicsmagazine.analytics;

/**
 * How a folio is bought, from the page's entitlement category.
 */
public enum PurchaseType
{
    SINGLE,
    SUBSCRIPTION,
    FREE,
    UNKNOWN;

    /**
     * @return The type named by the value, case ignored, or UNKNOWN
     */
    public static PurchaseType fromString(String value)
    {
        for (PurchaseType type : values())
        {
            if (type.name().equalsIgnoreCase(value))
            {
                return type;
            }
        }
        return UNKNOWN;
    }
}
