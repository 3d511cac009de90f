/*
 * Tests the guide price screen. Saving is refused with a toast while the foot price or the foot
 * limit is empty, and nothing is sent. Once all fields are filled, the values are stored, and the
 * screen stays open. Reopening shows the stored prices as decimals and the limit as an integer.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GuidePriceTest extends AppTestCase {

    @Test
    public void savedPricesAreKeptAndShownAgain() throws Exception {
        String phone = registerAndSignIn();
        Activity price = openFromMeTab(R.id.user_home_price);
        assertTrue(price instanceof GuidePriceActivity);
        // For a new guide the foot price hint reads "0.0" once the load has finished.
        waitFor(() -> "0.0".equals(String.valueOf(((TextView) price.findViewById(R.id.user_home_price_foot)).getHint())));
        type(price, R.id.user_home_price_car, "600");
        click(price, R.id.simple_actionbar_submit);
        // The car price alone is not enough. The foot price is checked first, then the foot limit,
        // and no field reaches the server until both pass.
        assertEquals("请输入无车价格", ShadowToast.getTextOfLatestToast());
        type(price, R.id.user_home_price_foot, "300");
        click(price, R.id.simple_actionbar_submit);
        assertEquals("请输入无车接待上限", ShadowToast.getTextOfLatestToast());
        assertFalse(SERVER.guide(phone).has("carPerDay"));

        type(price, R.id.user_home_foot_max, "5");
        click(price, R.id.simple_actionbar_submit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving from the Me tab leaves the screen open, whereas the application hub's price
        // screen finishes after saving.
        assertFalse(price.isFinishing());
        assertEquals(300, SERVER.guide(phone).get("footPerDay").getAsInt());
        assertEquals(600, SERVER.guide(phone).get("carPerDay").getAsInt());
        assertEquals(5, SERVER.guide(phone).get("maxFoot").getAsInt());

        Activity again = openFromMeTab(R.id.user_home_price);
        // Prices come back as decimals, for example 300 becomes "300.0", while the limit stays
        // "5".
        waitFor(() -> "300.0".equals(text(again, R.id.user_home_price_foot)));
        assertEquals("600.0", text(again, R.id.user_home_price_car));
        assertEquals("5", text(again, R.id.user_home_foot_max));
    }
}
