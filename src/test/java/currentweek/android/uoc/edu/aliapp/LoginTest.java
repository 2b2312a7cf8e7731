/*
 * Robolectric tests of the start screen: the login form, the profile the session keeps after a
 * good login, the server's messages for wrong or empty credentials, and the account request sent
 * by mail with its fields HTML-escaped. Each test starts MainActivity through inicio or login, and
 * the values asserted come from the shop's user data.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

public class LoginTest extends AppTest {
    @Test
    public void startShowsLoginFormThenLoginStoresProfileAndShowsMenu() {
        MainActivity main = inicio();
        assertEquals(View.VISIBLE, main.findViewById(R.id.formLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menuPrincipal).getVisibility());
        entrar();
        // Every profile field the server returns is kept in the session, the user id included.
        assertTrue(MainActivity.session.isLoggedIn());
        assertEquals("1", MainActivity.session.getIdUser());
        assertEquals("Laura García Pérez", MainActivity.session.getUser());
        assertEquals("laura@correo.example", MainActivity.session.getMail());
        assertEquals("Calle Mayor", MainActivity.session.getUserDireccion());
        assertEquals("A", MainActivity.session.getUserEd());
        assertEquals("2", MainActivity.session.getUserPuerta());
        assertEquals("10", MainActivity.session.getUserNumero());
        assertEquals("Barcelona", MainActivity.session.getUserMunicipio());
        assertEquals("08001", MainActivity.session.getUserCP());
        assertEquals("600000001", MainActivity.session.getTel());
        // Started again while logged in, the app opens on the home menu.
        MainActivity otraVez = inicio();
        assertEquals(View.VISIBLE, otraVez.findViewById(R.id.menuPrincipal).getVisibility());
        assertEquals(View.GONE, otraVez.findViewById(R.id.formLogin).getVisibility());
    }

    @Test
    public void wrongOrEmptyCredentialsShowServerMessage() {
        MainActivity main = login("laura@correo.example", "mal");
        // The server answers later, so the test waits for the first toast before reading it.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("El e-mail o la contraseña no son correctos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.formLogin).getVisibility());
        escribir(main, R.id.password, "");
        main.login(null);
        // Counting toasts waits for the second one, since the latest-toast text is already set by
        // the first.
        esperar(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Introduce el e-mail y la contraseña", ShadowToast.getTextOfLatestToast());
        // Neither attempt leaves the session logged in.
        assertFalse(MainActivity.session.isLoggedIn());
    }

    @Test
    public void accountRequestMailsTheEscapedData() throws Exception {
        MainActivity main = inicio();
        main.irSolicitarUsuario(null);
        SolicitarUsuario solicitud = (SolicitarUsuario) siguiente(main);
        escribir(solicitud, R.id.nombreLogin, "Eva");
        // The angle brackets test HTML escaping in the mail body.
        escribir(solicitud, R.id.apellido1Login, "<Ruiz>");
        escribir(solicitud, R.id.mailLogin, "eva@correo.example");
        escribir(solicitud, R.id.telLogin, "600");
        escribir(solicitud, R.id.cpLogin, "08002");
        solicitud.solicitarUsuario(null);
        MimeMessage m = correo();
        assertEquals("Notificación solicitud nuevo usuario", m.getSubject());
        String cuerpo = cuerpo(m);
        // The first name and the surname are joined by a space, and empty fields still print their
        // labels, as asociado con does with nothing after it.
        assertTrue(cuerpo, cuerpo.contains("Nombre: Eva &lt;Ruiz&gt; <br>Mail: eva@correo.example - asociado con <br>Teléfono: 600"));
        // The empty municipality leaves two spaces before the bracketed postcode.
        assertTrue(cuerpo, cuerpo.contains("Municipio:  (08002)"));
    }
}
