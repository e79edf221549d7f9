/*
 * Checked wrapper that carries the underlying cause of an entitlement parsing failure.
 */
package org.telmetix.apicsmagazine.entitlement;

public class EntitlementParserException extends Exception
{

    private static final long serialVersionUID = 1L;

    public EntitlementParserException(Throwable throwable)
    {
        super(throwable);
    }

}
