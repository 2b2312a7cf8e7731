/*
 * Base class for the app's Robolectric tests. Before each test it makes sure a shared GreenMail
 * SMTP server is running and empty, starts a fresh shop server on a free port, and rewrites the
 * AppConfig addresses so that login, product, image and mail traffic stays on this machine; after
 * each test it stops the shop. The helpers build on each other: esperar drives the main looper
 * until a condition holds, abrir and siguiente turn started intents into live screens, and login,
 * entrar and area chain these into the usual routes into the app.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import model.AppConfig;
import shop.ShopServer;

/** Starts the shop stand-in and GreenMail, points AppConfig at them and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one mail server serves every test in the run; each test only purges its
     * mailboxes.
     */
    static GreenMail mail;
    ShopServer shop;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        if (mail == null) {
            // Port 0 lets the system pick a free port, which is read back later through
            // getSmtp().getPort().
            mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
            mail.start();
            // Registers the account that the app's own mail credentials log into.
            mail.setUser(AppConfig.USER_MAIL, AppConfig.USER_MAIL, AppConfig.PASS_MAIL);
            // Pictures come from this machine only: the quiz's products name the real shop.
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new UrlConnectionDownloader(app) {
                @Override
                public Response load(Uri uri, int policy) throws IOException {
                    if (!"127.0.0.1".equals(uri.getHost())) throw new IOException("not on this machine: " + uri);
                    return super.load(uri, policy);
                }
            }).build());
        }
        mail.purgeEmailFromAllMailboxes();
        // A new shop on a new port for each test, which is why every URL below is rewritten each
        // time.
        shop = new ShopServer(0);
        AppConfig.URL_LOGIN = shop.url() + "login.php";
        AppConfig.URL_PRODUCTS = shop.url() + "products.php";
        AppConfig.URL_TEST = shop.url() + "test.php";
        AppConfig.LOGO_JOYERIA = shop.url() + "img/logo.png";
        AppConfig.DEFAULT_URL = shop.url();
        AppConfig.MAIL_HOST = "127.0.0.1";
        AppConfig.MAIL_PORT = String.valueOf(mail.getSmtp().getPort());
        // The flag is static in the app and outlives a test, so it is cleared here to keep photos
        // out of mails.
        MainActivity.fotoMail = false;
    }

    @After
    public void stop() {
        shop.stop();
    }

    /** Runs the main looper, with real pauses for the network threads, until the condition holds. */
    static void esperar(BooleanSupplier condicion) {
        // At most 200 rounds. Each round advances the main looper 50 ms and then sleeps 20 ms of
        // real time, so Volley and mail threads can post their results. The condition is checked
        // once more after the loop, so a result that arrives in the last round still counts.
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
        // Taking the launcher intent from the manifest also checks that the start screen is
        // MainActivity, since the cast fails otherwise.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) abrir(launch);
    }

    static Activity abrir(Intent intent) {
        try {
            // The screen class comes from the intent's explicit component; setup() runs the screen
            // through create, start and resume, so onCreate's requests are already queued when it
            // returns.
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last. */
    static Activity siguiente(Activity desde) {
        // getNextStartedActivity takes the oldest intent not yet read from this screen, so each
        // call consumes one, and calls must follow the order in which the screen started them.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was started");
        return abrir(intent);
    }

    /** The list once it shows n rows, laid out. */
    static RecyclerView lista(Activity a, int id, int n) {
        RecyclerView lista = a.findViewById(id);
        // n == 0 skips the view holder check, since an empty list lays out no rows; otherwise row
        // 0 must be laid out so that fila can reach it.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n
                && (n == 0 || lista.findViewHolderForAdapterPosition(0) != null));
        return lista;
    }

    static View fila(RecyclerView lista, int posicion) {
        // Only rows already laid out have a holder; lista guarantees this for row 0.
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    MainActivity login(String email, String password) {
        MainActivity main = inicio();
        escribir(main, R.id.email, email);
        escribir(main, R.id.password, password);
        // login reads nothing from its view argument, so null is passed.
        main.login(null);
        return main;
    }

    /** Logs in as Laura, of the couple Laura (1) and Marc (2), and waits for the home menu. */
    MainActivity entrar() {
        MainActivity main = login("laura@correo.example", "laura123");
        // The home menu becomes visible only after a reply with error false has stored the
        // session, so this waits out the network round trip.
        esperar(() -> main.findViewById(R.id.menuPrincipal).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Logs in and opens the couples' area from the home menu. */
    AreaNoviosActivity area() {
        MainActivity main = entrar();
        main.irAreaNovios(null);
        // irAreaNovios only starts an intent; siguiente builds the screen from it.
        return (AreaNoviosActivity) siguiente(main);
    }

    /** A phone with an app that takes shares. */
    void conAppParaCompartir() throws Exception {
        // Registers a screen whose filter accepts ACTION_SEND in the default category for any MIME
        // type, so a share intent resolves to at least one app.
        ComponentName destino = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(destino);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(destino, filtro);
    }

    /** A phone whose gallery takes no pictures: its media store answers every insert with null. */
    static void sinGaleria() {
        // Registered under the MediaStore authority, so the app's saves to the gallery reach this
        // provider and get no Uri back.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columnas, String filtro, String[] args, String orden) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues valores) { return null; }
            @Override public int delete(Uri uri, String filtro, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues valores, String filtro, String[] args) { return 0; }
        });
    }

    /** Answers the screen's last permission request as the user would in the phone's dialog. */
    void responderPermiso(Activity a, boolean concede) {
        ShadowActivity.PermissionsRequest peticion = shadowOf(a).getLastRequestedPermission();
        // Only the first requested permission is checked, and it must be the storage-writing one.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, peticion.requestedPermissions[0]);
        // Granting on the application makes later permission checks agree with the result handed
        // to the screen.
        if (concede) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(peticion.requestedPermissions);
        a.onRequestPermissionsResult(peticion.requestCode, peticion.requestedPermissions,
                new int[]{concede ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** What the screen handed to the share chooser, once it has. */
    static Intent compartido(Activity a) {
        Intent[] chooser = new Intent[1];
        // Each poll consumes one started intent; intents that are not a chooser are dropped, and
        // the first chooser is kept.
        esperar(() -> {
            Intent abierta = shadowOf(a).getNextStartedActivity();
            if (abierta != null && Intent.ACTION_CHOOSER.equals(abierta.getAction())) chooser[0] = abierta;
            return chooser[0] != null;
        });
        // The chooser wraps the real share intent in EXTRA_INTENT, which is the intent the tests
        // inspect.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The only mail that reached the mail server, once it has. */
    static jakarta.mail.internet.MimeMessage correo() throws Exception {
        // Waits up to 10 s for one message, then fails if more than one arrived.
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        assertEquals(1, mail.getReceivedMessages().length);
        return mail.getReceivedMessages()[0];
    }

    static String cuerpo(jakarta.mail.internet.MimeMessage m) throws Exception {
        // The app puts its HTML part first, so index 0 holds the text that the tests search.
        return (String) ((jakarta.mail.Multipart) m.getContent()).getBodyPart(0).getContent();
    }
}
