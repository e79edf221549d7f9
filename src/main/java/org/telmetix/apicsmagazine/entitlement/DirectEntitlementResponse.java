/*
 * Sign-in result; the defaults -1 and null mean nothing was received or parsed.
 */
package org.telmetix.apicsmagazine.entitlement;

public class DirectEntitlementResponse
{
    public int httpResponseCode = -1;
    public String token = null;
    public String errorCode = null;
}
