/*
 * Shows the shops screen under a fixed title with an up arrow, and answers the shared top menu: up
 * closes this screen, home opens the start screen, logout clears the shared session's login flag
 * and returns to the start screen, and favourites opens that list.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Actividad con las tiendas de la joyería
 */
public class TiendasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiendas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Nuestras tiendas");
    }

    /**
     * Explicit intent for this screen, for callers to pass to startActivity.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, TiendasActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; finishing returns to
            // whichever screen started this one.
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                finish();
                return true;
            case R.id.action_settings_home:
                startActivity(MainActivity.makeIntent(this));
                return true;
            // Logout starts a new start screen, so it can show the login form, and finishes this
            // one so that back does not return to it.
            case R.id.action_settings:
                MainActivity.session.setLogin(false);
                Toast.makeText(this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                startActivity(MainActivity.makeIntent(this));
                finish();
                return true;
            case R.id.action_settings_favoritos:
                Log.d("favoritos", "Ver favoritos");
                startActivity(FavoritosActivity.makeIntent(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
