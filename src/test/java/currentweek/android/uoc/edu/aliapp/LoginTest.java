package currentweek.android.uoc.edu.aliapp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    @Test
    public void startShowsLoginFormAndLoginShowsMenu() {
        MainActivity main = inicio();
        assertEquals(View.VISIBLE, main.findViewById(R.id.formLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menuPrincipal).getVisibility());
        entrar();
        assertEquals("Laura García Pérez", MainActivity.session.getUser());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        MainActivity main = login("laura@correo.example", "mal");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("El e-mail o la contraseña no son correctos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.formLogin).getVisibility());
    }
}
