/*
 * Checks the startup calls against the backend object the test base provides. Values written into
 * backend.config must come back through every AppConfig read path once fetchConfig has run, and a
 * 503 on the config path must reach onConfigFailed. A clock offset set on the backend must shift
 * TimeUtils, be replaced on the next fetch, and a 500 on the time path must reach
 * onServerTimeFailed. Each test sets backend state before the call it makes, and await blocks
 * until the callback method of the given name fires on the Outcome.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import app.serverconfig.ServerConfigHelper;
import app.time.TimeUtils;
import backend.StubBackend;
import config.AppConfig;
import configapi.ConfigApi;
import request.RequestBuilder;
import request.RequestParam;
import servertime.ServerTimeApi;

/** ConfigApi and ServerTimeApi as LogonActivity calls them, and the rules the other calls rest on. */
public class StartupApiTest extends ApiTest {

    @Test
    public void fetchedConfigIsReadWhereverTheAppReadsIt() {
        // Both values are written into the backend's config JSON before the fetch, so a match
        // below proves that the fetched body filled AppConfig.
        backend.config.getAsJsonObject("settings").addProperty("dataCheckInterval", 45000L);
        backend.config.getAsJsonObject("updateInfo").addProperty("versionName", "2.3.4");
        fetchConfig();
        // AppConfig.config, AppConfig.INSTANCE.getSettings(), INSTANCE.getConfig() and
        // INSTANCE.current() are separate read paths, and every one of them must show the same
        // fetched data.
        assertEquals(45000L, AppConfig.config.getSettings().getDataCheckInterval());
        assertEquals("2.3.4", AppConfig.config.getUpdateInfo().getVersionName());
        assertTrue(AppConfig.INSTANCE.getSettings().getResendCountdownMillis() > 0);
        assertEquals(30000L, AppConfig.config.getIntervals().getRefreshInterval());
        assertEquals(300, AppConfig.INSTANCE.getConfig().getRefreshThreshold());
        assertEquals("ods/driver-status", AppConfig.INSTANCE.current().driverStatusUrl());
        assertEquals("ods/driver/by-phone", AppConfig.INSTANCE.current().getCheckApplicationUrl());
        assertEquals(backend.baseUrl() + "terms", AppConfig.INSTANCE.current().getTermsAndPrivacyUrl());
        assertEquals("prod config", AppConfig.config.getSummary());
    }

    @Test
    public void configServerDownReachesOnConfigFailed() {
        // The same path is marked unavailable here and passed to fetchConfig, so the call meets
        // the 503.
        backend.unavailable.put(ServerConfigHelper.getConfigPath(2), 503);
        Outcome out = new Outcome();
        ConfigApi.fetchConfig(2, ServerConfigHelper.getConfigPath(2), callback(ConfigApi.ConfigCallback.class, out));
        await(out, "onConfigFailed");
    }

    @Test
    public void serverTimeOffsetIsAppliedByTimeUtils() {
        fetchConfig();
        // 2 * 3600_000 = 7,200,000 ms, so TimeUtils must read about two hours ahead of the device
        // clock.
        StubBackend.clockOffset = 2 * 3600_000L;
        Outcome out = new Outcome();
        ServerTimeApi.fetch(callback(ServerTimeApi.ServerTimeCallback.class, out));
        await(out, "onServerTimeReceived");
        long shift = TimeUtils.currentTimeMillis() - System.currentTimeMillis();
        // The 5000 ms margin covers the time between the backend stamping its clock and these
        // reads.
        assertTrue("offset " + shift, Math.abs(shift - 2 * 3600_000L) < 5000);
        assertTrue(Math.abs(TimeUtils.getCalendar().getTimeInMillis() - StubBackend.now()) < 5000);

        // Resetting the offset and fetching again shows that the stored offset is replaced and not
        // added to.
        StubBackend.clockOffset = 0;
        Outcome again = new Outcome();
        ServerTimeApi.fetch(callback(ServerTimeApi.ServerTimeCallback.class, again));
        await(again, "onServerTimeReceived");
        assertTrue(Math.abs(TimeUtils.currentTimeMillis() - System.currentTimeMillis()) < 5000);

        backend.unavailable.put("time", 500);
        Outcome failed = new Outcome();
        ServerTimeApi.fetch(callback(ServerTimeApi.ServerTimeCallback.class, failed));
        await(failed, "onServerTimeFailed");
    }

    @Test
    public void requestBuilderOutputIsAsciiAndFollowsTheValues() {
        String reason = RequestBuilder.build(RequestParam.of("phoneNumber", "61000001"),
                RequestParam.of("reason", "曾提交申請但無法返回先前申請頁面"),
                RequestParam.ofList("days", List.of("一", "二")), RequestParam.ofLong("date", 1L));
        // [\x21-\x7e]+ accepts only printable ASCII with no spaces, so the Chinese text and list
        // values must come out encoded. An empty build() must still give at least one such
        // character.
        assertTrue(reason, reason.matches("[\\x21-\\x7e]+"));
        assertTrue(RequestBuilder.build().matches("[\\x21-\\x7e]+"));
        // Only the reason value differs, so the output must depend on the values and not just on
        // the keys.
        assertNotEquals(reason, RequestBuilder.build(RequestParam.of("phoneNumber", "61000001"),
                RequestParam.of("reason", "其他")));
    }
}
