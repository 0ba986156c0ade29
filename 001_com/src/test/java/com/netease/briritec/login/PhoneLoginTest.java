package com.netease.briritec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import com.netease.briritec.activity.LoginWrapper;
import com.netease.briritec.activity.LoginMergeWrapperActivity;
import com.netease.briritec.activity.LoginOnlyVerifyActivity;
import com.netease.briritec.activity.LoginWrapperActivity;
import com.netease.briritec.activity.LoginWrapperGuideActivity;
import com.netease.briritec.activity.setting.LoginDeviceDialogClickListener;
import com.netease.briritec.activity.setting.LoginDevicesDetailActivity;
import com.netease.briritec.activity.setting.LoginDevicesSettingActivity;
import com.netease.briritec.utils.DeviceUtils;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.event.LoginMergeSuccessEvent;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.SourceManager;
import com.netease.briritec.source.WebDAVSource;
import com.netease.libclouddisk.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.netease.briritec.shell.PhoneTest;
import com.netease.briritec.utils.KeyValue;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.checkbox.PSCheckBox;
import com.ps.login.LoginActivity;
import com.ps.login.numberauth.PSLoginNumberAuth;
import com.ps.login.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * Login from a guest's login entry (LoginWrapper) against the backend and carrier stand-ins: SMS-code
 * login (a wrong code stays), one-tap login, guest data merge polled to its end, the device list, and the
 * primary-device switch through the only-verify page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends PhoneTest {
    private final List<LoginWrapper.Result> results = new ArrayList<>();
    private Activity wrapperPage;

    /** A guest opens the login through the wrapper, as the app's login entries do. */
    private LoginActivity openLoginAsGuest() throws InterruptedException {
        KeyValue.get("briritec_app_ui_group").set(true);
        UserManager.INSTANCE.createGuestAccount(null);
        await("guest account", UserManager.INSTANCE::isGuest);
        Activity host = Robolectric.buildActivity(LoginWrapperGuideActivity.class).create().get();
        while (shadowOf(host).getNextStartedActivity() != null) { }
        new LoginWrapper((com.netease.filmlytv.core.FilmlyActivity) host, "account_center", null, (r, a, home) -> {
            results.add(r);
            return Unit.INSTANCE;
        }).start();
        wrapperPage = next(host, LoginWrapperActivity.class); // it opens the login page
        return next(wrapperPage, LoginActivity.class);
    }

    @Test
    public void smsCodeLogsInWrongCodeStays() throws Exception {
        String number = freshNumber();
        LoginActivity login = openLoginAsGuest();
        await("number page once no carrier number is found", () -> "MobileNumberInput".equals(route(login)));

        login.<EditText>findViewById(R.id.mobileEt).setText(number);
        login.<PSCheckBox>findViewById(R.id.checkBox).setChecked(true);
        login.<PSButton>findViewById(R.id.nextButton).performClick();
        await("code page", () -> "VerificationCode".equals(route(login)));
        String code = issuedCode(number);

        login.<EditText>findViewById(R.id.codeEditText).setText(code.equals("000000") ? "111111" : "000000");
        next(wrapperPage, LoginMergeWrapperActivity.class); // it sends the login
        await("wrong code refused", () -> results.contains(LoginWrapper.Result.LOGIN_FAILED));
        assertEquals("VerificationCode", route(login));
        assertTrue(UserManager.INSTANCE.isGuest());

        login.<EditText>findViewById(R.id.codeEditText).setText(code);
        next(wrapperPage, LoginMergeWrapperActivity.class);
        await("logged in", () -> !UserManager.INSTANCE.isGuest() && UserManager.INSTANCE.isLoggedIn());
        assertEquals(number, UserManager.INSTANCE.getCurrentUser().getMobile());
    }

    /** With the carrier stand-in set to a number, one tap on the carrier page logs that number in. */
    @Test
    public void oneTapLogsInCarrierNumber() throws Exception {
        String number = freshNumber();
        oneTapLogin(number);
        assertEquals(number, UserManager.INSTANCE.getCurrentUser().getMobile());
        // A guest whose data other work has uploaded is merged into the new account: the caller hears that instead.
        await("the caller hears the login", () -> !results.isEmpty());
        assertTrue(results.toString(), List.of(LoginWrapper.Result.LOGIN_SUCCESS).equals(results)
                || List.of(LoginWrapper.Result.LOGIN_MERGING).equals(results));
    }

    /** The device list shows the account's devices from the backend, this phone among them. */
    @Test
    public void deviceListShowsThisPhone() throws Exception {
        oneTapLogin(freshNumber());
        LoginDevicesSettingActivity devices = Robolectric.buildActivity(LoginDevicesSettingActivity.class).setup().get();
        await("devices listed", () -> devices.getAdapter().getItemCount() > 0);
        assertNotNull("this phone is in the list", devices.getCurrentDevice());
        assertEquals(DeviceUtils.INSTANCE.getDeviceId(), devices.getCurrentDevice().getDeviceId());
    }

    /** Making this phone the primary device re-verifies the number by SMS code (only-verify page). */
    @Test
    public void primaryDeviceAfterOnlyVerify() throws Exception {
        String number = freshNumber();
        oneTapLogin(number);
        LoginDevicesSettingActivity list = Robolectric.buildActivity(LoginDevicesSettingActivity.class).setup().get();
        await("this phone listed", () -> list.getCurrentDevice() != null);
        LoginDevicesDetailActivity.start(list, list.getCurrentDevice(), true, null);
        LoginDevicesDetailActivity detail = next(list, LoginDevicesDetailActivity.class);
        detail.findViewById(com.netease.briritec.R.id.actionButton).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        new LoginDeviceDialogClickListener(detail, 0).onClick(ask, DialogInterface.BUTTON_POSITIVE);

        Activity verifyPage = next(detail, LoginOnlyVerifyActivity.class); // once the backend sent the code
        LoginActivity login = next(verifyPage, LoginActivity.class);
        await("code page", () -> "VerificationCode".equals(route(login)));
        login.<EditText>findViewById(R.id.codeEditText).setText(issuedCode(number));
        await("primary device set", () -> detail.getPrimaryDevice() != null);

        LoginDevicesSettingActivity again = Robolectric.buildActivity(LoginDevicesSettingActivity.class).setup().get();
        await("backend keeps this phone as primary", () -> again.getMainDevice() != null);
        assertEquals(DeviceUtils.INSTANCE.getDeviceId(), again.getMainDevice().getDeviceId());
    }

    /** A guest with a source logs in to a new account: the backend merges the guest's data, the app polls it to the end. */
    @Test
    public void guestDataMergedIntoNewAccount() throws Exception {
        MergeWatcher watcher = new MergeWatcher();
        EventBus.getDefault().register(watcher);
        try {
            loginWithGuestSource(freshNumber());
            await("the caller hears the merge", () -> results.contains(LoginWrapper.Result.LOGIN_MERGING));
            await("merge polled to the end", () -> watcher.ended);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    public static class MergeWatcher {
        volatile boolean ended;

        @Subscribe
        public void on(LoginMergeSuccessEvent e) { ended = true; }
    }

    private void loginWithGuestSource(String number) throws Exception {
        KeyValue.get("briritec_app_ui_group").set(true);
        UserManager.INSTANCE.createGuestAccount(null);
        await("guest account", UserManager.INSTANCE::isGuest);
        long now = System.currentTimeMillis();
        WebDAVSource source = new WebDAVSource("webdav", "merge-" + now, "dav", null, "http", "localhost", 8088, null, "/dav", null, true, now, now);
        boolean[] added = new boolean[1];
        SourceManager.INSTANCE.addSource(source, new Consumer<Source>() {
            @Override public void onSuccess(Source value) { added[0] = true; }
            @Override public void onError(int code, String message) { }
        }, "");
        await("guest source stored on the backend", () -> added[0]);
        oneTapLogin(number);
    }

    /** A phone on a mobile network; the start (CoreConfig) sets up the carrier SDK and its network watch. */
    private static void onMobileNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(mobile).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), mobile);
        PSLoginNumberAuth.INSTANCE.init(RuntimeEnvironment.getApplication(), "");
    }

    /** The carrier SDK finds the number but not a carrier it knows: the login goes on to the number page instead of waiting. */
    @Test
    public void unknownCarrierGoesToNumberPage() throws Exception {
        System.setProperty("stubs.quicklogin.number", freshNumber());
        System.setProperty("stubs.quicklogin.carrier", "5");
        try {
            onMobileNetwork();
            LoginActivity login = openLoginAsGuest();
            await("number page", () -> "MobileNumberInput".equals(route(login)));
        } finally {
            System.clearProperty("stubs.quicklogin.number");
            System.clearProperty("stubs.quicklogin.carrier");
        }
    }

    private void oneTapLogin(String number) throws Exception {
        System.setProperty("stubs.quicklogin.number", number);
        try {
            onMobileNetwork();
            LoginActivity login = openLoginAsGuest();
            await("carrier page", () -> "MobileNumberAuth".equals(route(login)));
            login.<PSCheckBox>findViewById(R.id.checkBox).setChecked(true);
            login.<PSButton>findViewById(R.id.loginButton).performClick();
            next(wrapperPage, LoginMergeWrapperActivity.class);
            await("logged in", () -> !UserManager.INSTANCE.isGuest() && UserManager.INSTANCE.isLoggedIn());
        } finally {
            System.clearProperty("stubs.quicklogin.number");
        }
    }

    /** A number with no account yet (the backend keeps its accounts across runs), so no earlier data asks for a merge choice. */
    private static String freshNumber() {
        return String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
    }

    private static String route(LoginActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return host.getNavController().getCurrentDestination().getRoute();
    }

    /** The code the backend stand-in issued for the number (its state file sits beside the hosts file). */
    private static String issuedCode(String number) throws Exception {
        Path state = Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("backend-state.json");
        String[] found = new String[1];
        await("code issued", () -> {
            try {
                JSONObject codes = new JSONObject(new String(Files.readAllBytes(state))).optJSONObject("codes");
                JSONObject entry = codes == null ? null : codes.optJSONObject(number);
                found[0] = entry == null ? null : entry.getString("code");
            } catch (Exception e) {
                found[0] = null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates the activity of the given class once the app has started it, as the phone would (other starts are passed by). */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await("started " + type.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Runs the main looper, its clock following the real one (the merge poll posts delayed work), until the condition holds. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }
}
