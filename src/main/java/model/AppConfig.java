/*
 * Holds app-wide settings as static fields: server endpoint addresses, the mail account and SMTP
 * settings, shop image and home addresses, fixed lists of category, brand and material names, and
 * a numeric table. Nothing here is computed, and other code reads these values directly.
 */
package model;

import java.util.Arrays;
import java.util.List;

public class AppConfig {
    // Server user login url
    public static String URL_LOGIN = "https://api.example/app/login/login.php";
    public static String URL_PRODUCTS = "https://api.example/app/login/products.php";
    public static String URL_TEST = "https://api.example/app/login/test.php";
    public static String URL_REGISTER = "https://api.example/app/login/registrar.php";
    public static String PASS_MAIL = "MAIL_PASSWORD_PLACEHOLDER";
    public static String USER_MAIL = "user@mail.example";
    public static String LOGO_JOYERIA = "https://shop.example/img/my-shop-logo-1495786399.jpg";
    public static String DEFAULT_URL = "https://shop.example";
    // Servidor de correo (SMTP) con el que SendMail envía los correos
    public static String MAIL_HOST = "smtp.mail.example";
    public static String MAIL_PORT = "587";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on any of these lists throws
     * UnsupportedOperationException. The final modifier fixes only the reference.
     */
    public static final List<String> C_NOVIOS = Arrays.asList("GEMELOS", "PINZA DE CORBATA", "ARTÍCULOS DE PELO", "COLGANTES", "PENDIENTES");
    public static final List<String> C_PADRINOS = Arrays.asList("ARTÍCULOS DE PELO", "COLGANTES", "PULSERAS", "GEMELOS", "PINZA DE CORBATA");
    public static final List<String> C_RELOJES = Arrays.asList("MONT BLANC", "GUCCI", "TISSOT", "SWAROVSKI", "JAGUAR", "MICHAEL KORS", "SWATCH", "CALVIN KLEIN", "FOSSIL", "SKAGEN", "FESTINA", "LOTUS", "VICEROY", "CASIO", "CALYPSO", "SANDOZ", "EMPORIO ARMANI", "ARMANI EXCHANGE", "GARMIN");
    public static final List<String> MATERIAL_ALIANZAS = Arrays.asList("ORO BLANCO", "ORO AMARILLO", "ORO BICOLOR");
    public static final List<String> MATERIAL_PEDIDA = Arrays.asList("ORO BLANCO", "ORO AMARILLO");
    /**
     * Holds twenty-seven float values in ascending order, each about 2 above the last. Here final
     * fixes only the array reference, not its elements.
     */
    public static final float medidasPermitidas[] = {96.252f, 98.268f, 100.283f, 102.299f, 104.315f, 106.268f, 108.283f, 110.299f, 112.315f, 114.331f, 116.346f, 118.299f, 120.315f, 122.331f, 124.346f, 126.362f, 128.378f, 130.394f, 132.346f, 134.362f, 136.378f, 138.394f, 140.409f, 142.425f, 144.378f, 146.394f, 148.409f};
}
