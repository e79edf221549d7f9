/*
 * Builds the XML credentials body for the sign-in request and reads the sign-in reply into a
 * DirectEntitlementResponse, using the pull-parser helpers inherited from BaseXmlParser. The two
 * methods share no state, so the single instance can serve every caller. Every I/O, pull-parser or
 * number failure during parsing reaches the caller as a DirectEntitlementParserException, and the
 * stream is closed whether parsing succeeds or not.
 */
package org.telmetix.apicsmagazine.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.utils.BaseXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser
{

    @Inject
    DirectEntitlementParser()
    {
    }

    public String createCredentialsPayload(String emailAddress, String password)
            throws DirectEntitlementParserException {
        Escaper xmlEscaper = XmlEscapers.xmlContentEscaper();
        // A null Locale formats without localization. Null credentials become empty elements, and
        // escaping turns markup such as a<b into a&lt;b, so a credential cannot break the
        // document.
        return String.format(null,
                "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
                new Object[] {
                        xmlEscaper.escape(emailAddress == null ? "" : emailAddress),
                        xmlEscaper.escape(password == null ? "" : password) });
    }

    public DirectEntitlementResponse parseSignInResponse(InputStream inputStream)
            throws DirectEntitlementParserException {
        DirectEntitlementResponse entitlementResponse = new DirectEntitlementResponse();

        if (inputStream != null) {
            try {
                XmlPullParser parser = createParser(inputStream);

                // The loop ends at the first END_TAG that next() reports, so the helpers below
                // must leave the parser past the end of each child they handle.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    String name = parser.getName();

                    if (name.equals("result")) {
                        // A missing or non-numeric httpResponseCode attribute makes parseInt throw
                        // NumberFormatException, which is wrapped below.
                        entitlementResponse.httpResponseCode = Integer.parseInt(parser
                                .getAttributeValue(null, "httpResponseCode"));
                        entitlementResponse.errorCode = parser.getAttributeValue(null, "errorCode");
                    } else if (name.equals("authToken")) {
                        entitlementResponse.token = readXmlTextNoFail(parser);
                    } else {
                        skipTag(parser);
                    }
                }
            } catch (IOException e) {
                throw new DirectEntitlementParserException(e);
            } catch (XmlPullParserException e) {
                throw new DirectEntitlementParserException(e);
            } catch (NumberFormatException e) {
                // integer was not parsed correctly
                throw new DirectEntitlementParserException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        // Close errors are ignored so they cannot replace the parse result or an
                        // exception that is already propagating.
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return entitlementResponse;
    }

}
