package app.popup;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapper class for creating an XmlPullParser on top of an XML resource. This class supports getting {@link LinkedHashMap} of
 * the results from an XML resource with <strong>well-formed</strong> {@link XmlResourceParser}.
 *
 * <pre class="prettyprint">
 * Map&lt;String, String&gt; map = loadEntries(context, R.xml.foobar);
 * </pre>
 */
public class XmlResourceUtils {

    private static final String ATTR_KEY = "key";
    private static final String ELEMENT_ENTRY = "entry";

    /**
     * Loads the resource from XML and parses in the {@code resId} when {@code entry} key exists.
     *
     * @param context context
     * @param resId resource id of the xml file
     *
     * @return {@link LinkedHashMap} instance of the loaded resource from the given {@code resId}
     */
    public static Map<String, String> loadEntries(Context context, int resId) {
        // A null context, missing resources or a zero ID yields an empty map.
        if (context != null && context.getResources() != null && resId != 0) {
            String key = null;
            String value = null;

            Map<String, String> map = new LinkedHashMap<>();

            XmlResourceParser parser = context.getResources().getXml(resId);
            try {
                int eventType = parser.getEventType();
                while (eventType != XmlResourceParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals(ELEMENT_ENTRY)) {
                            key = parser.getAttributeValue(null, ATTR_KEY);
                            // One entry without a key discards every entry already read and
                            // returns an empty map.
                            if (key == null) {
                                //All entries require a key
                                parser.close();
                                return new LinkedHashMap<>();
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.getName().equals(ELEMENT_ENTRY)) {
                            // Insertion order follows the XML. A repeated key keeps its first
                            // position but takes the later value, and an entry with no text maps
                            // to null.
                            map.put(key, value);
                            key = null;
                            value = null;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        //Value exists if inside <entry>..</entry>
                        if (key != null) {
                            // Only the last text event inside the entry is kept, including text
                            // from nested elements.
                            value = parser.getText();
                        }
                    }
                    eventType = parser.next();
                }
                return map;
            } catch (Exception e) {
                // Any parse or IO error yields an empty map, never a partial one.
                Logger.logException(e);
            } finally {
                parser.close();
            }
        }
        return new LinkedHashMap<>();
    }

}
