/*
 * Follows the launcher's three starts. With no stored account and no permissions it asks for them,
 * and opens Login once they are granted and the service is ready. After a refusal with "don't ask
 * again" it asks nothing more on resuming, until the permissions are granted outside the app. With
 * a stored account number it starts the service and opens Home at once.
 */
package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalvolor.pro.hdLibs.hdLibService;
import com.dalvolor.pro.hdSupport.FrendyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        AppHost.boot();
    }

    @Test
    public void withoutAccountAsksPermissionsThenOpensLoginOnceTheServiceIsReady() throws Exception {
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        // 200 is the request code the launcher uses, and the result delivered below must carry the
        // same code.
        assertEquals(200, shadowOf(launcher).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        // The permission request is the only activity started so far; Login waits for the answer.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        AppHost.grant();
        // 0 is PackageManager.PERMISSION_GRANTED for both permissions.
        launcher.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CONTACTS}, new int[] {0, 0});
        // Login opens only once hdLibService is ready, so the services are started here and the
        // test waits for the launcher to finish.
        AppHost.startServices();
        AppHost.idleUntil(() -> launcher.isFinishing());

        assertTrue(hdLibService.isReady());
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterDontAskAgainReturningAsksNoMoreUntilGrantedInSettingsThenOpensLogin() throws Exception {
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);
        Intent request = shadowOf(launcher).getNextStartedActivity();
        // The user refuses with "don't ask again", so no rationale shows, and comes back.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {-1, -1}));
        // Both permissions came back as -1, PERMISSION_DENIED. A pause and resume stands for the
        // user leaving the app and returning, and no new request follows.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(launcher);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Granted in the system settings, then back to the launcher.
        AppHost.grant();
        // Resuming after the grant lets the launcher go on to Login.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(launcher);
        AppHost.startServices();
        AppHost.idleUntil(() -> launcher.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStoredAccountOpensHome() throws Exception {
        new FrendyStore(AppHost.app()).setAccountNo("1");
        HD_LauncherActivity launcher = AppHost.launch(HD_LauncherActivity.class);

        // A stored account number is enough: the service is running and Home is opened without any
        // wait.
        assertTrue(hdLibService.isRunning());
        assertEquals(Home.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
