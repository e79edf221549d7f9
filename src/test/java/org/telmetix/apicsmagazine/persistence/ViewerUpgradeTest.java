/*
 * Checks how UpgradeHelper.upgradeViewer, taken from the application's Dagger graph under
 * Robolectric, reacts to the viewer version recorded in UpgradePrefs. The one test moves through
 * three states in turn, and preferences and files carry over from step to step: an install with no
 * recorded version, a second run after legacy cleanup, and an install recorded as 31.3. After each
 * upgrade call, waitForBackground blocks until background work has run, because the effects are
 * asserted only after that.
 */
package org.telmetix.apicsmagazine.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.ObjectGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.concurrent.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class ViewerUpgradeTest
{
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

    @Test
    public void upgradeViewerFromStart() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences upgradePrefs = context.getSharedPreferences("UpgradePrefs", 0);
        // Application start may already have queued upgrade work, so it has to finish before the
        // recorded version is read.
        waitForBackground();
        // The app's start was a fresh install: only the version is recorded.
        assertEquals(MainApplication.VIEWER_VERSION.toString(), upgradePrefs.getString("oldViewerVersion", null));

        // An install from before version tracking: a ticket, no version, legacy folders left.
        EntitlementService entitlementService = _graph.get(EntitlementService.class);
        DeviceUtils deviceUtils = _graph.get(DeviceUtils.class);
        String oldDeviceId = deviceUtils.getDeviceId();
        context.getSharedPreferences("EntitlementPrefs", 0).edit().putString("entitlementTicket", "old")
                .putString("userName", "reader@example.com").commit();
        // With both keys gone, the next upgrade treats the install as older than version tracking
        // and runs the legacy folder cleanup again.
        upgradePrefs.edit().remove("oldViewerVersion").remove("cleanUpLegacyFoliosDone").commit();
        File legacy = new File(context.getExternalFilesDir(null), ".library/folio");
        File kept = new File(context.getExternalFilesDir(null), "kept");
        // mkdirs returns false for a folder that already exists, so this also requires that
        // neither folder is there beforehand.
        assertTrue(legacy.mkdirs() && kept.mkdirs());
        List<Boolean> authenticationChanges = new ArrayList<>();
        // Each boolean the signal emits is recorded, so the later singleton check means exactly
        // one sign-out notice was sent.
        entitlementService.getAuthenticationChangedSignal().add(authenticationChanges::add);

        _graph.get(UpgradeHelper.class).upgradeViewer();
        waitForBackground();
        assertFalse(entitlementService.isAuthenticated());
        assertNull(entitlementService.getUserName());
        assertEquals(Collections.singletonList(false), authenticationChanges);
        assertNotEquals(oldDeviceId, deviceUtils.getDeviceId());
        assertEquals(MainApplication.VIEWER_VERSION.toString(), upgradePrefs.getString("oldViewerVersion", null));
        // The whole .library parent is removed, while its sibling kept survives.
        assertFalse(legacy.getParentFile().exists());
        assertTrue(kept.exists());

        // The legacy folders are deleted once only.
        assertTrue(legacy.mkdirs());
        _graph.get(UpgradeHelper.class).upgradeViewer();
        waitForBackground();
        // The first run recorded the cleanup as done, so this recreated folder stays.
        assertTrue(legacy.exists());

        // From 31.3 only the re-authentication is queued: the device id stays.
        String deviceId = deviceUtils.getDeviceId();
        context.getSharedPreferences("EntitlementPrefs", 0).edit().putString("entitlementTicket", "old").commit();
        upgradePrefs.edit().putString("oldViewerVersion", "31.3").commit();
        _graph.get(UpgradeHelper.class).upgradeViewer();
        waitForBackground();
        assertFalse(entitlementService.isAuthenticated());
        assertEquals(deviceId, deviceUtils.getDeviceId());
    }

    /**
     * Submits a task that counts the latch down and fails the test if it has not run within 10
     * seconds.
     */
    private void waitForBackground() throws InterruptedException
    {
        CountDownLatch latch = new CountDownLatch(1);
        _graph.get(BackgroundExecutor.class).execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }
}
