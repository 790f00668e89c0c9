package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        AppHost.boot();
    }

    @Test
    public void withoutAccountAsksPermissionsThenOpensLoginOnceTheServiceIsReady() throws Exception {
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        assertEquals(200, shadowOf(launcher).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        AppHost.grant();
        launcher.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CONTACTS}, new int[] {0, 0});
        AppHost.startServices();
        AppHost.idleUntil(() -> launcher.isFinishing());

        assertTrue(hdLibService.isReady());
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStoredAccountOpensHome() throws Exception {
        new FrendyStore(AppHost.app()).setAccountNo("1");
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);

        assertTrue(hdLibService.isRunning());
        assertEquals(Home.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
