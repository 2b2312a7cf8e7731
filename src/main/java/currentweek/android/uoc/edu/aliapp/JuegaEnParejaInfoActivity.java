/*
 * Introductory screen of the couples game: its only action button opens JuegaEnParejaActivity,
 * which does the server lookup and the questions. It also has the same top menu as the game
 * screen, with back, logout, favorites and home.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class JuegaEnParejaInfoActivity extends AppCompatActivity{

    private Button btnJugar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juega_en_pareja_info);

        //Poner la flecha para ir atrás y el título
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Juega en pareja");

        context = getApplicationContext();

        btnJugar = findViewById(R.id.btnAccederJuego);

        // This screen is not finished, so leaving the game returns here.
        btnJugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is enough because the intent only names the target
                // class.
                Intent intent = JuegaEnParejaActivity.makeIntent(context);
                startActivity(intent);
            }
        });



    }

    //Devuelve un Intent a esta Activity, útil porque no hacen falta parámetros para empezar esta Activity
    public static Intent makeIntent(Context context){
        return new Intent(context, JuegaEnParejaInfoActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    //Método que se ejecuta cuando se pulsan las opciones
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Back and logout finish this screen; favorites and home open another screen on top of it.
        switch (id) {
            // Id correspondiente al botón de ir atrás
            case android.R.id.home:
                Log.i("ActionBar","Atrás!");
                this.finish();
                return true;
            //Id del botón cerrar sesión
            case R.id.action_settings:
                //Cerrar sesión
                MainActivity.session.setLogin(false);
                Toast.makeText(JuegaEnParejaInfoActivity.this,R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion","Cerrando sesión...");
                Intent intent = MainActivity.makeIntent(JuegaEnParejaInfoActivity.this);
                startActivity(intent);
                finish();
                return true;

            //Id del botón ver mis productos favoritos
            case R.id.action_settings_favoritos:
                //Ver favoritos
                Log.d("favoritos","Ver favoritos");


                Intent i = FavoritosActivity.makeIntent(JuegaEnParejaInfoActivity.this);
                startActivity(i);

                return true;


            //Id del botón home
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(JuegaEnParejaInfoActivity.this);
                startActivity(goHome);

                return true;

            default:break;
        }

        return super.onOptionsItemSelected(item);
    }
}
