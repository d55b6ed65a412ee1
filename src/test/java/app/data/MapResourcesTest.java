/*
 * Tests MapResources lookups against the code lists in StubBackend, and the entry rules of
 * XmlResourceUtils.loadEntries. The xml helper wraps the context so that its Resources return one
 * parser over the given string for any id. This lets loadEntries be driven without resource files.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.talterio.android.androidhktvsubcontractor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.popup.XmlResourceUtils;
import backend.StubBackend;

/** The id-to-name maps read from res/xml and the entry rules of their reader. */
@RunWith(RobolectricTestRunner.class)
public class MapResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Copies keys in iteration order, so comparing against a List also checks the map's order.
     */
    private static List<String> keys(Map<String, String> map) {
        return new ArrayList<>(map.keySet());
    }

    @Test
    public void mapsNameEveryCodeTheBackendSends() {
        assertEquals(StubBackend.GENDERS, keys(MapResources.getGenders(context)));
        assertEquals(StubBackend.VEHICLE_TYPES, keys(MapResources.getVehicleTypes(context)));
        assertEquals(StubBackend.WORKING_DAYS, keys(MapResources.getWorkingDays(context)));
        assertEquals(StubBackend.TIME_SLOTS, keys(MapResources.getWorkingTimeSlots(context)));
        assertEquals(StubBackend.START_POINTS, keys(MapResources.getStartPoints(context)));
        for (String district : StubBackend.DISTRICTS) {
            assertTrue(district, !MapResources.getDistrictName(context, district).isEmpty());
        }
        assertEquals("中西區", MapResources.getDistrictName(context, "HK01"));
        assertEquals("將軍澳物流中心", MapResources.getStartPointName(context, "SP01"));
        // The label is the slot name put into the tv_delivery_time_slot format, so the expectation
        // formats the same resource.
        assertEquals(context.getString(R.string.tv_delivery_time_slot, "上午 09:00 - 13:00"),
                MapResources.getTimeSlotLabel(context, "TS1"));
    }

    @Test
    public void unknownCodesGiveEmptyNames() {
        assertEquals("", MapResources.getStartPointName(context, "SP99"));
        assertEquals("", MapResources.getDistrictName(context, null));
        // An empty code still produces the format with an empty slot name, while a null context
        // yields a plain "".
        assertEquals(context.getString(R.string.tv_delivery_time_slot, ""),
                MapResources.getTimeSlotLabel(context, ""));
        assertEquals("", MapResources.getTimeSlotLabel(null, "TS1"));
    }

    /** A context whose every xml resource reads the given text. */
    private Context xml(String text) throws Exception {
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader(text));
        // XmlPullParser has no close method, so forwarding close to pull through Method.invoke
        // would throw. close is answered with null, and every other call goes to pull.
        XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(pull, args));
        Resources base = context.getResources();
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return parser;
            }
        };
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void entriesKeepXmlOrderAndOneEntryWithoutKeyEmptiesTheMap() throws Exception {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("B", "second");
        expected.put("A", null);
        Map<String, String> read = XmlResourceUtils.loadEntries(
                xml("<map><entry key='B'>first</entry><entry key='A'/><entry key='B'>second</entry></map>"), 1);
        assertEquals(expected, read);
        // Map equality ignores order, so the key lists are compared separately.
        assertEquals(keys(expected), keys(read));
        // One entry without a key attribute empties the whole result instead of only skipping that
        // entry.
        assertTrue(XmlResourceUtils.loadEntries(xml("<map><entry key='A'>a</entry><entry>b</entry></map>"), 1).isEmpty());
        // Unterminated XML also yields an empty map rather than the entries read so far.
        assertTrue(XmlResourceUtils.loadEntries(xml("<map><entry key='A'>a"), 1).isEmpty());
        // Resource id 0 and a null context both give an empty map.
        assertTrue(XmlResourceUtils.loadEntries(context, 0).isEmpty());
        assertTrue(XmlResourceUtils.loadEntries(null, R.xml.genders_map).isEmpty());
    }
}
