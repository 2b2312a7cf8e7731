/*
 * Robolectric tests that walk the ring designer from the couples' area through the measurer to
 * steps two and three. They check that the chosen size and names travel on in the static
 * MedidorAlianzaActivity.alianza, that the preview redraws after each radio choice, and that the
 * quote mail and the share intent carry the design. The helpers build on one another: medidor
 * opens the measurer, paso2 fills both names and moves on to step two, and fotografiar feeds a
 * camera result into step two before opening step three.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;
import model.Lienzo;

public class DisenoTest extends AppTest {

    /** From the home menu through the couples' area to the measurer. */
    MedidorAlianzaActivity medidor() {
        // Each screen is reached by calling its button handler with a null view; the cast on the
        // screen that follows fails the test if that screen is of another class.
        AreaNoviosActivity area = area();
        area.irConfigurador(null);
        DisenaTuJoyaInfoActivity info = (DisenaTuJoyaInfoActivity) siguiente(area);
        info.crearAlianza(null);
        return (MedidorAlianzaActivity) siguiente(info);
    }

    DisenaTuJoyaPaso2 paso2(String nombre1) {
        MedidorAlianzaActivity medidor = medidor();
        // The second name is always Pau, so only the first one varies between tests; the quote
        // test passes one that needs HTML escaping.
        escribir(medidor, R.id.nombre1, nombre1);
        escribir(medidor, R.id.nombre2, "Pau");
        medidor.irSegundoConfiguradorAlianza(null);
        return (DisenaTuJoyaPaso2) siguiente(medidor);
    }

    /**
     * RadioGroup.check calls the group's change listener, so this drives the screen as a tap on
     * that option would.
     */
    static void marcar(Activity a, int grupo, int opcion) {
        ((RadioGroup) a.findViewById(grupo)).check(opcion);
    }

    /** The colour of the preview at a point, once Picasso has shown it; 0 where it is clear. */
    static int pixel(ImageView vista, int x, int y) {
        // Polling until the drawable is a BitmapDrawable keeps the cast below from failing before
        // the image is set; getPixel returns ARGB, so 0 is a fully transparent pixel.
        esperar(() -> vista.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) vista.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void measurerRedrawsRingAndKeepsSizeAndNames() {
        MedidorAlianzaActivity medidor = medidor();
        // Taken before the seek bar moves, as the baseline for the count after the redraw.
        int antes = lienzos(medidor);
        ((SeekBar) medidor.findViewById(R.id.seekBarMedidor)).setProgress(3);
        // Progress 3 is shown as size 11, so the label does not show the raw progress value.
        assertEquals("Tamaño: 11", ((TextView) medidor.findViewById(R.id.lblSizeMedidor)).getText().toString());
        // The new ring takes the place of the old one.
        assertEquals(antes, lienzos(medidor));
        escribir(medidor, R.id.nombre1, "Ana");
        escribir(medidor, R.id.nombre2, "Pau");
        medidor.irSegundoConfiguradorAlianza(null);
        DisenaTuJoyaPaso2 paso2 = (DisenaTuJoyaPaso2) siguiente(medidor);
        // Step two's size bar opens at the measurer's progress, 3, and the names are held in the
        // static alianza shared by the screens.
        assertEquals(3, ((SeekBar) paso2.findViewById(R.id.sizeSeekBar)).getProgress());
        assertEquals("Ana", MedidorAlianzaActivity.alianza.getNombre1());
    }

    static int lienzos(Activity a) {
        ViewGroup layout = a.findViewById(R.id.layoutAlianza);
        int lienzos = 0;
        // Only direct children of layoutAlianza are counted, so a Lienzo nested inside another
        // group would be missed.
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof Lienzo) lienzos++;
        return lienzos;
    }

    @Test
    public void previewFollowsModelShapeMaterialAndFinish() {
        DisenaTuJoyaPaso2 paso2 = paso2("Ana");
        ImageView vista = paso2.findViewById(R.id.imagenActualDisenio);
        // Yellow gold, rounded, satin: a gold circle, clear in the corner.
        assertEquals(0xffbe9114, pixel(vista, 24, 24));
        assertEquals(0, pixel(vista, 5, 5));
        // The preview redraws some time after each change of shape, material or finish, so these
        // checks wait for the expected colour instead of asserting at once; after the second shape
        // the corner at (5,5) is no longer clear.
        marcar(paso2, R.id.rgForma, R.id.optFor2);
        esperar(() -> pixel(vista, 5, 5) != 0);
        marcar(paso2, R.id.rgMaterial, R.id.optMatOB);
        esperar(() -> pixel(vista, 24, 24) == 0xff9696a0);
        marcar(paso2, R.id.rgAcabado, R.id.optAc1);
        esperar(() -> pixel(vista, 24, 24) == 0xffc8c8d2);
        // Model 3 swaps the material options, showing ABR and hiding OB, and the preview is
        // redrawn with colour at (24,44).
        marcar(paso2, R.id.rgModelo, R.id.optMod3);
        assertEquals(View.VISIBLE, paso2.findViewById(R.id.optMatABR).getVisibility());
        assertEquals(View.GONE, paso2.findViewById(R.id.optMatOB).getVisibility());
        esperar(() -> pixel(vista, 24, 44) == 0xffeb8296);
    }

    @Test
    public void quoteMailCarriesTheWholeDesignAndContactData() throws Exception {
        // The < in the first name has to reach the mail as &lt;, which shows that names are
        // HTML-escaped in the body.
        DisenaTuJoyaPaso2 paso2 = paso2("Ana <3");
        marcar(paso2, R.id.rgModelo, R.id.optMod2);
        marcar(paso2, R.id.rgMaterial, R.id.optMatOBOR);
        marcar(paso2, R.id.rgAcabado, R.id.optAc4);
        marcar(paso2, R.id.rgGrosor, R.id.optGr3);
        ((SeekBar) paso2.findViewById(R.id.sizeSeekBar)).setProgress(12);
        paso2.irPaso3(null);
        DisenaTuJoyaPaso3 paso3 = (DisenaTuJoyaPaso3) siguiente(paso2);
        RadioGroup doble = paso3.findViewById(R.id.rgcol2);
        // With the two-section model, step three shows the second diamond group, which starts on
        // its zero option.
        assertEquals(View.VISIBLE, doble.getVisibility());
        assertEquals(R.id.rb0diamantedoble, doble.getCheckedRadioButtonId());
        doble.check(R.id.rb5diamantedoble);
        paso3.solicitarPresupuesto(null);
        MimeMessage m = correo();
        assertEquals("Solicitud de presupuesto de alianza", m.getSubject());
        String cuerpo = cuerpo(m);
        assertTrue(cuerpo, cuerpo.contains("Nombre grabado 1: Ana &lt;3<br>Nombre grabado 2: Pau"));
        // Progress 12 is reported as 120.315mm, and each choice appears by its label: optMod2 as
        // DOS SECCIONES, optGr3 as PREMIUM and optAc4 as SATINADO - PULIDO. The shape stays at its
        // default, REDONDEADO, and the diamond count is the one checked in the second group.
        assertTrue(cuerpo, cuerpo.contains("MEDIDA: 120.315mm<br>MODELO: DOS SECCIONES<br>FORMA: REDONDEADO<br>MATERIAL: OBOR<br>GROSOR: PREMIUM<br>ACABADO: SATINADO - PULIDO<br>Número de diamantes: 5"));
        // Contact data come from the logged-in profile, the same values LoginTest reads from the
        // session.
        assertTrue(cuerpo, cuerpo.contains("Laura García Pérez (laura@correo.example - 600000001)"));
        assertTrue(cuerpo, cuerpo.contains("Municipio: Barcelona (08001)"));
        // With no photo taken, the message holds the body alone.
        assertEquals(1, ((Multipart) m.getContent()).getCount());
    }

    @Test
    public void singlePieceShowsItsOwnDiamondGroupAndShopsOpen() {
        DisenaTuJoyaPaso2 paso2 = paso2("Ana");
        paso2.irPaso3(null);
        DisenaTuJoyaPaso3 paso3 = (DisenaTuJoyaPaso3) siguiente(paso2);
        // The default model is a single piece, so the second diamond group is INVISIBLE rather
        // than GONE, and the first group starts on zero.
        assertEquals(View.INVISIBLE, paso3.findViewById(R.id.rgcol2).getVisibility());
        assertEquals(R.id.rb0diamante, ((RadioGroup) paso3.findViewById(R.id.rgcol1)).getCheckedRadioButtonId());
        marcar(paso3, R.id.rgcol1, R.id.rb12diamante);
        // Checking an option writes its count straight into the static alianza, with no button
        // press.
        assertEquals(12, MedidorAlianzaActivity.alianza.getNumDiamante());
        paso3.mostrarTiendas(null);
        assertTrue(siguiente(paso3) instanceof TiendasActivity);
    }

    /** Takes a photo with the camera from step two, which shows it, and goes on to step three. */
    static DisenaTuJoyaPaso3 fotografiar(DisenaTuJoyaPaso2 paso2) {
        paso2.adjuntarImagen(null);
        // adjuntarImagen starts the camera for a result; the shadow hands back that intent so the
        // test can answer it.
        Intent camara = shadowOf(paso2).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Bitmap foto = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The photo comes back as a bitmap under the data extra, as ACTION_IMAGE_CAPTURE does when
        // no output file is given.
        shadowOf(paso2).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        // Comparing the Bitmap object itself shows that step two puts the returned photo into the
        // preview.
        assertEquals(foto, ((BitmapDrawable) ((ImageView) paso2.findViewById(R.id.imagenActualDisenio)).getDrawable()).getBitmap());
        paso2.irPaso3(null);
        return (DisenaTuJoyaPaso3) siguiente(paso2);
    }

    @Test
    public void photoTakenInStepTwoGoesWithTheNextQuoteOnly() throws Exception {
        DisenaTuJoyaPaso3 paso3 = fotografiar(paso2("Ana"));
        paso3.solicitarPresupuesto(null);
        Multipart partes = (Multipart) correo().getContent();
        assertEquals(2, partes.getCount());
        // The attachment is named after the file in the static DisenaTuJoyaPaso2.finalFile and
        // must have content.
        assertEquals(DisenaTuJoyaPaso2.finalFile.getName(), partes.getBodyPart(1).getFileName());
        assertTrue(partes.getBodyPart(1).getSize() > 0);
        // Emptying the mailboxes lets correo pick up only the second quote, which has to come
        // without the photo, so the photo is attached once.
        mail.purgeEmailFromAllMailboxes();
        paso3.solicitarPresupuesto(null);
        assertEquals(1, ((Multipart) correo().getContent()).getCount());
    }

    @Test
    public void photoTheGalleryRefusesLeavesTheQuoteWithoutAttachment() throws Exception {
        // When the gallery refuses the photo, the quote is sent as the body-only mail.
        sinGaleria();
        fotografiar(paso2("Ana")).solicitarPresupuesto(null);
        assertEquals(1, ((Multipart) correo().getContent()).getCount());
    }

    @Test
    public void shareSendsThePreviewWithItsText() throws Exception {
        conAppParaCompartir();
        DisenaTuJoyaPaso2 paso2 = paso2("Ana");
        paso2.findViewById(R.id.btnCompartir).performClick();
        // Sharing asks for storage permission first, and the share intent follows the granted
        // answer.
        responderPermiso(paso2, true);
        Intent envio = compartido(paso2);
        assertEquals(paso2.getString(R.string.texto_compartir_disenio), envio.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(envio.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", envio.getType());
    }
}
