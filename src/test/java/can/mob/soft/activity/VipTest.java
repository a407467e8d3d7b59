/*
 * Clicks each subscription button on VipActivity and expects a toast naming that button's product
 * id as not available, then expects the cancel button to finish the activity.
 */
package can.mob.soft.activity;

import can.mob.soft.AppTestCase;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

public class VipTest extends AppTestCase {

    @Test
    public void everyOfferAsksTheStoreWhichAnswersUnpaid() {
        VipActivity vip = launch(VipActivity.class, null);
        int[] buttons = {R.id.btn_subscribe_vip_month, R.id.btn_subscribe_vip_year, R.id.btn_subscribe_free_trial};
        String[] products = {"vip_monthly_2.99", "vip_yearly_19.99", "vip_7day_trial_three_month_6.99"};
        // buttons and products are paired by index, so the two arrays must keep the same length
        // and order.
        for (int i = 0; i < buttons.length; i++) {
            vip.findViewById(buttons[i]).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains(products[i] + " is not available"));
        }
        vip.findViewById(R.id.btn_subscribe_cancel).performClick();
        assertTrue(vip.isFinishing());
    }
}
