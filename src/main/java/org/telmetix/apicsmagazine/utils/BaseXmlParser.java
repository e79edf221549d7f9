package org.telmetix.apicsmagazine.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parser helpers shared by the XML readers.
 */
public class BaseXmlParser
{
    /**
     * A parser over the stream, without namespace processing; the encoding comes from the XML.
     */
    public XmlPullParser createParser(InputStream inputStream) throws XmlPullParserException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        return parser;
    }

    /**
     * Reads the text of the element whose START_TAG is current and leaves the parser on its
     * END_TAG; an element without text gives null.
     */
    public String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String text = null;
        if (parser.next() == XmlPullParser.TEXT)
        {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    /**
     * Skips the element whose START_TAG is current, with everything in it, up to its END_TAG.
     */
    public void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int depth = 1;
        while (depth > 0)
        {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if (event == XmlPullParser.END_TAG)
            {
                depth--;
            }
        }
    }
}
