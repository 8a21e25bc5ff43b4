package com.syvotor.oppogobang;

import static com.syvotor.oppogobang.GameTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvotor.oppogobang.bean.Com;
import com.syvotor.oppogobang.db.SettingPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferenceTest {

    @Test
    public void aComIsKeptThroughGsonUnderItsKey() {
        Com com = new Com();
        com.setName(SettingPreference.COM_3);
        com.setDifficult(2);
        com.setWin(4);
        com.setLose(7);
        prefs().setCom(SettingPreference.COM_3, com);

        Com kept = prefs().getCom(SettingPreference.COM_3);
        assertEquals(SettingPreference.COM_3, kept.getName());
        assertEquals(2, kept.getDifficult());
        assertEquals(4, kept.getWin());
        assertEquals(7, kept.getLose());
        assertNull(prefs().getCom(SettingPreference.COM_1));
    }

    @Test
    public void theDefaultsArePlayerFirstNotDualAndNoCurrentCom() {
        assertTrue(prefs().getIsPlayerFirst());
        assertFalse(prefs().getIsDual());
        assertNull(prefs().getCurrentCom());
        assertFalse(prefs().isAcceptPrivacy());
    }
}
