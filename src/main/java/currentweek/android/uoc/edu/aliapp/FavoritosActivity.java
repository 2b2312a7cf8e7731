/*
 * Shows the user's favourite products, read from the local SQLite store, in a scrolling list.
 * onCreate builds the empty list and calls cargarFavoritos, which turns each database row into a
 * Producto and hands the list to the inner adapter. The adapter binds each row's name, price and
 * photo, and gives each row two click actions: open the product detail, or delete the favourite. A
 * delete goes through the same SQLiteHandler held in db, then relaunches this activity so the list
 * is rebuilt from the database. The action bar hides the logout and favourites items and handles the
 * home and up buttons.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Producto;
import model.SQLiteHandler;

/**
 * FavoritosActivity.class: Actividad encargada de mostrar la lista de los productos favoritos del usario
 * con SQLite
 */
public class FavoritosActivity extends AppCompatActivity {

    /**
     * Filled only by cargarFavoritos; the adapter keeps a reference to this same list rather than
     * its own copy.
     */
    private List<Producto> listaFavoritos;
    private String tipoLista;
    private RecyclerView recyclerView;
    private FavoritosActivity.SimpleItemRecyclerViewAdapterFavoritos adapter = null;
    /**
     * Application context, used by the adapter for Picasso loads, intents and toasts.
     */
    private Context context;
    /**
     * Created in cargarFavoritos and reused by the delete button, so cargarFavoritos must run
     * before any row can be clicked.
     */
    private SQLiteHandler db;

    public FavoritosActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        // Must exist before cargarFavoritos runs, because that method appends to it.
        listaFavoritos = new ArrayList<>();
        recyclerView = findViewById(R.id.listaFavoritos);

        //Obtenemos el contexto
        context = getApplicationContext();

        //Cargamos los campos a traves de los datos de SQLite
        cargarFavoritos();

        //Mostramos icono de atrás
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Método que monta el Intent de la activity correspondiente
     * @param context Context
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, FavoritosActivity.class);
    }

    /**
     * Método que carga los productos
     */
    private void cargarFavoritos(){

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        //Obtenemos los productos para mostrar
        List<HashMap<String, String>> productosBBDD = db.getFavoritos();
        // Each row is a map keyed by column name; HashMap.get gives null for any absent key, and
        // that null is passed into the Producto.
        for(HashMap<String, String> p:productosBBDD){
            String name = p.get("name");
            String id =p.get("id");
            String des = p.get("description");
            String cat = p.get("category");
            String photo = p.get("photo");
            String price = p.get("price");
            // Only id, name, price, description, category and photo come from the row; the
            // remaining constructor arguments are fixed literals ("", "0", "0", "1", "", "").
            listaFavoritos.add(new Producto(id, name, price, des, cat, photo,"","0", "0","1","",""));
        }

        // The list is already fully loaded here, so the adapter starts with every favourite and no
        // later notify call is needed.
        adapter = new SimpleItemRecyclerViewAdapterFavoritos(listaFavoritos);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        /*Ocultamos el botón de cerrar sesión*/
        MenuItem btnCerrarSesion = menu.findItem(R.id.action_settings);
        btnCerrarSesion.setVisible(false);
        //Ocultamos el botón de favoritos
        // Hidden in this screen because the user is already looking at favourites.
        MenuItem btnFav = menu.findItem(R.id.action_settings_favoritos);
        btnFav.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home opens MainActivity and leaves this activity on the back stack, while the up arrow
        // finishes this one and returns to whatever screen is below it.
        switch (id){
            //Si hemos pulsado sobre la home devolvemos a la activity principal
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(FavoritosActivity.this);
                startActivity(goHome);
                return true;

            //Si el botón pulsado es la flecha de atrás
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                finish();
                return true;
        }
        // Any other item is passed to the superclass, which returns false if it does not handle
        // it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adaptador necesario para encajar todos los elementos en la vista
     */
    public class SimpleItemRecyclerViewAdapterFavoritos extends RecyclerView.Adapter<FavoritosActivity.SimpleItemRecyclerViewAdapterFavoritos.ViewHolder> {

        private  List<Producto> mValues;

        public SimpleItemRecyclerViewAdapterFavoritos(List<Producto> myDataset) {
            mValues = myDataset;
        }

        @Override
        @NonNull
        public FavoritosActivity.SimpleItemRecyclerViewAdapterFavoritos.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                                                      int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_favorito, parent, false);
            return new FavoritosActivity.SimpleItemRecyclerViewAdapterFavoritos.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final FavoritosActivity.SimpleItemRecyclerViewAdapterFavoritos.ViewHolder holder, final int position) {
            //Controlamos el color, si la fila es par le ponemos un colo u otro comparando el resto.
            if(position%2==0){
                holder.mView.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                holder.mView.setBackgroundColor(Color.parseColor("#ece6b6"));
            }

            final Producto item = mValues.get(position);
            holder.mTitulo.setText(item.getNombre());
            // The price string is shown as-is with a euro sign appended, so a stored "12.5" is
            // displayed as "12.5€".
            holder.mPrecio.setText(item.getPrecio()+"€");

            //Controlamos que venga la url como vacía o nula
            String urlFoto = item.getFoto();
            // A null or empty URL makes no image request for that row; Picasso is given null
            // instead, which cancels a recycled row's earlier load and clears its image.
            if((urlFoto != null ) && !urlFoto.isEmpty()){
                Picasso.with(context).load(urlFoto).into(holder.mFoto);
            }else{
                Picasso.with(context).load((String) null).into(holder.mFoto);
            }

            /*Evento que capta cual ha sido el elemento pulsado y solicita los datos al pulsar sobre el resultado*/
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from the application context, but started through the activity's
                    // startActivity, which is why no new-task flag is set.
                    Intent i = new Intent(context, DetalleProductoActivity.class);
                    Producto p = mValues.get(position);
                    // The detail screen is given only the product id under the "SEARCH_BY_ID" key,
                    // not the whole Producto.
                    i.putExtra(DetalleProductoActivity.CURRENT_ID, p.getId());
                    startActivity(i);
                }
            });

            //Eventos que capta cuando pulsamos sobre uno de los botones de la lista
            holder.btnEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the favourite from SQLite by product id; the in-memory list and the
                    // adapter are left unchanged.
                    db.deleteFav(mValues.get(position).getId());
                    Log.d("borrando en SQLite", "borrando");

                    Toast.makeText(context, "El elemento ha sido borrado de la lista", Toast.LENGTH_SHORT).show();
                    // The list is refreshed by starting a new instance of this activity and
                    // finishing the current one, so the new instance reloads the list from the
                    // database without the deleted row.
                    startActivity(FavoritosActivity.makeIntent(context));
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Holds the view lookups for one row so that findViewById runs only once per inflated row,
         * not on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mView;
            public ImageView mFoto;
            public TextView mTitulo;
            public TextView mPrecio;
            public Button btnEliminar;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mFoto = view.findViewById(R.id.fotoFavorito);
                mTitulo = view.findViewById(R.id.lblTituloCatalogo);
                mPrecio = view.findViewById(R.id.lblPrecioFavorito);
                btnEliminar = view.findViewById(R.id.btnEliminarFavorito);
            }
        }
    }
}
