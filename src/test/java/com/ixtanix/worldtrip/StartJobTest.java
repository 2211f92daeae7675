/*
 * Checks the app's start against the in-process server. LauncherActivity gets an access token, and
 * after a 600 ms advance it opens the guide on the first launch and Home on later launches. The
 * token stored through PreferencesUtils decides whether the launcher fetches a new one. The last
 * test clears the server's tokens, makes a request with the now unknown token, and waits until the
 * app has stored a token the server knows again.
 */
package com.ixtanix.worldtrip;

import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.entity.Account;
import com.ixtanix.worldtrip.model.entity.IndexGoodsType;
import com.ixtanix.worldtrip.module.common.activity.GuideActivity;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.common.activity.LauncherActivity;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.PreferencesUtils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher, token, guide on the first launch, Home with the countries; the token refresh on a 401. */
public class StartJobTest extends AppTestCase {

    @Test
    public void firstLaunchFetchesTokenShowsGuideThenHomeWithCountries() {
        // A fresh test starts with no valid token stored.
        assertTrue(PreferencesUtils.isExpireAccessToken());
        open(LauncherActivity.class);
        advance(600);
        // After the launch delay, the stored token is one the server issued.
        assertTrue(server.knowsToken(PreferencesUtils.getToken()));
        GuideActivity guide = next();
        assertNotNull(guide);
        guide.findViewById(R.id.btn_skip).performClick();
        final HomeActivity home = next();
        assertNotNull(home);
        RecyclerView countries = home.findViewById(R.id.recyclerview_product_type);
        waitForRows(countries);
        // Home shows one row for each country in the server state.
        assertEquals(server.state().getAsJsonArray("countries").size(),
                countries.getAdapter().getItemCount());

        // the next launch goes straight to Home
        open(LauncherActivity.class);
        advance(600);
        assertTrue(next() instanceof HomeActivity);

        // left by Back during the launch delay, the launcher opens nothing
        launch(new Intent(app(), LauncherActivity.class)).pause().stop().destroy();
        advance(600);
        assertNull(next());
    }

    @Test
    public void launcherKeepsAValidTokenAndFetchesANewOneOnceItHasExpired() {
        open(LauncherActivity.class);
        advance(600);
        String valid = PreferencesUtils.getToken();
        open(LauncherActivity.class);
        advance(600);
        assertEquals(valid, PreferencesUtils.getToken());

        // Saves the same token again with expires_in 0, so it counts as expired while the server
        // still knows it.
        PreferencesUtils.saveTokenEntity(GsonUtils.fromJson("{\"access_token\":\"" + valid + "\",\"expires_in\":0}", Account.class));
        assertTrue(PreferencesUtils.isExpireAccessToken());
        open(LauncherActivity.class);
        advance(600);
        assertFalse(PreferencesUtils.isExpireAccessToken());
        // The launcher replaced the expired token with a new one the server knows.
        assertFalse(valid.equals(PreferencesUtils.getToken()));
        assertTrue(server.knowsToken(PreferencesUtils.getToken()));
    }

    @Test
    public void unknownTokenGets401AndTheAppFetchesANewOne() {
        open(LauncherActivity.class);
        advance(600);
        String old = PreferencesUtils.getToken();
        server.clearTokens();
        // The request goes straight through the service layer with the unknown token. The
        // callbacks are empty because only the token refresh is checked.
        HttpUtils.getInstance().getProductService().getMainList()
                .compose(RxUtils.<IndexGoodsType>applyAsyncSchedulers())
                .subscribe(new HttpObserver<IndexGoodsType>() {
                    @Override
                    public void onSuccess(IndexGoodsType result) {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                });
        // Polls until the stored token is one the server knows, which means the rejected request
        // led to a refresh.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.knowsToken(PreferencesUtils.getToken());
            }
        });
        assertFalse(old.equals(PreferencesUtils.getToken()));
    }
}
