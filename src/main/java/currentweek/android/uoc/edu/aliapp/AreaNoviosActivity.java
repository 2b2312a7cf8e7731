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
 * Actividad de la sección de novios
 */
public class AreaNoviosActivity extends AppCompatActivity {

    // Variables compartidas
    private static final String TIPO_LISTA = "TIPO_LISTA";

    /**
     * These values must match the cases in ArticuloActivity's switch exactly, or that screen
     * treats the list as out of stock.
     */
    private static final String PEDIDA = "PEDIDA";
    private static final String ALIANZA = "ALIANZA";

    // OnCreate de la actividad, establecemos un botón de navegación a la actividad previa y le cambiamos el título
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seccion_novios);

        // Enabling the up arrow is what makes android.R.id.home reach onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Área de novios");
    }

    // Devolvemos un intent de esta misma actividad
    public static Intent makeIntent(Context context) {
        return new Intent(context, AreaNoviosActivity.class);
    }

    // En el menú superior añadimos los elementos que están en la capa res/menu/menu_superior.xml
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    // En el método siguiente indicamos lo que tiene que hacer cada elemento del menú al hacer clic sobre él
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent intent;

        switch(id) {
            case R.id.action_settings_home:
                // This screen is not finished here, so Back from the main screen returns to it.
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
            case R.id.action_settings:
                // The login flag is cleared before navigating. finish() then drops this screen so
                // Back cannot return to it.
                MainActivity.session.setLogin(false);
                Toast.makeText(this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                intent = MainActivity.makeIntent(this);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings_favoritos:
                Log.d("favoritos", "Ver favoritos");
                intent = FavoritosActivity.makeIntent(this);
                startActivity(intent);
                return true;
            case android.R.id.home:
                // Botón "atrás" de la action bar; volvemos a la actividad anterior
                Log.i("ActionBar", "Atrás!");
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
    *  MÉTODOS PARA GESTIONAR LOS CLICKS DE LOS BOTONES
    */

    // Método que nos lleva al "Tira tu Ramo"
    public void irTiraRamo(View v) {
        Intent i = TiraTuRamoActivity.makeIntent(this);
        startActivity(i);
    }

    // Método que nos lleva al catálogo de pedida
    public void irCatalogoPedida(View v) {
        Intent i = ArticuloActivity.makeIntent(this);

        // ArticuloActivity reads the TIPO_LISTA extra to pick the category and uses it as the
        // screen title.
        i.putExtra(TIPO_LISTA, PEDIDA);

        startActivity(i);
    }

    // Método que nos lleva al catálogo de alianzas
    public void irCatalogoAlianzas(View v) {
        Intent i = ArticuloActivity.makeIntent(this);

        // Same target screen as the pedida catalogue; only the TIPO_LISTA value differs.
        i.putExtra(TIPO_LISTA, ALIANZA);

        startActivity(i);
    }

    // Método que nos lleva al "Juega en Pareja"
    public void irJuegaEnPareja(View v) {
        Intent i = JuegaEnParejaInfoActivity.makeIntent(this);
        startActivity(i);
    }

    // Método que nos lleva al configurador "Diseña tu joya"
    public void irConfigurador(View v) {
        Intent i = DisenaTuJoyaInfoActivity.makeIntent(this);
        startActivity(i);
    }
}
