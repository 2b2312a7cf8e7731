/*
 * Lets the user pick a ring size with a seek bar and enter two names, then moves on to the second
 * design step. Each size is shown by rebuilding a Lienzo view from a pixel value that is half of
 * the allowed measure. onCreate draws the first size, which is index 0 and shown as 8, and wires
 * the seek bar. Each progress change replaces the drawn Lienzo and records the index in
 * sizeAlianza, which irSegundoConfiguradorAlianza later reads. The options menu handles back,
 * favourites, home and logout through MainActivity.session.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import model.Alianza;
import model.AppConfig;
import model.Lienzo;

public class MedidorAlianzaActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen. A new Alianza replaces it at the end of every onCreate,
     * and it is only filled when the user moves on.
     */
    public static Alianza alianza;
    private RelativeLayout layoutAlianza;
    private Lienzo lienzoAnillo;
    private TextView lblSize;
    private EditText nombre1;
    private EditText nombre2;
    /**
     * This is an index into AppConfig.medidasPermitidas, not the shown size. It stays 0 until the
     * seek bar moves, so moving on without touching the bar stores the first allowed measure.
     */
    private int sizeAlianza;
    private Context context;
    private SeekBar size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medidor_alianza);

        layoutAlianza = findViewById(R.id.layoutAlianza);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Diseña tu joya. Medidor I");

        context = getApplicationContext();
        // Half of the first allowed measure is converted from dp to pixels. For example, a measure
        // of 16 gives 8 dp, which is 16 px at density 2.0.
        float pxActual = dp2px(context.getResources(), AppConfig.medidasPermitidas[0]/2.0f);
        lienzoAnillo = new Lienzo(this, pxActual);
        layoutAlianza.addView(lienzoAnillo);


        lblSize = findViewById(R.id.lblSizeMedidor);
        // Matches index 0 of the seek bar, which is shown as size 8.
        lblSize.setText("Tamaño: 8");
        size = findViewById(R.id.seekBarMedidor);
        nombre1 = findViewById(R.id.nombre1);
        nombre2 = findViewById(R.id.nombre2);
        nombre1.setSelected(false);
        nombre2.setSelected(false);

        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int tallaMostrada = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // La talla mostrada empieza en 8
                // The shown size, not the raw index, is kept so onStopTrackingTouch shows the same
                // number as the last change.
                tallaMostrada = progresValue + 8;
                lblSize.setText(getString(R.string.lbl_size) + " " +tallaMostrada);

                // The seek bar's range must stay within medidasPermitidas, because progress
                // indexes the table directly.
                float pxActual = dp2px(context.getResources(), AppConfig.medidasPermitidas[progresValue]/2.0f);

                // The new ring replaces the one drawn before.
                layoutAlianza.removeView(lienzoAnillo);
                lienzoAnillo = new Lienzo(context, pxActual);
                layoutAlianza.addView(lienzoAnillo);

                // Progress 26 is the top of the range, shown as size 34 (26 + 8).
                if(progresValue == 26){
                    Toast.makeText(context, "No tenemos alianzas mayores. Lo sentimos", Toast.LENGTH_SHORT).show();
                }

                sizeAlianza = progresValue;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A touch that moves nothing still shows the current size when released.
                tallaMostrada = seekBar.getProgress() + 8;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lblSize.setText(getString(R.string.lbl_size) + " " + tallaMostrada);
            }
        });

        alianza = new Alianza();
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

            case R.id.action_settings:
                // Logging out clears the session's login flag, returns to MainActivity and closes
                // this screen.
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

    /**
     * Uses the display's density, so 1 dp becomes 1 px at density 1.0 and 3 px at density 3.0.
     */
    public static float dp2px(Resources resource, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
    }
    public static Intent makeIntent(Context context){
        return new Intent(context, MedidorAlianzaActivity.class);
    }

    /**
     * Called from the layout's button. It copies both names, the measure at the current index and
     * the index itself into the shared alianza before DisenaTuJoyaPaso2 is started.
     */
    public void irSegundoConfiguradorAlianza(View view) {
        alianza.setNombre1(nombre1.getText().toString());
        alianza.setNombre2(nombre2.getText().toString());
        alianza.setMedida(AppConfig.medidasPermitidas[sizeAlianza]);
        alianza.setMedidaInd(sizeAlianza);

        Intent intent = DisenaTuJoyaPaso2.makeIntent(this);
        startActivity(intent);
    }
}
