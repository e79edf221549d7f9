/*
 * Checked wrapper that carries the underlying cause of a failed sign-in parse.
 */
package org.telmetix.apicsmagazine.entitlement;

public class DirectEntitlementParserException extends Exception
{

    private static final long serialVersionUID = 1L;

    public DirectEntitlementParserException(Throwable throwable) {
        super(throwable);
    }

}
