/*
 * Robolectric tests for the product detail screen: storing favourites, opening and deleting them
 * from the favourites list, sharing a product's photo and text, and the top menu. detalle opens
 * the first item of the pedida catalogue from the couples' area, so most tests start from the same
 * product. The titles, prices and references asserted here come from the product data the app is
 * served.
 */
package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import model.Producto;

public class FavoritosTest extends AppTest {

    /** The detail of the first product of the pedida list, reached from the couples' area. */
    DetalleProductoActivity detalle() {
        AreaNoviosActivity area = area();
        area.irCatalogoPedida(null);
        ArticuloActivity articulos = (ArticuloActivity) siguiente(area);
        // The first row of the pedida catalogue list is the product that most tests here use.
        fila(lista(articulos, R.id.listaArticulos, 2), 0).performClick();
        return (DetalleProductoActivity) siguiente(articulos);
    }

    @Test
    public void starStoresOnceThenFavouritesListOpensAndDeletes() {
        DetalleProductoActivity detalle = detalle();
        detalle.findViewById(R.id.btnFavorito).performClick();
        assertEquals("Insertado a favoritos", ShadowToast.getTextOfLatestToast());
        // A second tap on the star does not store the product twice; the toast says it was already
        // there.
        detalle.findViewById(R.id.btnFavorito).performClick();
        assertEquals("El producto ya se encontraba en favoritos", ShadowToast.getTextOfLatestToast());

        // The favourites entry of the options menu can be reached from the detail screen.
        shadowOf(detalle).clickMenuItem(R.id.action_settings_favoritos);
        FavoritosActivity favoritos = (FavoritosActivity) siguiente(detalle);
        RecyclerView lista = lista(favoritos, R.id.listaFavoritos, 1);
        View fila = fila(lista, 0);
        assertEquals("ANILLO DE PEDIDA SOLITARIO", ((TextView) fila.findViewById(R.id.lblTituloCatalogo)).getText().toString());
        // Prices are shown with two decimals and the euro sign.
        assertEquals("890.00€", ((TextView) fila.findViewById(R.id.lblPrecioFavorito)).getText().toString());

        // A favourite opens a new detail screen that loads its product, so the title is waited for
        // rather than read at once.
        fila.performClick();
        DetalleProductoActivity porId = (DetalleProductoActivity) siguiente(favoritos);
        esperar(() -> texto(porId, R.id.tituloDetalle).equals("ANILLO DE PEDIDA SOLITARIO"));
        // The description begins with the product's reference.
        assertTrue(texto(porId, R.id.descripcionDetalle).startsWith("REF-103"));

        // Deleting finishes the favourites screen and starts it again, and the new one lists no
        // rows.
        fila.findViewById(R.id.btnEliminarFavorito).performClick();
        assertTrue(favoritos.isFinishing());
        lista(siguiente(favoritos), R.id.listaFavoritos, 0);
    }

    @Test
    public void shareSendsPhotoAndTextAfterPermission() throws Exception {
        conAppParaCompartir();
        DetalleProductoActivity detalle = detalle();
        detalle.findViewById(R.id.btnCompartirDetalle).performClick();
        responderPermiso(detalle, true);
        Intent envio = compartido(detalle);
        // The share text is built from the product's title, material and price.
        assertEquals("Mira esta joya: ANILLO DE PEDIDA SOLITARIO - ORO BLANCO (890.00€).", envio.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(envio.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutGallerySendsTextAlone() throws Exception {
        conAppParaCompartir();
        sinGaleria();
        DetalleProductoActivity detalle = detalle();
        detalle.findViewById(R.id.btnCompartirDetalle).performClick();
        responderPermiso(detalle, true);
        Intent envio = compartido(detalle);
        // Without the gallery, the text is the fixed string resource and no image is attached.
        assertEquals(detalle.getString(R.string.texto_share_tira_ramo), envio.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutPhotoSendsTextAloneAndRefusedPermissionSaysSo() throws Exception {
        conAppParaCompartir();
        Producto sinFoto = new Producto("9", "ANILLO", "10", "DESC", "pedida", "http://127.0.0.1:1/no.png", "", "0", "0", "1", "R", "");
        // Replacing the static product list lets the detail screen open on this hand-built product
        // without going through the catalogue screen.
        ArticuloActivity.setListaProductos(Collections.singletonList(sinFoto));
        DetalleProductoActivity detalle = (DetalleProductoActivity) abrir(
                new Intent(app, DetalleProductoActivity.class).putExtra("CURRENT_POSITION", 1));
        detalle.findViewById(R.id.btnCompartirDetalle).performClick();
        // A refused permission shows a toast and sends nothing; tapping again asks once more.
        responderPermiso(detalle, false);
        assertEquals(detalle.getString(R.string.alerra_permiso_almacenamiento), ShadowToast.getTextOfLatestToast());
        detalle.findViewById(R.id.btnCompartirDetalle).performClick();
        responderPermiso(detalle, true);
        Intent envio = compartido(detalle);
        assertEquals(detalle.getString(R.string.texto_share_tira_ramo), envio.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void topMenuGoesHomeOpensFavouritesAndLogsOut() {
        DetalleProductoActivity detalle = detalle();
        // The home item opens MainActivity on its menu, and that screen's own menu also reaches
        // the favourites.
        shadowOf(detalle).clickMenuItem(R.id.action_settings_home);
        MainActivity home = (MainActivity) siguiente(detalle);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuPrincipal).getVisibility());
        shadowOf(home).clickMenuItem(R.id.action_settings_favoritos);
        assertTrue(siguiente(home) instanceof FavoritosActivity);

        // The logout item finishes the detail screen and returns to MainActivity with the login
        // form shown and the menu hidden.
        shadowOf(detalle).clickMenuItem(R.id.action_settings);
        assertTrue(detalle.isFinishing());
        MainActivity login = (MainActivity) siguiente(detalle);
        assertEquals(View.VISIBLE, login.findViewById(R.id.formLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.menuPrincipal).getVisibility());
    }
}
