/*
 * Shows the information screen of the "Diseña tu joya" option, with the shared top menu for back,
 * home, logout and favourites, and opens MedidorAlianzaActivity when crearAlianza is called from
 * the layout. Other screens get an Intent to open it through makeIntent.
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
import android.widget.Toast;

/**
 * Menú para la GUI de la opción "Diseña tu joya"
 */
public class DisenaTuJoyaInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disena_tu_joya_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Diseña tu joya");
    }
    public static Intent makeIntent(Context context) {
        return new Intent(context, DisenaTuJoyaInfoActivity.class);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                finish();
                return true;
            // Home opens MainActivity but does not finish this screen, so it stays in the back
            // stack. Logout below does finish it.
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
            case R.id.action_settings:
                // Logging out only clears the login flag of the shared session kept in
                // MainActivity. Then it reopens MainActivity and closes this screen.
                MainActivity.session.setLogin(false);
                Toast.makeText(this,R.string.cerrar_sesion,Toast.LENGTH_SHORT).show();
                Log.d("sesion","Cerrando sesión...");
                Intent intent=MainActivity.makeIntent(this);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings_favoritos:
                Log.d("favoritos","Ver favoritos");
                Intent i = FavoritosActivity.makeIntent(this);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Método para iniciar la configuración de la alianza
     * @param view
     */
    public void crearAlianza(View view){
        // Starts the configuration steps. The View parameter is not read, so any clicked view
        // gives the same result.
        Intent intent=MedidorAlianzaActivity.makeIntent(this);
        startActivity(intent);
    }
}
