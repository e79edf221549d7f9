/*
 * Checks that Entitlement's equality, hash code and toString are all built from its four public
 * fields: two instances with the same values match, and changing any one field breaks equality.
 */
package org.telmetix.apicsmagazine.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EntitlementTest
{
    @Test
    public void comparesHashesAndPrintsByFourFields()
    {
        // first and second are separate objects with equal fields, so assertEquals tests equals()
        // and not identity.
        Entitlement first = entitlement("folio1", "purchase", "reader", null);
        Entitlement second = entitlement("folio1", "purchase", "reader", null);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertEquals("Entitlement{productId=folio1, type=purchase, subscriberId=reader, subscriberType=null}",
                first.toString());
        // Each of these four lines changes exactly one field of first, the last one from null to a
        // value, so a null field is compared against a non-null one.
        assertNotEquals(first, entitlement("folio2", "purchase", "reader", null));
        assertNotEquals(first, entitlement("folio1", "subscription", "reader", null));
        assertNotEquals(first, entitlement("folio1", "purchase", "other", null));
        assertNotEquals(first, entitlement("folio1", "purchase", "reader", "print"));
    }

    /**
     * Fills the public fields one by one after the no-argument constructor; any field left as null
     * stays null, as subscriberType does in most calls.
     */
    private static Entitlement entitlement(String productId, String type, String subscriberId,
            String subscriberType)
    {
        Entitlement entitlement = new Entitlement();
        entitlement.productId = productId;
        entitlement.type = type;
        entitlement.subscriberId = subscriberId;
        entitlement.subscriberType = subscriberType;
        return entitlement;
    }
}
