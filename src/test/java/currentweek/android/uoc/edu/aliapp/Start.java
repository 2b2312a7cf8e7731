package currentweek.android.uoc.edu.aliapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import model.AppConfig;

/**
 * The start command (see README): the shop stand-in and GreenMail on 127.0.0.1, AppConfig pointed
 * at them, the manifest's launcher activity started as a phone does, and what its screen shows.
 */
public class Start extends AppTest {
    @Test
    public void start() {
        System.out.println("Shop API stand-in: " + shop.url() + "  mail: " + AppConfig.MAIL_HOST + ":" + AppConfig.MAIL_PORT);
        MainActivity main = inicio();
        System.out.println("== " + main.getTitle() + " ==");
        imprimir(main.getWindow().getDecorView());
    }

    static void imprimir(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof EditText) {
            System.out.println("[" + ((EditText) vista).getHint() + ": " + ((EditText) vista).getText() + "]");
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println((vista.isClickable() ? "(" : "") + ((TextView) vista).getText() + (vista.isClickable() ? ")" : ""));
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
        }
    }
}
