/*
 * Makes folio parse operations, handing each one the injected modification key. The parse needs
 * that key to store the data it reads into the folio's articles.
 */
package org.telmetix.apicsmagazine.library.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.utils.ModificationKey;

@Singleton
public class OperationFactory
{
    private final ModificationKey _modificationKey;

    @Inject
    public OperationFactory(ModificationKey modificationKey)
    {
        _modificationKey = modificationKey;
    }

    /**
     * @param focusIndex The article read first
     */
    public FolioParse createFolioParse(Folio folio, int focusIndex)
    {
        // Every parse gets the same key; the articles' setters accept only that key.
        return new FolioParse(_modificationKey, folio, focusIndex);
    }
}
