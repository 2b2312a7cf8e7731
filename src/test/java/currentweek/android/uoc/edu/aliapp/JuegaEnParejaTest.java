/*
 * Robolectric tests of the couples' quiz, played by laura and marc, who log in in turn and each
 * answer six questions. The game uses the shared test state to decide who waits, whose turn it is
 * and when the result appears. juego logs a user in and opens the game, responder answers every
 * question, dialogo and pulsar read and tap the dialogs between turns, and resultado checks the
 * result screen.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class JuegaEnParejaTest extends AppTest {
    /**
     * Seeing the first question shows that the quiz has loaded.
     */
    static final String PRIMERA = "¿Cómo te gustaría que fuera el ramo de la novia?";

    /** Logs in as the given user and opens the game from the couples' area. */
    JuegaEnParejaActivity juego(String usuario) {
        String email = usuario + "@correo.example";
        MainActivity main = login(email, usuario + "123");
        // Login completes later, so the wait also checks the e-mail; otherwise a session left from
        // the previous user would pass.
        esperar(() -> MainActivity.session.isLoggedIn() && MainActivity.session.getMail().equals(email));
        main.irAreaNovios(null);
        AreaNoviosActivity area = (AreaNoviosActivity) siguiente(main);
        area.irJuegaEnPareja(null);
        JuegaEnParejaInfoActivity info = (JuegaEnParejaInfoActivity) siguiente(area);
        info.findViewById(R.id.btnAccederJuego).performClick();
        return (JuegaEnParejaActivity) siguiente(info);
    }

    /** Answers the six questions, each with the same option. */
    static void responder(JuegaEnParejaActivity juego, int opcion) {
        esperar(() -> texto(juego, R.id.lblPregunta).equals(PRIMERA));
        // All six questions get the same option, so each player's total depends only on the option
        // chosen.
        for (int i = 0; i < 6; i++) {
            ((RadioGroup) juego.findViewById(R.id.opts)).check(opcion);
            juego.findViewById(R.id.btnNext).performClick();
        }
    }

    /** The dialog shown after the one given, with its message. */
    static AlertDialog dialogo(Dialog anterior, String mensaje) {
        // Waiting for a dialog other than the one passed in lets a repeated message, such as
        // ESPERA shown twice, still count as new; null means no earlier dialog.
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && ShadowDialog.getLatestDialog() != null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mensaje, ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        return dialogo;
    }

    /** Taps a button of the dialog; the dialog hands the tap on through the main looper. */
    static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        // Idling the main looper runs the click handler posted by the dialog before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ResultadoTestActivity resultado(JuegaEnParejaActivity juego, String titulo) {
        esperar(() -> shadowOf(juego).peekNextStartedActivity() != null);
        ResultadoTestActivity resultado = (ResultadoTestActivity) siguiente(juego);
        // The result text starts with a line break, the title and another break, so startsWith
        // checks the title alone.
        assertTrue(texto(resultado, R.id.lblResultado).startsWith("\n" + titulo + "\n"));
        return resultado;
    }

    static final String ESPERA = "Ya has respondido el test, es el turno de tu pareja";
    static final String TURNO = "Tu pareja ya ha respondido al test, es tu turno";

    @Test
    public void firstPlayerWaitsPartnerGetsResultThenBothCanReviewOrRestart() {
        JuegaEnParejaActivity laura = juego("laura");
        responder(laura, R.id.opt1);
        // After answering first, laura is told to wait, and accepting closes the game.
        pulsar(dialogo(null, ESPERA), DialogInterface.BUTTON_POSITIVE);
        assertTrue(laura.isFinishing());
        Dialog espera = ShadowDialog.getLatestDialog();
        juego("laura");
        // Opening the game again before the partner has answered shows the wait dialog once more.
        espera = dialogo(espera, ESPERA);

        JuegaEnParejaActivity marc = juego("marc");
        // marc's partner has already answered, so he is told it is his turn before he answers.
        pulsar(dialogo(espera, TURNO), DialogInterface.BUTTON_POSITIVE);
        responder(marc, R.id.opt6);
        ResultadoTestActivity resultado = resultado(marc, "Liso y sencillo");
        // The result lists three products, and the first one opens its detail.
        RecyclerView productos = lista(resultado, R.id.recyclerViewResultado, 3);
        fila(productos, 0).performClick();
        DetalleProductoActivity detalle = (DetalleProductoActivity) siguiente(resultado);
        assertEquals("ALIANZAS ORO AMARILLO", texto(detalle, R.id.tituloDetalle));
        resultado.volverAJugar(null);
        assertTrue(siguiente(resultado) instanceof JuegaEnParejaInfoActivity);

        Dialog turno = ShadowDialog.getLatestDialog();
        JuegaEnParejaActivity otraVez = juego("laura");
        // Once both have answered, a further visit offers the finished test. The positive button
        // shows the result again, and the negative one, tried on the same dialog, starts the quiz
        // over.
        AlertDialog hecho = dialogo(turno, "Ya han realizado el test");
        pulsar(hecho, DialogInterface.BUTTON_POSITIVE);
        resultado(otraVez, "Liso y sencillo");
        pulsar(hecho, DialogInterface.BUTTON_NEGATIVE);
        esperar(() -> texto(otraVez, R.id.lblPregunta).equals(PRIMERA));
        assertEquals(View.VISIBLE, otraVez.findViewById(R.id.opts).getVisibility());
    }

    @Test
    public void partnerAnswersFirstThenCreatorFinishes() {
        JuegaEnParejaActivity laura = juego("laura");
        esperar(() -> texto(laura, R.id.lblPregunta).equals(PRIMERA));

        // laura only opens the game and marc answers first, the reverse of the order in the other
        // test.
        JuegaEnParejaActivity marc = juego("marc");
        responder(marc, R.id.opt2);
        Dialog espera = dialogo(null, ESPERA);
        juego("marc");
        espera = dialogo(espera, ESPERA);

        JuegaEnParejaActivity otraVez = juego("laura");
        pulsar(dialogo(espera, TURNO), DialogInterface.BUTTON_POSITIVE);
        responder(otraVez, R.id.opt1);
        // laura's option 1 combined with marc's option 2 gives a different result from the first
        // test.
        resultado(otraVez, "Con diamante");
    }
}
