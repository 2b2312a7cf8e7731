package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppConfig;
import model.AppController;
import model.Producto;
import model.SQLiteHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad que muestra los productos de un tipo indicado a partir del extra de la intención anterior.
 */
public class ArticuloActivity extends AppCompatActivity {

    // Variables Compartidas
    private static final String PEDIDA = "PEDIDA";
    /**
     * Each value must equal, character for character, what callers put in the TIPO_LISTA extra,
     * including accents and spaces.
     */
    private static final String ALIANZA = "ALIANZA";
    private static final String PELO = "ARTÍCULOS DE PELO";
    private static final String PULSERAS = "PULSERAS";
    private static final String PINZA = "PINZA DE CORBATA";
    private static final String GEMELOS = "GEMELOS";
    private static final String PENDIENTES = "PENDIENTES";
    private static final String COLGANTES = "COLGANTES";
    // Marcas de relojes
    private static final String MONT_BLANC = "MONT BLANC";
    /**
     * Watch brands are sent to the API unchanged as the category. The other types are mapped to
     * lowercase category names in onCreate.
     */
    private static final String TISSOT = "TISSOT";
    private static final String GUCCI = "GUCCI";
    private static final String SWAROVSKI = "SWAROVSKI";
    private static final String MICHAEL_KORS = "MICHAEL KORS";
    private static final String SKAGEN = "SKAGEN";
    private static final String GARMIN = "GARMIN";
    private static final String JAGUAR = "JAGUAR";
    private static final String VICEROY = "VICEROY";
    private static final String CALVIN_KLEIN = "CALVIN KLEIN";
    private static final String CALYPSO = "CALYPSO";
    private static final String CASIO = "CASIO";
    private static final String SANDOZ = "SANDOZ";
    private static final String FESTINA = "FESTINA";
    private static final String FOSSIL = "FOSSIL";
    private static final String LOTUS = "LOTUS";
    private static final String EMPORIO_ARMANI = "EMPORIO ARMANI";
    private static final String ARMANI_EXCHANGE = "ARMANI EXCHANGE";
    private static final String TIPO_LISTA = "TIPO_LISTA";
    private static final String TAG = "Articulo Área Novios";

    // Lista compartida, accesible desde otras actividades
    public static List<Producto> listaProductos;
    private RecyclerView recyclerView;
    private String tipoLista;
    private String categoria; // Almacena el parámetro para llamar Api
    private SimpleItemRecyclerViewAdapter adapter = null;
    private TextView sinStockLbl;
    private boolean sinStock = false;
    private Context context;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articulo);

        // Añadir botón "atrás" en la actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listaProductos = new ArrayList<>();

        recyclerView = findViewById(R.id.listaArticulos);

        sinStockLbl = findViewById(R.id.lblSinStock);

        context = getApplicationContext();

        // Recuperamos el extra pasado por la intention
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, nothing is requested and the no-stock label keeps its layout default.
        if(bundle != null) {
            tipoLista = (String) bundle.get(TIPO_LISTA);
            Log.d("tipo recibido",tipoLista);

            switch(tipoLista) {
                case ALIANZA:
                    categoria = "alianza";
                    break;
                case PEDIDA:
                    categoria = "pedida";
                    break;
                case PELO:
                    categoria = "pelo";
                    break;
                case COLGANTES:
                    Log.d("tipo recibido","colgante");
                    categoria = "colgante";
                    break;
                case PULSERAS:
                    categoria = "pulsera";
                    break;
                case GEMELOS:
                    categoria = "gemelo";
                    break;
                case PINZA:
                    categoria = "pinza";
                    break;
                case PENDIENTES:
                    categoria = "pendientes";
                    break;
                default:
                    Log.d("tipo lista relojes", "tipo lista" + tipoLista);
                    if(tipoLista.equals(MONT_BLANC) || tipoLista.equals(GUCCI) || tipoLista.equals(TISSOT) ||
                            tipoLista.equals(SWAROVSKI) || tipoLista.equals(MICHAEL_KORS) ||
                            tipoLista.equals(SKAGEN) || tipoLista.equals(JAGUAR) || tipoLista.equals(VICEROY)
                            || tipoLista.equals(CALVIN_KLEIN) || tipoLista.equals(CALYPSO) ||
                            tipoLista.equals(CASIO) || tipoLista.equals(SANDOZ) ||
                            tipoLista.equals(FESTINA) || tipoLista.equals(FOSSIL) || tipoLista.equals(LOTUS)
                            || tipoLista.equals(EMPORIO_ARMANI) || tipoLista.equals(ARMANI_EXCHANGE)
                            || tipoLista.equals(GARMIN)) {
                        // Brand lists keep the received string as the category sent in the
                        // request.
                        categoria = tipoLista;
                        Log.d("tipo lista relojes", "tipo lista" + categoria);
                    } else
                        sinStock = true;
            }

            // Cambiar título de la activity del que especifica la intention anterior
            getSupportActionBar().setTitle(tipoLista);

            // Cargar la lista de productos con el método que hace una petición a la API con el extra de la intention anterior como parámetro.
            if(!sinStock) {
                // The database handler is created only when products are going to be loaded.
                db = new SQLiteHandler(getApplicationContext());
                obtenerProductos(categoria);
                // The label is hidden before the response arrives. On a network error it stays
                // hidden and only a toast is shown.
                sinStockLbl.setVisibility(View.GONE);
            } else {
                sinStockLbl.setVisibility(View.VISIBLE);
            }
        }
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
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
            case R.id.action_settings:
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


    // Devolvemos un intent de esta misma actividad
    public static Intent makeIntent(Context context) {
        return new Intent(context, ArticuloActivity.class);
    }


    // Función que llama a recyclerView para cargarse en la interfaz con el adaptador asociado.
    private void inicializarLista() {
        adapter = new SimpleItemRecyclerViewAdapter(listaProductos);
        // Three columns laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    // Función que va iterando dentro del JSONArray devuelto por la llamada del servicio, creando objetos con datos de los productos y cargándolos en la lista.
    private void cargarLista(JSONArray jArray) {
        String id, nombre, precio, descripcion, foto, material, tallaMin, tallaMax, stock, ref, url;
        try {
            // Each element must be a JSON object. A non-object element throws and ends the loop.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                nombre = json_data.getString("name");
                if (nombre == "null")
                    nombre = "";

                id = json_data.getString("id_product");

                descripcion = json_data.getString("description");
                if (descripcion == "null")
                    descripcion = "";

                material = json_data.getString("material");
                if (material == "null")
                    material = "";

                foto = json_data.getString("photo");
                if (foto == "null")
                    foto = "";

                // El campo "user" no se usa, pero debe estar presente en la respuesta
                json_data.getString("user");

                precio = json_data.getString("price");
                if (precio == "null")
                    precio = "";

                ref = json_data.getString("reference");
                if (ref == "null")
                    ref = "";

                tallaMin = json_data.getString("min_size");
                // Missing sizes default to "0", missing quantity to "1", and a missing url to
                // AppConfig.DEFAULT_URL. The other text fields default to "".
                if (tallaMin == "null")
                    tallaMin = "0";

                tallaMax = json_data.getString("max_size");
                if (tallaMax == "null")
                    tallaMax = "0";

                stock = json_data.getString("quantity");
                if (stock == "null")
                    stock = "1";

                url = json_data.getString("url");
                if (url == "null")
                    url = AppConfig.DEFAULT_URL;

                // Every product stores the mapped category of this request, not the type from its
                // own JSON.
                listaProductos.add(new Producto(id, nombre, precio, descripcion, categoria, foto, material, tallaMin, tallaMax, stock, ref, url));
            }
            // The adapter is attached only once, after all elements are parsed. An empty array
            // gives an empty grid without the no-stock label; an element that cannot be read
            // shows the label, as a body that is not a JSON array does.
            inicializarLista();
        } catch(Exception e) {
            e.printStackTrace();
            sinStockLbl.setVisibility(View.VISIBLE);
        }
    }

    // Función que hace la llamada al servicio para traer los productos y una vez recibe respuesta llama a la función que muestra la lista con los ítems del Catálogo:
    private void obtenerProductos(final String categoria) {
        String tag_string_req = "req_product";

        // POST whose only form parameter is "category", built in getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_PRODUCTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Product Response: " + response);

                try {
                    JSONArray jArray = new JSONArray(response);
                    cargarLista(jArray);
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // A body that is not a JSON array shows the no-stock label instead of a list.
                    sinStockLbl.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al obtener productos: " + error.getMessage());
                // The toast text is the Volley error message, which may be absent for some errors.
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Parámetros de la petición de productos
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", categoria);
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    // Clase adaptador que crea los viewHolders para cargar en la recyclerView la lista de contenido recibido de la API y llena los objetos del elemento con la información correspondiente. Hereda de RecyclerView.Adapter
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<Producto> mValues;

        public SimpleItemRecyclerViewAdapter(List<Producto> items) {
            // The adapter keeps the list reference it is given, not a copy. Later adds to that
            // list show only after a notify call.
            mValues = items;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_producto, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Rows alternate between a dark grey background (even positions) and black (odd
            // positions).
            if(position%2 == 0) {
                holder.mView.setBackgroundColor(Color.parseColor("#595959"));
            } else {
                holder.mView.setBackgroundColor(Color.parseColor("#000000"));
            }

            Producto articulo = mValues.get(position);

            String urlFoto = articulo.getFoto();
            // An empty or null photo is not loaded; Picasso is given null instead, which cancels a
            // recycled holder's earlier load and clears its image.
            if(urlFoto != null && !urlFoto.isEmpty())
                Picasso.with(context).load(urlFoto).into(holder.mFoto);
            else
                Picasso.with(context).load((String) null).into(holder.mFoto);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DetalleProductoActivity.class);
                    // The position is sent one-based. For example, the first item sends 1.
                    i.putExtra(DetalleProductoActivity.CURRENT_POSITION, position+1);
                    startActivity(i);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mView;
            public ImageView mFoto;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mFoto = view.findViewById(R.id.fotoProducto);
            }
        }
    }

    public static List<Producto> getListaProductos() {
        return listaProductos;
    }

    public static void setListaProductos(List<Producto> listaPro) {
        // Replacing the shared list does not change an adapter already created, which keeps its
        // own reference.
        listaProductos = listaPro;
    }
}
