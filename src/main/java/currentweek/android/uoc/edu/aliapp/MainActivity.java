package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import model.AppConfig;
import model.AppController;
import model.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad principal: sin sesión muestra el formulario de login y con sesión el menú de inicio.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "Login";
    private static final String TIPO_CATALOGO = "TIPO_CATALOGO";

    // Sesión compartida por todas las actividades
    public static SessionManager session;
    // Indica si el próximo correo debe llevar adjunta la foto del diseño
    public static boolean fotoMail = false;

    private EditText email;
    private EditText password;
    private View formLogin;
    private View menuPrincipal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        session = new SessionManager(getApplicationContext());

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        formLogin = findViewById(R.id.formLogin);
        menuPrincipal = findViewById(R.id.menuPrincipal);

        mostrarPantalla();
    }

    // Devolvemos un intent de esta misma actividad
    public static Intent makeIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    // Muestra el menú de inicio si hay sesión iniciada y el formulario de login si no la hay
    private void mostrarPantalla() {
        boolean logueado = session.isLoggedIn();
        formLogin.setVisibility(logueado ? View.GONE : View.VISIBLE);
        menuPrincipal.setVisibility(logueado ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    // Sin sesión iniciada no se muestra el menú superior
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return session.isLoggedIn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings_home:
                // Ya estamos en el inicio
                return true;
            case R.id.action_settings:
                session.setLogin(false);
                Toast.makeText(this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                mostrarPantalla();
                return true;
            case R.id.action_settings_favoritos:
                Log.d("favoritos", "Ver favoritos");
                startActivity(FavoritosActivity.makeIntent(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Envía el e-mail y la contraseña al servidor; si son correctos guarda los datos del usuario
     * y muestra el menú de inicio, si no muestra el mensaje del servidor.
     */
    public void login(View view) {
        final String mail = email.getText().toString().trim();
        final String pass = password.getText().toString();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean("error")) {
                        session.setUserData(jObj);
                        session.setLogin(true);
                        mostrarPantalla();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error de login: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Parámetros de la petición de login
                Map<String, String> params = new HashMap<>();
                params.put("email", mail);
                params.put("password", pass);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    // Método que nos lleva al formulario de solicitud de usuario
    public void irSolicitarUsuario(View view) {
        startActivity(SolicitarUsuario.makeIntent(this));
    }

    // Método que nos lleva al área de novios
    public void irAreaNovios(View view) {
        startActivity(AreaNoviosActivity.makeIntent(this));
    }

    // Método que abre el catálogo cuyo tipo (NOVIOS, PADRINOS o RELOJES) lleva el botón en su tag
    public void irCatalogo(View view) {
        Intent i = CatalogoActivity.makeIntent(this);
        i.putExtra(TIPO_CATALOGO, (String) view.getTag());
        startActivity(i);
    }
}
