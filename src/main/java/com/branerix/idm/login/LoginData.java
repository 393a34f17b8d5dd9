/*
 * Holds four claim strings taken from a login response: user GUID, private key, access key and
 * tenant. They can be given directly or parsed from XML, where each Attribute element carrying
 * exactly one XML attribute has that attribute's value compared with the four claim identifiers,
 * and its first text is taken as the value. Claims that are not found stay as empty strings. A
 * parse error is logged, and any claims read before the error are kept.
 */
package com.branerix.idm.login;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common login data
 */
public class LoginData {

    private final String userGuid;
    private final String privateKey;
    private final String accessKey;
    private final String tenant;

    /**
     * Claim identifiers, compared with the value of an Attribute element's single XML attribute.
     */
    private static final String ATTR_USER_GUID = "http://schemas.branerix.com/claims/MingleUserGuid";
    private static final String ATTR_PRIVATE_KEY = "http://schemas.branerix.com/claims/MingleMobilePrivateKey";
    private static final String ATTR_ACCESS_KEY = "http://schemas.branerix.com/claims/MingleMobileAccessKey";
    private static final String ATTR_TENANT = "http://schemas.branerix.com/claims/Tenant";

    public LoginData(final String userGuid, final String privateKey, final String accessKey, final String tenant) {
        this.userGuid = userGuid;
        this.privateKey = privateKey;
        this.accessKey = accessKey;
        this.tenant = tenant;
    }

    /**
     * Construct login data from XML structure
     */
    public LoginData(final String data) {
        String tempUserGuid = "";
        String tempPrivateKey = "";
        String tempAccessKey = "";
        String tempTenant = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            // With namespaces off, getName returns the tag as written, so the check below matches
            // only an unprefixed "Attribute".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Elements with another name, or with zero or several XML attributes, are skipped.
                // If a claim appears twice, the later value overwrites the earlier one.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Attribute")) {
                    if (parser.getAttributeCount() == 1) {
                        String value = parser.getAttributeValue(0);
                        // Advances to the first text event, whose text is taken as the claim's
                        // value; an end tag reached first gives an empty value.
                        while ((eventType = parser.next()) != XmlPullParser.TEXT
                                && eventType != XmlPullParser.END_TAG
                                && eventType != XmlPullParser.END_DOCUMENT)
                            ;
                        // For an element whose first child is the text "abc", content is "abc";
                        // for an empty element the end tag comes first and content is "".
                        String content = eventType == XmlPullParser.TEXT ? parser.getText() : "";
                        if (ATTR_USER_GUID.equals(value)) {
                            tempUserGuid = content;
                        } else if (ATTR_PRIVATE_KEY.equals(value)) {
                            tempPrivateKey = content;
                        } else if (ATTR_ACCESS_KEY.equals(value)) {
                            tempAccessKey = content;
                        } else if (ATTR_TENANT.equals(value)) {
                            tempTenant = content;
                        }
                    }

                }
                // The scan continues from wherever the inner loop stopped, so the text or end tag
                // just read is not looked at again.
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Values set before the error are kept; the rest stay "".
            Log.e(getClass().getName(), e.getMessage());
        }
        // The final fields are assigned once, after parsing, from the temporaries, so every path
        // through the constructor leaves all four fields non-null.
        userGuid = tempUserGuid;
        privateKey = tempPrivateKey;
        accessKey = tempAccessKey;
        tenant = tempTenant;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getTenant() {
        return tenant;
    }

    public String getUserGuid() {
        return userGuid;
    }

}
