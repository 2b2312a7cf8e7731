/*
 * Second step of a ring designer. The user picks model, shape, material, finish, thickness and
 * size, and a preview image follows each choice. Every radio choice is written at once into the
 * shared MedidorAlianzaActivity.alianza object and then redrawn by actualizarImagen. The size
 * stays in this screen until irPaso3 copies it over and opens the next step. The activity can also
 * capture a camera photo into the gallery, recording its file in static fields, and share the
 * current design image with other apps once write-storage permission is settled.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The radio listeners are attached only after onCreate has set the defaults, so the programmatic
 * check calls there never fire them.
 */
public class DisenaTuJoyaPaso2 extends AppCompatActivity {

    private SeekBar size;
    /**
     * Raw seek bar progress, not the displayed size, which is progress plus 8. It reaches alianza
     * only in irPaso3.
     */
    private int sizeAlianza;
    private TextView lblSize;

    private ImageButton btnCompartir;
    /**
     * Gates the share button. When true, a click goes straight to compartirOtrasApps; otherwise it
     * goes through preguntarPermisos.
     */
    private boolean permisos = false;
    private static final int PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Drawable resource id of the design shown in the preview. compartirOtrasApps also loads it,
     * so sharing always sends the current design.
     */
    private int rutaImagenActual;

    /**
     * Holds 1, 2 or 3, set by opcionesEsSimple, opcionesEsDoble and opcionesEsTriple to the number
     * of sections of the chosen model.
     */
    private int esModelo = 1;

    private RadioGroup modeloRg;
    private RadioGroup formaRg;
    private RadioGroup materialRg;
    private RadioButton optMatSimple1;
    private RadioButton optMatSimple2;
    private RadioButton optMatDoble1;
    private RadioButton optMatDoble2;
    private RadioButton optMatDoble3;
    private RadioButton optMatTriple1;
    private RadioButton optMatTriple2;
    private RadioButton optMatTriple3;
    private RadioButton optMatTriple4;
    private RadioButton optMatTriple5;
    private RadioButton optAcSimple1;
    private RadioButton optAcSimple2;
    private RadioButton optAcSimple3;
    private RadioButton optAcDobleTriple;

    private RadioGroup acabadoRg;
    private RadioGroup grosorRg;
    private ImageView imageView;
    private Bitmap imageBitmap = null;

    /**
     * Gallery file path of the last captured photo, set in onActivityResult and readable from
     * other screens through the static field.
     */
    public static File finalFile;
    private final int REQUEST_PERMISSION_STORAGE_SAVE = 101;
    private final int REQUEST_TAKE_PHOTO = 110;

    private Context context;
    private Target disenio;

    /**
     * Set to true once a camera photo has been captured. Nothing in this class sets it back to
     * false.
     */
    public static boolean adjunto = false;
    private boolean variosMateriales = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disena_tu_joya);

        // The application context is used for Picasso and the gallery insert, so neither holds a
        // reference to this activity.
        context = getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Diseña tu joya II");

        imageView = findViewById(R.id.imagenActualDisenio);
        modeloRg  = findViewById(R.id.rgModelo);
        formaRg  = findViewById(R.id.rgForma);
        materialRg  = findViewById(R.id.rgMaterial);
        acabadoRg  = findViewById(R.id.rgAcabado);
        grosorRg  = findViewById(R.id.rgGrosor);

        optMatSimple1 = findViewById(R.id.optMatOB);
        optMatSimple2 = findViewById(R.id.optMatOA);
        optMatDoble1 = findViewById(R.id.optMatOBOA);
        optMatDoble2 = findViewById(R.id.optMatOBOR);
        optMatDoble3 = findViewById(R.id.optMatOBOB);
        optMatTriple1 = findViewById(R.id.optMatABA);
        optMatTriple2 = findViewById(R.id.optMatBAB);
        optMatTriple3 = findViewById(R.id.optMatRBR);
        optMatTriple4 = findViewById(R.id.optMatBRB);
        optMatTriple5 = findViewById(R.id.optMatABR);
        optAcSimple1 = findViewById(R.id.optAc1);
        optAcSimple2 = findViewById(R.id.optAc2);
        optAcSimple3 = findViewById(R.id.optAc3);
        optAcDobleTriple = findViewById(R.id.optAc4);

        lblSize = findViewById(R.id.lblSizePaso2);
        size = findViewById(R.id.sizeSeekBar);
        // The bar works in index steps and the shown size adds 8; for example, index 4 is shown as
        // size 12.
        size.setProgress(MedidorAlianzaActivity.alianza.getMedidaInd()); // En ambos se utiliza MedidorAlianzaActivity
        int medidaMostrada = MedidorAlianzaActivity.alianza.getMedidaInd() + 8;
        lblSize.setText(getString(R.string.lbl_size) + medidaMostrada);
        // Seeded from alianza so that irPaso3 writes back the same value when the bar is never
        // touched.
        sizeAlianza = MedidorAlianzaActivity.alianza.getMedidaInd();

        // Ruta imagen actual
        rutaImagenActual = R.mipmap.oa_red_sat;
        // Matches the defaults set just below, PIEZA UNICA, OA, REDONDEADO and SATINADO, which
        // actualizarImagen would also map to oa_red_sat.
        Picasso.with(context).load(rutaImagenActual).into(imageView);

        // Ponemos los elementos seleccionados por defecto a oro amarillo
        MedidorAlianzaActivity.alianza.setMaterial("OA");
        // Every time the screen is created, these defaults overwrite whatever alianza held for
        // material, finish, model, shape and thickness.
        materialRg.check(R.id.optMatOA);

        // Ponemos los elementos seleccionados por defecto a SATINADO
        MedidorAlianzaActivity.alianza.setAcabadoSelec("SATINADO");
        acabadoRg.check(R.id.optAc2);

        // Ponemos los elementos seleccionados por defecto a PIEZA UNICA
        MedidorAlianzaActivity.alianza.setModelo("PIEZA UNICA");
        modeloRg.check(R.id.optMod1);

        // Ponemos los elementos seleccionados por defecto a REDONDEADO
        MedidorAlianzaActivity.alianza.setForma("REDONDEADO");
        formaRg.check(R.id.optFor1);

        // Ponemos los elementos seleccionados por defecto a STANDARD
        MedidorAlianzaActivity.alianza.setIndGrosor("STANDARD");
        grosorRg.check(R.id.optGr1);

        // Funciones
        opcionesEsSimple();

        // Seekbar
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 0 and is filled by the first progress change or touch, before
            // onStopTrackingTouch reads it.
            int tallaMostrada = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // The displayed size, not the raw progress, is kept so onStopTrackingTouch can
                // redraw the same label.
                tallaMostrada = progresValue + 8;
                lblSize.setText(getString(R.string.lbl_size) + " " +  tallaMostrada);
                // Only the local copy changes while dragging; alianza keeps the old size until
                // irPaso3.
                sizeAlianza = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touch that moves nothing still shows the current size when released.
                tallaMostrada = seekBar.getProgress() + 8;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lblSize.setText(getString(R.string.lbl_size)  + " " + tallaMostrada);
            }
        });

        // Tipos de anillos    ---------------------------------------------------------------------
        modeloRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids with no case, such as the -1 a RadioGroup reports when cleared, leave the
                // model unchanged, but the preview is still redrawn.
                switch (i) {
                    case R.id.optMod1:
                        MedidorAlianzaActivity.alianza.setModelo("PIEZA UNICA");
                        // Switching model only changes which options are visible. The checked
                        // material and finish, and their values in alianza, stay as they were even
                        // when that option is now hidden.
                        opcionesEsSimple();
                        break;
                    case R.id.optMod2:
                        MedidorAlianzaActivity.alianza.setModelo("DOS SECCIONES");
                        opcionesEsDoble();
                        break;
                    case R.id.optMod3:
                        MedidorAlianzaActivity.alianza.setModelo("TRES SECCIONES");
                        opcionesEsTriple();
                        break;

                }
                // Redraws from all the values in alianza. Under DOS SECCIONES or TRES SECCIONES
                // the image ignores the material.
                actualizarImagen();
            }
        });

        // Formas  ---------------------------------------------------------------------
        formaRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Shape affects the preview only for PIEZA UNICA. Any value other than REDONDEADO
                // selects the square images there.
                switch (i) {
                    case R.id.optFor1:
                        MedidorAlianzaActivity.alianza.setForma("REDONDEADO");
                        break;
                    case R.id.optFor2:
                        MedidorAlianzaActivity.alianza.setForma("RECTO");
                        break;
                }
                actualizarImagen();
            }
        });

        // Materiales  ---------------------------------------------------------------------
        materialRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The code string stored here is what later steps read from alianza. Only OA and
                // OB change the preview, and only for PIEZA UNICA; the other codes leave the image
                // as it was.
                switch (i) {
                    case R.id.optMatOA:
                        MedidorAlianzaActivity.alianza.setMaterial("OA");
                        break;
                    case R.id.optMatOB:
                        MedidorAlianzaActivity.alianza.setMaterial("OB");
                        break;
                    case R.id.optMatOBOA:
                        MedidorAlianzaActivity.alianza.setMaterial("OBOA");
                        break;
                    case R.id.optMatOBOR:
                        MedidorAlianzaActivity.alianza.setMaterial("OBOR");
                        break;
                    case R.id.optMatOBOB:
                        MedidorAlianzaActivity.alianza.setMaterial("OBOB");
                        break;
                    case R.id.optMatABA:
                        MedidorAlianzaActivity.alianza.setMaterial("ABA");
                        break;
                    case R.id.optMatBAB:
                        MedidorAlianzaActivity.alianza.setMaterial("BAB");
                        break;
                    case R.id.optMatRBR:
                        MedidorAlianzaActivity.alianza.setMaterial("RBR");
                        break;
                    case R.id.optMatBRB:
                        MedidorAlianzaActivity.alianza.setMaterial("BRB");
                        break;
                    case R.id.optMatABR:
                        MedidorAlianzaActivity.alianza.setMaterial("ABR");
                        break;
                }

                // Runs after every material change, even when the new code has no matching image.
                actualizarImagen();
            }
        });

        // Acabado  ---------------------------------------------------------------------
        acabadoRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // These strings must match the case labels in actualizarImagen exactly, including
                // the spaces around the dash in SATINADO - PULIDO.
                switch (i) {
                    case R.id.optAc1:
                        MedidorAlianzaActivity.alianza.setAcabadoSelec("PULIDO");
                        break;
                    case R.id.optAc2:
                        MedidorAlianzaActivity.alianza.setAcabadoSelec("SATINADO");
                        break;
                    case R.id.optAc3:
                        MedidorAlianzaActivity.alianza.setAcabadoSelec("DIAMANTADO");
                        break;
                    case R.id.optAc4:
                        // This option is visible only for the two- and three-section models;
                        // opcionesEsSimple hides it.
                        MedidorAlianzaActivity.alianza.setAcabadoSelec("SATINADO - PULIDO");
                        break;
                }
                actualizarImagen();
            }
        });

        // Grosor ---------------------------------------------------------------------
        grosorRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.optGr1:
                        MedidorAlianzaActivity.alianza.setIndGrosor("STANDARD");
                        break;
                    case R.id.optGr2:
                        MedidorAlianzaActivity.alianza.setIndGrosor("MEDIANO");
                        break;
                    case R.id.optGr3:
                        MedidorAlianzaActivity.alianza.setIndGrosor("PREMIUM");
                        break;
                }
                actualizarImagen();
            }
        });

        // Botón compartir en otras Apps ---------------------------------------------------------------------
        btnCompartir = findViewById(R.id.btnCompartir);
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first click on Android 6 and later, preguntarPermisos has already set
                // permisos to true, so a later click shares directly unless a denial reset it.
                if(permisos) {
                    compartirOtrasApps();
                }
                else {
                    preguntarPermisos();
                }
            }
        });


        /// FIN ONCREATE
    }

    // Ir al siguiente paso Paso 3.
    public void irPaso3(View v) {
        // Only the size is written here; the other choices were stored in alianza as they were
        // made.
        MedidorAlianzaActivity.alianza.setMedidaInd(sizeAlianza);
        Intent i = DisenaTuJoyaPaso3.makeIntent(this);
        startActivity(i);
    }

    /**
     * Leaves visible the three two-material options and the combined satin-polish finish, and
     * hides the one-piece materials and the third single finish.
     */
    private void opcionesEsDoble() {
        esModelo = 2;

        optMatSimple1.setVisibility(View.GONE);
        optMatSimple2.setVisibility(View.GONE);

        optMatDoble1.setVisibility(View.VISIBLE);
        optMatDoble2.setVisibility(View.VISIBLE);
        optMatDoble3.setVisibility(View.VISIBLE);

        optMatTriple1.setVisibility(View.GONE);
        optMatTriple2.setVisibility(View.GONE);
        optMatTriple3.setVisibility(View.GONE);
        optMatTriple4.setVisibility(View.GONE);
        optMatTriple5.setVisibility(View.GONE);

        optAcSimple3.setVisibility(View.GONE);
        optAcDobleTriple.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse layout: two single-metal materials and the three plain finishes, with the
     * combined finish hidden.
     */
    private void opcionesEsSimple() {
        esModelo = 1;

        optMatSimple1.setVisibility(View.VISIBLE);
        optMatSimple2.setVisibility(View.VISIBLE);

        optMatDoble1.setVisibility(View.GONE);
        optMatDoble2.setVisibility(View.GONE);
        optMatDoble3.setVisibility(View.GONE);

        optMatTriple1.setVisibility(View.GONE);
        optMatTriple2.setVisibility(View.GONE);
        optMatTriple3.setVisibility(View.GONE);
        optMatTriple4.setVisibility(View.GONE);
        optMatTriple5.setVisibility(View.GONE);

        optAcSimple3.setVisibility(View.VISIBLE);
        optAcDobleTriple.setVisibility(View.GONE);
    }

    /**
     * Shows the five three-material options and, like the two-section model, swaps the third plain
     * finish for the combined one.
     */
    private void opcionesEsTriple() {
        esModelo = 3;

        optMatSimple1.setVisibility(View.GONE);
        optMatSimple2.setVisibility(View.GONE);

        optMatDoble1.setVisibility(View.GONE);
        optMatDoble2.setVisibility(View.GONE);
        optMatDoble3.setVisibility(View.GONE);

        optMatTriple1.setVisibility(View.VISIBLE);
        optMatTriple2.setVisibility(View.VISIBLE);
        optMatTriple3.setVisibility(View.VISIBLE);
        optMatTriple4.setVisibility(View.VISIBLE);
        optMatTriple5.setVisibility(View.VISIBLE);

        optAcSimple3.setVisibility(View.GONE);
        optAcDobleTriple.setVisibility(View.VISIBLE);
    }

    /**
     * Picks a preview by model, then by material and shape for PIEZA UNICA, then by finish. A
     * combination with no case keeps the previous rutaImagenActual; for example, PIEZA UNICA with
     * SATINADO - PULIDO still shows the image from before.
     */
    private void actualizarImagen() {
        // A switch on a null String throws NullPointerException, so model and finish must already
        // be set, as onCreate does.
        String tipo = MedidorAlianzaActivity.alianza.getModelo();
        switch (tipo) {
            case "PIEZA UNICA":
                switch (MedidorAlianzaActivity.alianza.getMaterial()) {
                    case "OA":
                        // Example: OB, REDONDEADO and PULIDO give ob_red_pul; the same choices
                        // with RECTO fall to the else branch and give ob_cua_pul.
                        if(MedidorAlianzaActivity.alianza.getForma() == "REDONDEADO") {
                            switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                                case "PULIDO":
                                    rutaImagenActual = R.mipmap.oa_red_pul;
                                    break;
                                case "SATINADO":
                                    rutaImagenActual = R.mipmap.oa_red_sat;
                                    break;
                                case "DIAMANTADO":
                                    rutaImagenActual = R.mipmap.oa_red_diamantado;
                                    break;
                            }
                        }
                        else {
                            switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                                case "PULIDO":
                                    rutaImagenActual = R.mipmap.oa_cua_pul;
                                    break;
                                case "SATINADO":
                                    rutaImagenActual = R.mipmap.oa_cua_sat;
                                    break;
                                case "DIAMANTADO":
                                    rutaImagenActual = R.mipmap.oa_cua_diamantado;
                                    break;
                            }
                        }
                        break;
                    case "OB":
                        if(MedidorAlianzaActivity.alianza.getForma() == "REDONDEADO") {
                            switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                                case "PULIDO":
                                    rutaImagenActual = R.mipmap.ob_red_pul;
                                    break;
                                case "SATINADO":
                                    rutaImagenActual = R.mipmap.ob_red_sat_2;
                                    break;
                                case "DIAMANTADO":
                                    rutaImagenActual = R.mipmap.ob_red_diamantado;
                                    break;
                            }
                        }
                        else {
                            switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                                case "PULIDO":
                                    rutaImagenActual = R.mipmap.ob_cua_pul;
                                    break;
                                case "SATINADO":
                                    rutaImagenActual = R.mipmap.ob_cua_sat;
                                    break;
                                case "DIAMANTADO":
                                    rutaImagenActual = R.mipmap.ob_cua_dia;
                                    break;
                            }
                        }
                        break;
                }
                break;
            // Two sections use one image set whatever the material or shape; only the finish,
            // covering all four values, selects the image.
            case "DOS SECCIONES":
                switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                    case "PULIDO":
                        rutaImagenActual = R.mipmap.bi_duo_pul;
                        break;
                    case "SATINADO":
                        rutaImagenActual = R.mipmap.bi_duo_sat;
                        break;
                    case "SATINADO - PULIDO":
                        rutaImagenActual = R.mipmap.bi_duo_satpul;
                        break;
                    case "DIAMANTADO":
                        rutaImagenActual = R.mipmap.bi_duo_dia;
                        break;
                }
                break;
            // Three sections have no DIAMANTADO case, so that finish keeps the previous image.
            case "TRES SECCIONES":
                switch (MedidorAlianzaActivity.alianza.getAcabadoSelec()) {
                    case "PULIDO":
                        rutaImagenActual = R.mipmap.bi_tri; // No existe en pulido
                        break;
                    case "SATINADO":
                        rutaImagenActual = R.mipmap.bi_tri_sat;
                        break;
                    case "SATINADO - PULIDO":
                        rutaImagenActual = R.mipmap.bi_tri_sat; // No existe en satinado-pulido
                        break;
                }
                break;
        }

        // Reloads even when the resource id did not change.
        Picasso.with(context).load(rutaImagenActual).into(imageView);
    }


    /**
     * Other screens build the intent to open this step through this method.
     */
    public static Intent makeIntent(Context context) {
        return new Intent (context, DisenaTuJoyaPaso2.class);
    }

    //Menú de arriba derecha
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    // Método para el comportamiento de las opciones de arriba derecha
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow and the three entries of menu_superior; unknown ids go to the
        // superclass.
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                // Finishing returns to the activity below, which keeps whatever was already
                // written into alianza.
                finish();
                return true;

            case R.id.action_settings:
                // Logs out through MainActivity's shared session object, then opens MainActivity
                // and closes this screen so that back does not return to it.
                MainActivity.session.setLogin(false);
                Toast.makeText(this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                Intent intent = MainActivity.makeIntent(this);
                startActivity(intent);
                finish();
                return true;

            // Favourites and home open on top without finishing this screen.
            case R.id.action_settings_favoritos:
                Log.d("favoritos", "Ver favoritos");
                Intent i = FavoritosActivity.makeIntent(this);
                startActivity(i);
                return true;

            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
        }

        // The superclass returns false for ids it does not handle.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, the form a layout click handler needs; the view itself is not used. It differs
     * from the private adjuntarImagen(Uri), which shares an image.
     */
    public void adjuntarImagen(View view){
        // No output file is given, so the camera app returns only a small bitmap inside the result
        // intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Iniciar actividad para capturar imagen.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Comprobar que la foto ha sido realizada
        if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            // Both static flags are set before the bitmap is read, so they are true even if the
            // steps below fail.
            DisenaTuJoyaPaso2.adjunto = true;
            MainActivity.fotoMail = true;
            // Without EXTRA_OUTPUT the capture result carries its bitmap in the data extra.
            imageBitmap = (Bitmap) data.getExtras().get("data");
            // Mostramos la imagen capturada en el imageview.
            imageView.setImageBitmap(imageBitmap);

            // The bitmap is inserted into MediaStore to get a content URI, and that URI is then
            // resolved to a file path for finalFile. When the gallery takes no picture there is
            // no file, and the quote goes without it.
            Uri tempUri = getImageUri(getApplicationContext(), imageBitmap);
            // CALL THIS METHOD TO GET THE ACTUAL PATH
            finalFile = tempUri == null ? null : new File(getRealPathFromURI(tempUri));

            Toast.makeText(this, "La imagen ha sido capturada correctamente", Toast.LENGTH_SHORT).show();
        }
    }

    // Compartir imagen en otras Apps
    public void compartirOtrasApps() {
        // Any exception raised while starting the load is only logged under the tag Detalle, and
        // the user sees nothing.
        try {
            // The shared image is the design resource in rutaImagenActual, not the captured photo.
            // Picasso holds its Target weakly, so this screen keeps it in disenio.
            Picasso.with(this).load(rutaImagenActual).into(disenio = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null bitmap ends the flow silently: nothing is shared and no text fallback
                    // runs.
                    if (bitmap != null) {
                        Uri img = getImageUri(context, bitmap);
                        // The design bitmap is saved into the gallery first, so other apps can
                        // receive it as a content URI; without it only the text is shared.
                        if (img != null) adjuntarImagen(img);
                        else onBitmapFailed(null);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Text-only fallback, used when the design fails to load or cannot be saved
                    // into the gallery.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_compartir_disenio));
                    intent.setType("text/plain");
                    Intent chooser = Intent.createChooser(intent, "Compartir mediante otras aplicaciones");
                    // The check runs on the base ACTION_SEND intent. When no app handles
                    // text/plain, nothing is started and no message is shown.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Nothing, or code You want to do when preparing to load
                }
            });
        } catch (Exception e) {
            Log.d("Detalle", e.toString() );
        }
    }

    /**
     * Inserts the bitmap into the device gallery and returns the content URI that insertImage
     * reports.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Each call adds a new entry to the device gallery with the title "image". insertImage
        // returns the new content URI as a String, or null when the gallery takes no picture.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "image", null);
        // Callers test for null: onActivityResult then stores no file, and compartirOtrasApps
        // falls back to text.
        return path == null ? null : Uri.parse(path);
    }

    // Get real path
    private String getRealPathFromURI(Uri uri) {
        // Queries all columns for the content URI and reads the DATA column, which holds the file
        // path, from the first row.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        // The cursor is closed right after this single read, before the path is returned.
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    // Preguntar por permisos
    private void preguntarPermisos() {
        // Check Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // On Android 6 and later, write access is checked at run time. The answer to a request
            // arrives later in onRequestPermissionsResult.
            int permisoEscritura = checkSelfPermission(WRITE_EXTERNAL_STORAGE);
            if (permisoEscritura != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // When access is already granted, the share starts now; otherwise it waits for the
            // permission callback.
            if (permisoEscritura == PackageManager.PERMISSION_GRANTED) {
                compartirOtrasApps();
            }
            // Set to true whether or not a request is pending; a denial in
            // onRequestPermissionsResult sets it back to false.
            permisos = true;
        } else {
            // Before Android 6, permissions are granted at install time, so sharing starts at
            // once.
            permisos = true;
            compartirOtrasApps();
        }
    }

    // Manage permisos
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    compartirOtrasApps();
                    permisos = true;
                } else {
                    Toast.makeText(this, getString(R.string.alerra_permiso_almacenamiento), Toast.LENGTH_SHORT).show();
                    // With permisos false, the next share click asks again through
                    // preguntarPermisos.
                    permisos = false;
                }
                return;
            }
        }
    }

    // Abre otras aplicaciones para compartir la información
    private void adjuntarImagen(Uri img) {
        // Sends the gallery URI of the design as the stream, together with the same share text
        // used by the text fallback.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, img);

        String textoCompartir = getString(R.string.texto_compartir_disenio);
        intent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
        // The image type lets the chooser offer apps that accept pictures; the text travels
        // alongside as EXTRA_TEXT.
        intent.setType("image/*");

        Intent chooser = Intent.createChooser(intent, "Compartir otras aplicaciones");
        // As in the fallback, the chooser is started only when some app can handle the image
        // intent; otherwise nothing happens.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(chooser);
        }
    }
}
