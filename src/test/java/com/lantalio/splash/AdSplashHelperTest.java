/*
 * Checks the age handed to the ad SDK: -1 with no saved user, else the saved user's age read as a
 * number.
 */
package com.lantalio.splash;

import static org.junit.Assert.assertEquals;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the ad SDK is told of the user. */
@RunWith(RobolectricTestRunner.class)
public class AdSplashHelperTest {

    @After
    public void tearDown() {
        // Clears the saved user so later tests start as guests again.
        UCDataCache.clearInfoForLogout();
    }

    @Test
    public void aUserWithoutAnAgeIsToldAsUnknownAndOneWithAnAgeByIt() {
        assertEquals(-1, AdSplashHelper.getAdUserInfoModel().age); // a guest
        UserInfo user = new UserInfo();
        user.platOpenId = "u-ad";
        user.age = "35";
        // The age is stored as the string "35" and must come back as the integer 35.
        UCDataCache.saveUserInfo(user);
        assertEquals(35, AdSplashHelper.getAdUserInfoModel().age);
    }
}
