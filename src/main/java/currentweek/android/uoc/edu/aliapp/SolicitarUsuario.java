/*
 * Gathers a person's name, two mail fields, phone and postal address from a form and mails them as
 * an HTML request for a new user. solicitarUsuario builds the body, escaping each field through
 * escapar. It then hands the body to SendMail, with AppConfig.USER_MAIL as both sender and
 * recipient.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import model.AppConfig;
import model.SendMail;

public class SolicitarUsuario extends AppCompatActivity {

    private EditText mail;
    private EditText mail2;
    private EditText nombre;
    private EditText apellido1;
    private EditText apellido2;
    private EditText numTel;
    private EditText direccion;
    private EditText numero;
    private EditText edificio;
    private EditText puerta;
    private EditText municipio;
    private EditText cp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_usuario);

        mail = findViewById(R.id.mailLogin);
        mail2 = findViewById(R.id.mail2Login);
        nombre = findViewById(R.id.nombreLogin);
        apellido1 = findViewById(R.id.apellido1Login);
        apellido2 = findViewById(R.id.apellido2Login);
        numTel = findViewById(R.id.telLogin);
        direccion = findViewById(R.id.direccionLogin);
        numero = findViewById(R.id.numeroLogin);
        edificio = findViewById(R.id.edificioLogin);
        puerta = findViewById(R.id.puertaLogin);
        municipio = findViewById(R.id.municipioLogin);
        cp = findViewById(R.id.cpLogin);

    }

    public static Intent makeIntent(Context context){
        return new Intent(context, SolicitarUsuario.class);
    }

    /**
     * Called from the layout's button. MainActivity.fotoMail is cleared before sending, and the
     * <br> tags put each group of fields on its own line.
     */
    public void solicitarUsuario(View view) {
        MainActivity.fotoMail = false;
        String contenido = "Tiene una nueva solicitud de usuario: <br>" +
                "Nombre: " + escapar(nombre.getText()) +" " + escapar(apellido1.getText()) + " " + escapar(apellido2.getText())  + "<br>" +
                "Mail: " + escapar(mail.getText()) + " - asociado con " + escapar(mail2.getText()) + "<br>Teléfono: " + escapar(numTel.getText())+ "<br><br>" +
                "Direccion: " + escapar(direccion.getText()) + ", " + escapar(numero.getText()) + ". <br>" +
                "Edificio: " + escapar(edificio.getText()) + ". Puerta: " + escapar(puerta.getText()) + "<br>" +
                "Municipio: " + escapar(municipio.getText()) + " (" + escapar(cp.getText()) + ")<br>";

        new SendMail(AppConfig.USER_MAIL, AppConfig.PASS_MAIL).execute(
                new SendMail.Mail(
                        AppConfig.USER_MAIL, AppConfig.USER_MAIL, "Notificación solicitud nuevo usuario", contenido
                )
        );
        // Shown as soon as execute returns, whatever the outcome of the send.
        Toast.makeText(this, "Se ha enviado la solicitud. Pronto nos pondremos en contacto contigo." , Toast.LENGTH_LONG).show();
    }

    /**
     * Escapes HTML so typed text cannot change the mail's markup; for example, "A&B <x>" becomes
     * "A&amp;B &lt;x&gt;". A null value becomes the text "null".
     */
    private static String escapar(CharSequence texto) {
        return TextUtils.htmlEncode(String.valueOf(texto));
    }
}
