package currentweek.android.uoc.edu.aliapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import model.AppConfig;
import shop.ShopServer;

/** Starts the shop stand-in and GreenMail, points AppConfig at them and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static GreenMail mail;
    ShopServer shop;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        if (mail == null) {
            mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
            mail.start();
        }
        mail.purgeEmailFromAllMailboxes();
        shop = new ShopServer(0);
        AppConfig.URL_LOGIN = shop.url() + "login.php";
        AppConfig.URL_PRODUCTS = shop.url() + "products.php";
        AppConfig.URL_TEST = shop.url() + "test.php";
        AppConfig.LOGO_JOYERIA = shop.url() + "img/logo.png";
        AppConfig.DEFAULT_URL = shop.url();
        AppConfig.MAIL_HOST = "127.0.0.1";
        AppConfig.MAIL_PORT = String.valueOf(mail.getSmtp().getPort());
        MainActivity.fotoMail = false;
    }

    @After
    public void stop() {
        shop.stop();
    }

    /** Runs the main looper, with real pauses for the network threads, until the condition holds. */
    static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condicion.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The launcher's activity, started as the phone's home screen does. */
    MainActivity inicio() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) abrir(launch);
    }

    static Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last. */
    static Activity siguiente(Activity desde) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was started");
        return abrir(intent);
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    MainActivity login(String email, String password) {
        MainActivity main = inicio();
        escribir(main, R.id.email, email);
        escribir(main, R.id.password, password);
        main.login(null);
        return main;
    }

    /** Logs in as Laura, of the couple Laura (1) and Marc (2), and waits for the home menu. */
    MainActivity entrar() {
        MainActivity main = login("laura@correo.example", "laura123");
        esperar(() -> main.findViewById(R.id.menuPrincipal).getVisibility() == View.VISIBLE);
        return main;
    }
}
