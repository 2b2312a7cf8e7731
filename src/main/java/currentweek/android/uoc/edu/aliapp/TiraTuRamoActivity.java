/*
 * Lets a logged-in user share the app, then mails the address entered here, prefilled from
 * MainActivity.session, so that a gift can be sent. When permisos is set, the button shares at
 * once; otherwise preguntarPermisos asks for the storage permission, and a grant in
 * onRequestPermissionsResult starts the share. tirarRamo loads the shop logo with Picasso, stores
 * it in MediaStore through getImageUri and offers an image-and-text share chooser, or a text-only
 * one on failure. The chooser's result reaches onActivityResult under COMPARTIR_APP. There
 * RESULT_OK sends the escaped user and address data through SendMail, and any other result shows a
 * warning.
 */
package currentweek.android.uoc.edu.aliapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

import model.AppConfig;
import model.SendMail;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class TiraTuRamoActivity extends AppCompatActivity {
    private EditText direccion;
    private EditText municipio;
    private EditText cp;
    private EditText edificio;
    private EditText numero;
    private EditText puerta;
    private Button btnTiraRamo;

    /**
     * The request codes keep the callbacks apart: 101 routes the permission reply to
     * onRequestPermissionsResult, and 102 routes the share chooser's result to onActivityResult.
     */
    private static final int PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * Checked on each button tap; once it is true, later taps share without going through the
     * permission check again.
     */
    private boolean permisos = false;
    private final static int COMPARTIR_APP = 102;
    private Context context;
    /**
     * Strong reference to the Picasso target of the latest load; each share replaces it.
     */
    private Target logo;

    private static final int SHARE_OTHER = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tira_tu_ramo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Tira tu ramo");


        direccion = findViewById(R.id.editDireccion);
        municipio = findViewById(R.id.editMunicipio);
        cp = findViewById(R.id.editCP);
        edificio = findViewById(R.id.editEdificio);
        numero = findViewById(R.id.editNumero);
        puerta = findViewById(R.id.editPuerta);

        // Prefills the address from the session. The user can edit it before sharing, and the mail
        // sent afterwards reads the edited fields, not the session.
        direccion.setText(MainActivity.session.getUserDireccion());
        municipio.setText(MainActivity.session.getUserMunicipio());
        cp.setText(MainActivity.session.getUserCP());
        edificio.setText(MainActivity.session.getUserEd());
        numero.setText(MainActivity.session.getUserNumero());
        puerta.setText(MainActivity.session.getUserPuerta());

        context = getApplicationContext();

        btnTiraRamo = findViewById(R.id.btnTiraRamo);
        btnTiraRamo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(permisos){
                    tirarRamo();
                }
                else{
                    preguntarPermisos();
                }
            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                finish();
                return true;

            case R.id.action_settings_favoritos:
                Log.d("favoritos", "Ver favoritos");
                Intent i = FavoritosActivity.makeIntent(this);
                startActivity(i);

                return true;

            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;

            // Logging out clears the session's login flag, returns to MainActivity and closes this
            // screen.
            case R.id.action_settings:
                MainActivity.session.setLogin(false);
                Toast.makeText(this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                Intent intent = MainActivity.makeIntent(this);
                startActivity(intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static Intent makeIntent(Context context ){
        return new Intent(context, TiraTuRamoActivity.class);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void preguntarPermisos() {
        // Runtime permissions exist only from Android 6.0 (API 23). Earlier versions grant them at
        // install, so the else branch shares at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) { //Comprobamos la version de Android
            int permisoEscritura = checkSelfPermission(WRITE_EXTERNAL_STORAGE);

            // Not yet granted: the system dialog is shown, and sharing waits for
            // onRequestPermissionsResult.
            if (permisoEscritura != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE);

            } else if (permisoEscritura == PackageManager.PERMISSION_GRANTED) {
                tirarRamo();
            }

            permisos = true;
        }
        else{
            permisos = true;
            tirarRamo();
        }
    }

    /**
     * Inserts the bitmap into MediaStore so other apps can read it through the returned content
     * URI. This relies on the storage permission requested above; when the gallery takes no
     * picture it returns null.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "image", null);
        return path == null ? null : Uri.parse(path);
    }


    private void adjuntarImagen(Uri img){
        // ACTION_SEND carries the content URI in EXTRA_STREAM along with the share text. The
        // chooser is started only when some app can handle the intent; otherwise nothing happens.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, img);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_share_tira_ramo));
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Compartir otras aplicaciones");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(chooser,COMPARTIR_APP);
        }
    }

    private void tirarRamo(){
        try{

            // Loads the logo asynchronously. On success the image and text are shared; on failure,
            // or when the gallery takes no picture, only the text is shared. Picasso holds its
            // Target weakly, so this screen keeps it in logo.
            Picasso.with( this )
                    .load( AppConfig.LOGO_JOYERIA )
                    .into( logo = new Target() {
                        @Override
                        public void onBitmapLoaded( final Bitmap bitmap, Picasso.LoadedFrom from ) {
                            if(bitmap != null){
                                // The logo is inserted into MediaStore in this callback, and a
                                // null URI falls back to the text-only share.
                                Uri img =  getImageUri(context, bitmap);
                                if(img != null) adjuntarImagen(img);
                                else onBitmapFailed(null);
                            }
                        }

                        @Override
                        public void onBitmapFailed( Drawable errorDrawable ) {
                            // Sin imagen, se comparte solo el texto
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_share_tira_ramo));
                            intent.setType("text/plain");
                            Intent chooser = Intent.createChooser(intent, "Compartir mediante otras aplicaciones");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(chooser, COMPARTIR_APP);
                            }
                        }

                        @Override
                        public void onPrepareLoad( Drawable placeHolderDrawable ) {}
                    } );
        }
        catch (Exception e){
            // Errors raised while starting the load are only logged, and the user sees no message.
            Log.d("tira tu ramo", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        // Only results for the share chooser are handled; other request codes are ignored.
        if (requestCode == COMPARTIR_APP) {
            // RESULT_OK depends on what the chooser and the chosen app report. Any other code
            // shows alerta_no_obsequio and sends no mail.
            if (resultCode == Activity.RESULT_OK) {

                MainActivity.fotoMail = false;

                // The session values and the edited address fields are all HTML-escaped before
                // they go into the body.
                String contenido = "El usuario " + escapar(MainActivity.session.getUser()) + " (" + escapar(MainActivity.session.getMail()) + ") acaba de compartir la app. <br>" +
                        "La dirección a la que se deberá enviar el obsequio es la siguiente: <br>" +
                        "Direccion: " + escapar(direccion.getText()) + ", " + escapar(numero.getText()) + ". <br>" +
                        "Edificio: " + escapar(edificio.getText()) + ". Puerta: " + escapar(puerta.getText()) + "<br>" +
                        "Municipio: " + escapar(municipio.getText()) + " (" + escapar(cp.getText()) + ")<br>";

                // Sent from and to AppConfig.USER_MAIL. The toast below follows right after
                // execute returns, whatever the send's outcome.
                new SendMail(AppConfig.USER_MAIL, AppConfig.PASS_MAIL).execute(
                        new SendMail.Mail(
                                AppConfig.USER_MAIL, AppConfig.USER_MAIL, getString(R.string.asunto_correo), contenido
                        )
                );

                Toast.makeText(this, R.string.alert_share_ok, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, R.string.alerta_no_obsequio, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Same escaping as the user request form; for example, a door typed as 3<A becomes 3&lt;A.
     */
    private static String escapar(CharSequence texto) {
        return TextUtils.htmlEncode(String.valueOf(texto));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array, as on an interrupted request, is handled like a
            // refusal: permisos is cleared, so the next tap goes through preguntarPermisos again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tirarRamo();
                permisos = true;
            }
            else{
                Toast.makeText(this,getString(R.string.alerra_permiso_almacenamiento), Toast.LENGTH_SHORT).show();
                permisos = false;
            }
        }
    }
}
