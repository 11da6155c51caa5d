/*
 * Drives the demo screen reached from the Others menu: one button click must fetch Beijing's
 * weather, log one found query, raise no toast and show the raw JSON reply.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentarel.newmodule.demo.TestActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeatherDemoTest extends OthersTestBase {

    @Test
    public void buttonAsksTheWeatherOfBeijing() {
        TestActivity a = fromOthersMenu(TestActivity.class);
        a.findViewById(R.id.btn_test).performClick();
        // The reply arrives asynchronously, so the assertions only run once the text view is
        // non-empty.
        waitFor("the weather shown", () -> !text(a, R.id.tv_test).isEmpty());
        assertEquals(1, count("SELECT COUNT(*) FROM WeatherQueries WHERE City = '北京' AND Found = 'Y'"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("{\"data\":{\"city\":\"北京\",\"weather\":\"晴\",\"temperature\":\"3\"},\"status\":\"0\",\"msg\":\"OK\"}", text(a, R.id.tv_test));
    }
}
