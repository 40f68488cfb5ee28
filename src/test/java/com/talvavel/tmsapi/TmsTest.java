/*
 * Tests the Tms client and its helpers against the test server: the builder's base-URL rule, the
 * result count of each query, posts that add server records, the box and OTT uploads, and login.
 * call hands a Captured listener to one Tms method and waits until either callback has stored
 * something. count also requires that no failure arrived and returns the size of the Results
 * body's data list. Failure paths come from pointing the proxy at a closed port with useProxyPort.
 * The counts follow the server's fixture records, so changing those records changes the expected
 * numbers.
 */
package com.talvavel.tmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talvavel.store.StoreTestSupport;
import com.talvavel.tmsapi.listener.ResultListener;
import com.talvavel.tmsapi.retrofit2.entity.ActiveCode;
import com.talvavel.tmsapi.retrofit2.entity.Interactive;
import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.talvavel.tmsapi.retrofit2.helper.LoginHelper;
import com.talvavel.tmsapi.retrofit2.helper.WelcomeHelper;
import com.talvavel.tmsapi.utils.CacheUtils;
import com.talvavel.tmsapi.utils.DateUtils;
import com.talvavel.tmsapi.utils.OttInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiConsumer;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class TmsTest extends StoreTestSupport {

    private static final String URL = "http://store.example/";
    private static final String MAC = "01:01:01:01:01:01";

    /**
     * JUnit makes a new instance per test, so each test gets its own client.
     */
    private final Tms tms = new Tms.Builder().setBaseUrl(URL).build();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Keeps what reaches the listener. */
    private static class Captured<T> implements ResultListener<T> {
        /**
         * Stays null until onResponse runs, and call waits on it or on failure.
         */
        Response<T> response;
        Throwable failure;

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            this.response = response;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            failure = t;
        }
    }

    /**
     * The query lambda calls one Tms method with the given listener.
     */
    private <T> Captured<T> call(BiConsumer<Tms, ResultListener<T>> query) throws Exception {
        Captured<T> captured = new Captured<>();
        query.accept(tms, captured);
        waitFor("the listener", () -> captured.response != null || captured.failure != null);
        return captured;
    }

    /**
     * A failure fails the assertion. A null body would throw here.
     */
    private <T> int count(BiConsumer<Tms, ResultListener<Results<T>>> query) throws Exception {
        Captured<Results<T>> captured = call(query);
        assertNull(captured.failure);
        return captured.response.body().getDatas().size();
    }

    @Test
    public void builderNeedsABaseUrl() {
        // Both a missing and an empty base URL make build() throw.
        assertThrows(RuntimeException.class, () -> new Tms.Builder().build());
        assertThrows(RuntimeException.class, () -> new Tms.Builder().setBaseUrl("").build());
    }

    @Test
    public void queriesAskTheirPathsWithTheirParameters() throws Exception {
        assertEquals(5, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.getAppsUseByUserId(6, l)));
        // Same two CHESS matches that the search screen shows.
        assertEquals(2, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.searchAppByUserIdAndAppName(6, "CHESS", l)));
        assertEquals(2, this.<com.talvavel.tmsapi.retrofit2.entity.AppScreenshot>count((t, l) -> t.getAllAppScreenshotByAppId(1, l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.getAllAppByParentAppId(1, l)));
        assertEquals(2, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.getApksByAccountNo("A100", l)));
        assertEquals(2, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.getApksByAccountNo4New("A100", l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.App>count((t, l) -> t.getApkByAccountNo4Recommend("A100", l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.Ad>count((t, l) -> t.getAdByAccountNo("A100", l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.Ad>count((t, l) -> t.getBgByAccountNo("A100", l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.User>count((t, l) -> t.getAccountNo("A100", l)));
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.BoxesApp>count((t, l) -> t.getApksByMacAddress(MAC, l)));
        // Zero before postsSendTheirObjectsAsJson adds a box for A200.
        assertEquals(0, this.<com.talvavel.tmsapi.retrofit2.entity.Boxes>count((t, l) -> t.getBoxesByCidMac("A100", MAC, l)));
        assertEquals(0, this.<ActiveCode>count((t, l) -> t.getActiveCodeByMac(MAC, l)));
        assertEquals(1, this.<ActiveCode>count((t, l) -> t.getActiveCodeRandom(MAC, "A100", "1month", "family", l)));
        assertEquals(1, this.<Interactive>count((t, l) -> t.getInteractive("A100", MAC, l)));
        // The Observable API returns the same five apps for user 6 as the callback query.
        assertEquals(5, WelcomeHelper.getWelcomeApi(URL).getApkUse(6).blockingFirst().getDatas().size());

        useProxyPort(closedPort());
        // A closed port must reach onFailure rather than leave the listener silent.
        Captured<Results<com.talvavel.tmsapi.retrofit2.entity.App>> failed = call((t, l) -> t.getAppsUseByUserId(6, l));
        assertNotNull(failed.failure);
    }

    @Test
    public void postsSendTheirObjectsAsJson() throws Exception {
        // The server keeps the posted object, which brings activeCodes to 4 records.
        assertEquals(1, this.<ActiveCode>count((t, l) -> t.addActiveCode(new ActiveCode(), l)));
        assertEquals(4, server.records("activeCodes").size());
        assertEquals(1, this.<Interactive>count((t, l) -> t.addInteractive(new Interactive(), l)));
        assertEquals(2, server.records("interactives").size());

        // No listener is taken, so the test waits on the server's records.
        tms.uploadBoxesInfo(context, "A200");
        waitFor("the box upload", () -> server.records("boxes").size() == 1);
        JsonObject box = server.records("boxes").get(0).getAsJsonObject();
        assertEquals("A200", box.get("accountNo").getAsString());
        assertEquals(OttInfoUtil.getMacAddress(), box.get("macAddress").getAsString());
        assertTrue(box.has("ram") && box.has("rom"));
        // The uploaded box can now be queried back by account and MAC.
        assertEquals(1, this.<com.talvavel.tmsapi.retrofit2.entity.Boxes>count((t, l) -> t.getBoxesByCidMac("A200", OttInfoUtil.getMacAddress(), l)));
    }

    @Test
    public void ottInfoGoesUpWithTheLocationAndTheAppListOnceADay() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        installApp("com.example.clock", "Clock", 1, false, true);
        installApp("com.android.gallery3d", "Gallery", 1, false, true);
        installApp("com.example.system", "System", 1, true, true);
        Captured<JsonObject> geo = call((t, l) -> t.uploadOttInfo(context, "A100", l));
        // The listener gets a body whose status is "fail", yet both uploads below still happen.
        assertEquals("fail", geo.response.body().get("status").getAsString());
        waitFor("both uploads", () -> server.records("ottInfos").size() == 1 && server.records("appInfos").size() == 1);
        JsonObject ott = server.records("ottInfos").get(0).getAsJsonObject();
        assertEquals("A100", ott.get("accountNo").getAsString());
        assertEquals("127.0.0.1", ott.get("IP").getAsString());
        JsonObject apps = server.records("appInfos").get(0).getAsJsonObject();
        // Entries are label##package, sorted by label and joined by commas. The gallery is left
        // out, while the system-flagged app and the store itself are in.
        assertEquals("Clock##com.example.clock,Notes##com.example.notes,Store##com.talvavel.store,System##com.example.system",
                apps.get("appDescribe").getAsString());
        // Waits until the cached upload date equals today, which is what stops a second app upload
        // the same day.
        waitFor("the stored date", () -> Math.abs(DateUtils.compareDate(DateUtils.getCurrentTime(), CacheUtils.getDate(context))) < 1);

        this.<JsonObject>call((t, l) -> t.uploadOttInfo(context, "A100", l));
        waitFor("the second OTT upload", () -> server.records("ottInfos").size() == 2);
        // The pause gives a late app upload time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.records("appInfos").size());

        useProxyPort(closedPort());
        Captured<JsonObject> failed = call((t, l) -> t.uploadOttInfo(context, "A100", l));
        assertNotNull(failed.failure);
        // A failed upload adds no OTT record.
        assertEquals(2, server.records("ottInfos").size());
    }

    @Test
    public void loginEmitsTheServersUsers() {
        // A wrong password still yields a Results with no users, not an error.
        assertEquals(1, LoginHelper.getLoginApi(URL).login("box6", "secret6").blockingFirst().getDatas().size());
        assertEquals(0, LoginHelper.getLoginApi(URL).login("box6", "wrong").blockingFirst().getDatas().size());
    }
}
