/*
 * An injectable singleton that holds no state and has no methods.
 */
package org.telmetix.apicsmagazine.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PdfManager
{
    @Inject
    public PdfManager()
    {
    }
}
