/*
 * Shows a test's outcome, taking the text and the product list from the static
 * JuegaEnParejaActivity.nuevoTest, so that test must hold its results before this screen opens.
 * The same list is handed to ArticuloActivity and shown in a three-column staggered grid by the
 * inner adapter. The adapter alternates item colours, loads photos with Picasso and opens
 * DetalleProductoActivity for a tapped item. volverAJugar returns to the test's info screen and
 * closes this one.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import model.Producto;

public class ResultadoTestActivity extends AppCompatActivity  {

    public final static String COD_RESULTADO = "COD_RESULTADO";


    private RecyclerView recyclerView;
    private ResultRecyclerViewAdapter adapter = null;
    private TextView lblResultado;
    private List<Producto> listaProductosResultado;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_test);

        getSupportActionBar().setTitle("Resultado");

        recyclerView = findViewById(R.id.recyclerViewResultado);

        lblResultado = findViewById(R.id.lblResultado);

        context = getApplicationContext();

        lblResultado.setText(JuegaEnParejaActivity.nuevoTest.getResultadoDefinitivo());

        listaProductosResultado = JuegaEnParejaActivity.nuevoTest.getListaProductosDefinitivos();
        // Hands the same list to ArticuloActivity before the grid is built.
        ArticuloActivity.setListaProductos(listaProductosResultado);

        adapter = new ResultRecyclerViewAdapter(listaProductosResultado);
        // Three columns filled vertically; items of different heights are packed without lining up
        // into rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    public class ResultRecyclerViewAdapter extends RecyclerView.Adapter<ResultRecyclerViewAdapter.ViewHolder> {

        /**
         * Holds the list given to the constructor. Both the item count and binding read it, so its
         * size must not change without notifying the adapter.
         */
        private List<Producto> mValues;

        public class ViewHolder extends RecyclerView.ViewHolder{
            public View mView;
            public ImageView mFoto;

            /**
             * Looks up the photo view once per inflated item, so binding does not search the view
             * tree each time.
             */
            public ViewHolder(View view){
                super(view);
                mView = view;
                mFoto = view.findViewById(R.id.fotoProducto);
            }
        }

        public ResultRecyclerViewAdapter(List<Producto> myDataset){
            mValues = myDataset;
        }

        @Override
        @NonNull
        public ResultRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            // Passing false for attachToRoot lets the RecyclerView add the view itself while still
            // using the parent's layout params.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_producto, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position){

            // Even positions get grey and odd ones black; for example, the item at position 3 is
            // black.
            if (position % 2 == 0) {
                holder.mView.setBackgroundColor(Color.parseColor("#595959"));
            }else{
                holder.mView.setBackgroundColor(Color.parseColor("#000000"));
            }

            Producto articulo = mValues.get(position);
            String urlFoto = articulo.getFoto();
            // No load is started when the URL is null or empty.
            if(urlFoto != null && !urlFoto.isEmpty()){
                Picasso.with(context).load(urlFoto).into(holder.mFoto);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DetalleProductoActivity.class);
                    // The position sent is 1-based, so the first item (position 0) is sent as 1.
                    i.putExtra(DetalleProductoActivity.CURRENT_POSITION, position+1);
                    startActivity(i);
                }
            });
        }



        @Override
        public int getItemCount(){
            return mValues.size();

        }
    }

    public static Intent makeIntent(Context context){
        return new Intent(context, ResultadoTestActivity.class);
    }

    /**
     * Reached from the layout. Finishing here keeps this result off the back stack once the info
     * screen is open.
     */
    public void volverAJugar(View view) {
        Intent intent = JuegaEnParejaInfoActivity.makeIntent(this);
        startActivity(intent);

        finish();
    }
}
