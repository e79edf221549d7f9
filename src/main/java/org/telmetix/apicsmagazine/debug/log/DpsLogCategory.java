package org.telmetix.apicsmagazine.debug.log;

/**
 * The areas a log line comes from; each is its own log tag.
 */
public enum DpsLogCategory
{
    ANALYTICS,
    ENTITLEMENT,
    FOLIO_VIEW,
    FOLIO_CONTROLLER,
    FOLIO_VIEWMODEL,
    DATABASE,
    ACTIVITY,
    JS_BRIDGE;

    public String getTag()
    {
        return "Dps." + name();
    }
}
