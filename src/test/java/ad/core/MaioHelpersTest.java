package ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.ParseException;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class MaioHelpersTest {
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void deviceInfoKeepsThePortraitWidthInLandscape() throws Exception {
        MaioFixtures.init();
        DeviceInfo.init();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), DeviceInfo.getPackageName2());
        assertTrue(DeviceInfo.getScreenWidth() > 0);
        assertTrue(DeviceInfo.getScreenWidth() < DeviceInfo.getScreenHeight());
    }

    @Test
    public void dateParserReadsZAndOffsetFormsAndRefusesOthers() throws Exception {
        assertEquals(1504515685000L, DateParser.parseIsoDate("2017-09-04T09:01:25Z").getTimeInMillis());
        assertEquals(1504515685000L, DateParser.parseIsoDate("2017-09-04T18:01:25+09:00").getTimeInMillis());
        assertThrows(ParseException.class, () -> DateParser.parseIsoDate("2017-09-04"));
        assertThrows(ParseException.class, () -> DateParser.parseIsoDate("2017-09-04T09:01:25"));
    }

    @Test
    public void queryParamsParseAndWriteBack() {
        QueryParams params = new QueryParams("view_time=12.5&token=a=b&flag&=x");
        assertEquals(12.5f, params.getFloat("view_time"), 0f);
        assertEquals("a=b", params.putString("token", null));
        params.putInt("n", 3);
        QueryParams written = new QueryParams(params.toString());
        assertEquals(3f, written.getFloat("n"), 0f);
        assertFalse(written.getBoolean("flag"));
        assertThrows(NoSuchElementException.class, () -> written.getBoolean("view_completed"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertNull(Md5Util.md5(null));
    }
}
