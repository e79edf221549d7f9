/*
 * Turns purchase and custom analytics events into one debug log line each. The two public methods
 * differ only in which named variables they accept. Both flatten their variables into alternating
 * name/value arguments for track. track drops null or empty values and writes the rest in call
 * order under the ANALYTICS category.
 */
package org.telmetix.apicsmagazine.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.debug.log.DpsLog;
import org.telmetix.apicsmagazine.debug.log.DpsLogCategory;

/**
 * Tracks analytics events. There is no analytics backend here: as its plain stand-in, each event
 * is written to the log (category ANALYTICS) with its type and its non-empty variables.
 */
@Singleton
public class TrackerService
{
    @Inject
    public TrackerService()
    {
    }

    public void trackFolioPurchaseExtra(TrackEventType type, PurchaseType purchaseType, String productId,
            String folioTitle, String folioManifestId, String purchasePrice, String articleId, String articleTitle,
            String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
            String customVariable3, String customVariable4, String customVariable5, String customVariable6,
            String customVariable7, String customVariable8, String customVariable9, String customVariable10)
    {
        // purchaseType is an enum, so it is logged by its constant name. The order of the pairs
        // here is the order they appear on the line.
        track(type, "purchaseType", purchaseType, "productId", productId, "folioTitle", folioTitle,
                "folioManifestId", folioManifestId, "purchasePrice", purchasePrice, "articleId", articleId,
                "articleTitle", articleTitle, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle,
                "customVariable1", customVariable1, "customVariable2", customVariable2,
                "customVariable3", customVariable3, "customVariable4", customVariable4,
                "customVariable5", customVariable5, "customVariable6", customVariable6,
                "customVariable7", customVariable7, "customVariable8", customVariable8,
                "customVariable9", customVariable9, "customVariable10", customVariable10);
    }

    public void trackCustom(TrackEventType type, String productId, String folioManifestId, String purchasePrice,
            String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
            String customVariable3, String customVariable4, String customVariable5, String customVariable6,
            String customVariable7, String customVariable8, String customVariable9, String customVariable10)
    {
        // Same as the purchase variant, but without the purchase type, folio title and article
        // fields.
        track(type, "productId", productId, "folioManifestId", folioManifestId, "purchasePrice", purchasePrice,
                "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle,
                "customVariable1", customVariable1, "customVariable2", customVariable2,
                "customVariable3", customVariable3, "customVariable4", customVariable4,
                "customVariable5", customVariable5, "customVariable6", customVariable6,
                "customVariable7", customVariable7, "customVariable8", customVariable8,
                "customVariable9", customVariable9, "customVariable10", customVariable10);
    }

    /**
     * @param namesAndValues Each variable's name followed by its value
     */
    private void track(TrackEventType type, Object... namesAndValues)
    {
        // Example: trackCustom(CUSTOM_EVENT1, "p1", null, "", …) with every other value null
        // yields "event CUSTOM_EVENT1 productId=p1". The null manifest id and the empty price are
        // skipped.
        final StringBuilder line = new StringBuilder("event ").append(type);
        // Steps by two because arguments come as a name then a value. An odd count would make
        // namesAndValues[i + 1] run past the end, so callers must keep the arguments paired.
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            final Object value = namesAndValues[i + 1];
            // Emptiness is judged on toString, so any object whose text is empty is skipped too.
            if (value != null && value.toString().length() > 0)
            {
                line.append(' ').append(namesAndValues[i]).append('=').append(value);
            }
        }
        // Passing the line as the argument of "%s" stops percent signs in titles or variables from
        // being read as format specifiers.
        DpsLog.d(DpsLogCategory.ANALYTICS, "%s", line);
    }
}
