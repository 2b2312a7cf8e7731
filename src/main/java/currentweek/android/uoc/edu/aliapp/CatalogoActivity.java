package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import java.util.List;

import model.AppConfig;

/**
 * Actividad con el índice del catálogo de joyas
 */
public class CatalogoActivity extends AppCompatActivity {

    /**
     * The extra key and the three type values must match what the caller puts in TIPO_CATALOGO.
     */
    private final String TIPO_CATALOGO = "TIPO_CATALOGO";
    private final String PADRINOS = "PADRINOS";
    private final String NOVIOS = "NOVIOS";
    private final String RELOJES = "RELOJES";
    private List<String> listaOpcionesCatalogo;
    private RecyclerView recyclerView;
    private Context context;
    private String tipoCatalogo;
    private SimpleItemRecyclerViewAdapterCatalogo adapter = null; // ViewAdapter para la lista de items

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo);

        // Añadir botón "atrás" en la actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Recuperamos el extra pasado por la intention
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Lista de cadenas que recogerá las opciones a mostrar
        listaOpcionesCatalogo = AppConfig.C_PADRINOS;

        // Configurar recycler view donde se mostrará la lista de opciones del catálogo
        recyclerView = findViewById(R.id.listaCatalogo);
        context = getApplicationContext();

        // Two columns. The layout manager is set before any adapter so every branch below shares
        // it.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        if(bundle != null) {
            tipoCatalogo = (String) bundle.get(TIPO_CATALOGO);

            // Dependiendo del tipo de catálogo se rellenará la lista con unas opciones u otras
            switch (tipoCatalogo) {
                case PADRINOS:
                    listaOpcionesCatalogo = AppConfig.C_PADRINOS;
                    inicializarLista();
                    break;
                case NOVIOS:
                    listaOpcionesCatalogo = AppConfig.C_NOVIOS;
                    inicializarLista();
                    break;
                case RELOJES:
                    listaOpcionesCatalogo = AppConfig.C_RELOJES;
                    inicializarLista();
                    break;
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

    // Ocultamos la opción de cerrar sesión en esta actividad
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Assumes the inflated menu contains action_settings; findItem returns null otherwise.
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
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

    // Método que instancia la clase con el ViewAdapter propio para esta actividad y lo añade al recyclerView
    private void inicializarLista() {
        adapter = new SimpleItemRecyclerViewAdapterCatalogo(listaOpcionesCatalogo);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public static Intent makeIntent(Context context) {
        return new Intent(context, CatalogoActivity.class);
    }

    // Clase ViewAdapter que extiende RecyclerView.Adapter, para controlar los items mostrados en la lista de opciones
    public class SimpleItemRecyclerViewAdapterCatalogo
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapterCatalogo.ViewHolder> {

        private List<String> mValues;

        public SimpleItemRecyclerViewAdapterCatalogo(List<String> items) {
            mValues = items;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_catalogo, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            String item = mValues.get(position);
            holder.mTitulo.setText(item);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("tipo producto", mValues.get(position));
                    // Built with the application context but started from this activity, so the
                    // new screen joins this task normally.
                    Intent intent = ArticuloActivity.makeIntent(context);
                    // The key must equal ArticuloActivity's TIPO_LISTA. The option text is passed
                    // unchanged, so it must match one of that screen's constants or the list shows
                    // as out of stock.
                    intent.putExtra("TIPO_LISTA", mValues.get(position));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View mView;
            public TextView mTitulo;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mTitulo = view.findViewById(R.id.lblTituloCatalogo);
            }
        }
    }
}
