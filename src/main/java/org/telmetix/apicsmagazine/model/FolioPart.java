package org.telmetix.apicsmagazine.model;

import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * A part of a folio, kept in the folio's parts map under its id.
 */
public class FolioPart extends ContentImpl
{
    public FolioPart(ModificationKey key, String id, String folioId)
    {
        super(key, id, folioId + "/" + id);
    }
}
