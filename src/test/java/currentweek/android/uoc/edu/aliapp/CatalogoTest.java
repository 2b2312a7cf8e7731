/*
 * Tests the catalogue path against the local shop server. Home buttons open each catalogue with
 * its number of options, and list types map to server categories. JSON nulls become defaults in
 * the list and in the detail, and network failures show toasts. The detail loads its image, the
 * online shop page and the shops screen.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import model.AppConfig;
import model.Producto;

public class CatalogoTest extends AppTest {

    ArticuloActivity articulos(String tipo) {
        // Opens the product list directly, with its type in the TIPO_LISTA extra, and skips the
        // catalogue screen.
        return (ArticuloActivity) abrir(ArticuloActivity.makeIntent(app).putExtra("TIPO_LISTA", tipo));
    }

    @Test
    public void homeMenuOpensEachCatalogueAndAnOptionOpensItsList() {
        MainActivity main = entrar();
        String[] tipos = {"NOVIOS", "PADRINOS", "RELOJES"};
        // Each catalogue must show as many rows as its AppConfig option list holds.
        int[] tamanos = {AppConfig.C_NOVIOS.size(), AppConfig.C_PADRINOS.size(), AppConfig.C_RELOJES.size()};
        View menu = main.findViewById(R.id.menuPrincipal);
        for (int i = 0; i < tipos.length; i++) {
            // Buttons are found by tag, the same string that irCatalogo passes on as the catalogue
            // type.
            Button boton = menu.findViewWithTag(tipos[i]);
            boton.performClick();
            CatalogoActivity catalogo = (CatalogoActivity) siguiente(main);
            lista(catalogo, R.id.listaCatalogo, tamanos[i]);
        }
        // Calling irCatalogo with the tagged button takes the same path as a tap.
        main.irCatalogo(menu.findViewWithTag("NOVIOS"));
        CatalogoActivity novios = (CatalogoActivity) siguiente(main);
        RecyclerView lista = lista(novios, R.id.listaCatalogo, 5);
        // Row 3 of the five couples' options is the pendants entry; tapping it opens their product
        // list, titled with the row's label.
        View colgantes = fila(lista, 3);
        assertEquals("COLGANTES", ((TextView) colgantes.findViewById(R.id.lblTituloCatalogo)).getText().toString());
        colgantes.performClick();
        ArticuloActivity articulos = (ArticuloActivity) siguiente(novios);
        assertEquals("COLGANTES", articulos.getSupportActionBar().getTitle());
        lista(articulos, R.id.listaArticulos, 2);
        // The no-stock label stays hidden when products have arrived.
        assertEquals(View.GONE, articulos.findViewById(R.id.lblSinStock).getVisibility());
        assertEquals("COLGANTE CORAZÓN", ArticuloActivity.getListaProductos().get(0).getNombre());
    }

    @Test
    public void eachTypeAsksForItsCategoryAndUnknownTypesHaveNoStock() {
        // Each pair holds the list type and the category that every returned product must carry;
        // for brand names the two are the same. The type also serves as the assertion message.
        String[][] casos = {{"ALIANZA", "alianza"}, {"PEDIDA", "pedida"}, {"ARTÍCULOS DE PELO", "pelo"},
                {"COLGANTES", "colgante"}, {"PULSERAS", "pulsera"}, {"GEMELOS", "gemelo"},
                {"PINZA DE CORBATA", "pinza"}, {"PENDIENTES", "pendientes"}, {"TISSOT", "TISSOT"}, {"CASIO", "CASIO"}};
        for (String[] caso : casos) {
            lista(articulos(caso[0]), R.id.listaArticulos, 2);
            for (Producto p : ArticuloActivity.getListaProductos()) assertEquals(caso[0], caso[1], p.getCategoria());
        }
        // A type that is not among the pairs gets no products, shown both by the empty list and by
        // the visible no-stock label.
        ArticuloActivity swatch = articulos("SWATCH");
        assertEquals(View.VISIBLE, swatch.findViewById(R.id.lblSinStock).getVisibility());
        assertEquals(0, ArticuloActivity.getListaProductos().size());
    }

    @Test
    public void listFillsJsonNullsWithDefaults() {
        lista(articulos("ALIANZA"), R.id.listaArticulos, 2);
        Producto completo = ArticuloActivity.getListaProductos().get(0);
        assertEquals("ORO BLANCO", completo.getMaterial());
        assertEquals("30", completo.getMaxSize());
        // The second product's JSON holds nulls: text fields become "", sizes become "0", the
        // quantity becomes "1" and the url becomes the shop's default address.
        Producto sinDatos = ArticuloActivity.getListaProductos().get(1);
        assertEquals("", sinDatos.getMaterial());
        assertEquals("", sinDatos.getDescripcion());
        assertEquals("0", sinDatos.getMinSize());
        assertEquals("0", sinDatos.getMaxSize());
        assertEquals("1", sinDatos.getQuantity());
        assertEquals(AppConfig.DEFAULT_URL, sinDatos.getUrl());
    }

    @Test
    public void networkErrorShowsToastAndLeavesTheStarIdle() {
        // With the shop stopped, both the list request and the detail request fail.
        shop.stop();
        ArticuloActivity articulos = articulos("ALIANZA");
        esperar(() -> ShadowToast.shownToastCount() > 0);
        // A failed request is not reported as empty stock.
        assertEquals(View.GONE, articulos.findViewById(R.id.lblSinStock).getVisibility());
        DetalleProductoActivity detalle = (DetalleProductoActivity) abrir(
                new Intent(app, DetalleProductoActivity.class).putExtra("SEARCH_BY_ID", "104"));
        // The second toast comes from the detail's failed lookup by id.
        esperar(() -> ShadowToast.shownToastCount() == 2);
        detalle.findViewById(R.id.btnFavorito).performClick();
        // With no product loaded, the favourite star does nothing, not even a toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void detailFromListPositionShowsTheProductAndBuysOnline() {
        ArticuloActivity articulos = articulos("PEDIDA");
        fila(lista(articulos, R.id.listaArticulos, 2), 0).performClick();
        DetalleProductoActivity detalle = (DetalleProductoActivity) siguiente(articulos);
        assertEquals("ANILLO DE PEDIDA SOLITARIO", texto(detalle, R.id.tituloDetalle));
        // Description layout: the reference, a blank line, the name and material joined by " - ",
        // a blank line, then the price with a euro sign.
        assertEquals("REF-103\n\nANILLO DE PEDIDA SOLITARIO - ORO BLANCO\n\n890.00€", texto(detalle, R.id.descripcionDetalle));
        esperar(() -> ((ImageView) detalle.findViewById(R.id.imagenDetalle)).getDrawable() != null);
        detalle.comprar(null);
        WebView tienda = detalle.findViewById(R.id.tiendaWeb);
        assertEquals(View.VISIBLE, tienda.getVisibility());
        // comprar shows the web view on the product's shop page, built from the shop address and
        // the id 103.
        assertEquals(shop.url() + "tienda/103", shadowOf(tienda).getLastLoadedUrl());
        detalle.adquirirEnTienda(null);
        TiendasActivity tiendas = (TiendasActivity) siguiente(detalle);
        assertNotNull(tiendas.getSupportActionBar().getTitle());
    }

    @Test
    public void detailOfAProductWithAnEmptyPhotoShowsTheLogo() {
        // Empty as a reply's parser leaves it on the phone: a string of its own, not the literal.
        String vacia = new String("");
        Producto sinFoto = new Producto("9", "ANILLO", "10", "DESC", "pedida", vacia, "", "0", "0", "1", "R", "");
        ArticuloActivity.setListaProductos(Collections.singletonList(sinFoto));
        // CURRENT_POSITION picks the product out of the static list set just above; the wait
        // passes only once the image view holds a drawable.
        DetalleProductoActivity detalle = (DetalleProductoActivity) abrir(
                new Intent(app, DetalleProductoActivity.class).putExtra("CURRENT_POSITION", 1));
        esperar(() -> ((ImageView) detalle.findViewById(R.id.imagenDetalle)).getDrawable() != null);
    }

    @Test
    public void detailByIdFillsJsonNullsWithDefaults() {
        Intent porId = new Intent(app, DetalleProductoActivity.class).putExtra("SEARCH_BY_ID", "104");
        DetalleProductoActivity detalle = (DetalleProductoActivity) abrir(porId);
        esperar(() -> texto(detalle, R.id.tituloDetalle).length() > 0);
        assertEquals("ANILLO DE PEDIDA TRES PIEDRAS", texto(detalle, R.id.tituloDetalle));
        // For this product the middle line of the description layout comes out empty.
        assertEquals("REF-104\n\n\n\n1150.00€", texto(detalle, R.id.descripcionDetalle));
        detalle.comprar(null);
        // When the product has no url, buying online loads AppConfig.DEFAULT_URL.
        assertEquals(AppConfig.DEFAULT_URL, shadowOf((WebView) detalle.findViewById(R.id.tiendaWeb)).getLastLoadedUrl());
    }
}
