/*
 * Tests the couples' area after logging in. Each button opens its own screen or catalogue. The
 * bouquet screen shares a text, with the logo when the gallery accepts it, and it mails the gift
 * address only when the share comes back as done.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

public class AreaNoviosTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        // Each button is tapped and its screen read before the next tap, because siguiente
        // consumes the started intents in order.
        AreaNoviosActivity area = area();
        area.irTiraRamo(null);
        assertTrue(siguiente(area) instanceof TiraTuRamoActivity);
        area.irCatalogoPedida(null);
        ArticuloActivity pedida = (ArticuloActivity) siguiente(area);
        assertEquals("PEDIDA", pedida.getSupportActionBar().getTitle());
        lista(pedida, R.id.listaArticulos, 2);
        // The product list is static in ArticuloActivity, so it is read right after lista has
        // waited for this screen's rows.
        assertEquals("pedida", ArticuloActivity.getListaProductos().get(0).getCategoria());
        area.irCatalogoAlianzas(null);
        ArticuloActivity alianzas = (ArticuloActivity) siguiente(area);
        lista(alianzas, R.id.listaArticulos, 2);
        assertEquals("alianza", ArticuloActivity.getListaProductos().get(0).getCategoria());
        area.irJuegaEnPareja(null);
        assertTrue(siguiente(area) instanceof JuegaEnParejaInfoActivity);
        area.irConfigurador(null);
        assertTrue(siguiente(area) instanceof DisenaTuJoyaInfoActivity);
    }

    /** Taps the button, grants the permission and returns the chooser's request, with what it shares. */
    ShadowActivity.IntentForResult tirarRamo(TiraTuRamoActivity ramo, boolean conLogo) {
        ramo.findViewById(R.id.btnTiraRamo).performClick();
        // The share is only sent once the storage permission is granted.
        responderPermiso(ramo, true);
        // The logo is still on its way, and a collection now must not lose it.
        System.gc();
        Intent envio = compartido(ramo);
        assertEquals(ramo.getString(R.string.texto_share_tira_ramo), envio.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(conLogo, envio.<Uri>getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // The chooser was started for a result, and its request is what receiveResult needs to
        // hand back the outcome.
        return shadowOf(ramo).getNextStartedActivityForResult();
    }

    @Test
    public void tiraTuRamoSharesLogoThenMailsTheGiftAddress() throws Exception {
        conAppParaCompartir();
        AreaNoviosActivity area = area();
        area.irTiraRamo(null);
        TiraTuRamoActivity ramo = (TiraTuRamoActivity) siguiente(area);
        // The address field is already filled when the screen opens, before anything is typed.
        assertEquals("Calle Mayor", texto(ramo, R.id.editDireccion));
        // An ampersand in the door number checks that the mail escapes user text as &amp; in its
        // HTML body.
        escribir(ramo, R.id.editPuerta, "2 & 3");
        ShadowActivity.IntentForResult peticion = tirarRamo(ramo, true);
        // A RESULT_OK from the chooser is what sends the gift mail.
        shadowOf(ramo).receiveResult(peticion.intent, Activity.RESULT_OK, null);
        MimeMessage m = correo();
        assertEquals(ramo.getString(R.string.asunto_correo), m.getSubject());
        String cuerpo = cuerpo(m);
        assertTrue(cuerpo, cuerpo.contains("Laura García Pérez (laura@correo.example) acaba de compartir la app"));
        assertTrue(cuerpo, cuerpo.contains("Direccion: Calle Mayor, 10. <br>Edificio: A. Puerta: 2 &amp; 3<br>Municipio: Barcelona (08001)"));
    }

    /** Where the gallery takes no logo, the text goes alone; either way no share means no gift. */
    @Test
    public void tiraTuRamoNotSharedMeansNoGift() throws Exception {
        conAppParaCompartir();
        // With the gallery returning no Uri, the share goes out without EXTRA_STREAM, so conLogo
        // is false.
        sinGaleria();
        AreaNoviosActivity area = area();
        area.irTiraRamo(null);
        TiraTuRamoActivity ramo = (TiraTuRamoActivity) siguiente(area);
        ShadowActivity.IntentForResult peticion = tirarRamo(ramo, false);
        shadowOf(ramo).receiveResult(peticion.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ramo.getString(R.string.alerta_no_obsequio), ShadowToast.getTextOfLatestToast());
        // A real pause, so that any mail sent despite the cancel has time to reach the server
        // before the count is checked.
        Thread.sleep(500);
        assertEquals(0, mail.getReceivedMessages().length);
    }
}
