package org.telmetix.apicsmagazine.model;

/**
 * A reading position: the index of the focused article. BEGINNING is a folio not read yet, whose
 * first article depends on its binding; it is told apart by identity, not by index.
 */
public class ScrollPosition
{
    public static final ScrollPosition BEGINNING = new ScrollPosition(0);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex)
    {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex()
    {
        return _focusIndex;
    }
}
