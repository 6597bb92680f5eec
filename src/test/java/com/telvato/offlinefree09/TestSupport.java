package com.telvato.offlinefree09;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvato.offlinefree09.Part_G_sflash_screen.DemoScreenActivity;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.FirestoreClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: the stand-in server of stubs/server (one process for the
 * whole run), waiting for the app's background loads, and the app's static state put back.
 */
public final class TestSupport {
    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startStandIn() throws Exception {
        allowPatchRequests();
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/StandInServer.java", "target/stand-in.jks", "changeit", "stubs/server")
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                fail("stand-in server did not start, see target/stand-in.log");
            }
            Thread.sleep(200);
        }
    }

    /**
     * Android's HttpURLConnection (OkHttp) sends the PATCH requests of FirestoreClient; the JDK's
     * refuses any method outside its fixed list. TRACE, which the app never sends, gives its place
     * to PATCH (surefire opens java.net for this).
     */
    private static void allowPatchRequests() throws Exception {
        Field field = HttpURLConnection.class.getDeclaredField("methods");
        field.setAccessible(true);
        String[] methods = (String[]) field.get(null);
        List<String> names = Arrays.asList(methods);
        if (!names.contains("PATCH")) {
            methods[names.indexOf("TRACE")] = "PATCH";
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds: background loads post their results there.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The data of the user's Firestore document at the stand-in, read through the app's client
     * (AppConfig.errorMessage when there is none).
     */
    public static String document(String email) {
        String[] data = new String[1];
        FirestoreClient.getInstance().fetchData(email, RuntimeEnvironment.getApplication(), result -> data[0] = result);
        waitUntil("the user's document", () -> data[0] != null);
        return data[0];
    }

    /**
     * Puts back the static state one test may leave for the next (the sandbox keeps classes).
     */
    public static void resetAppState() {
        AppConfig.currentSource = AppConfig.defaultSource;
        AppConfig.currentEmail = "";
        AppConfig.adsApp = null;
        AppConfig.appsJson = "";
        AppConfig.downloadEnabled = true;
        AppConfig.hiddenComicUrls.clear();
        AppConfig.showAllComics = false;
    }

    /**
     * The texts a user sees in the activity's window, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
