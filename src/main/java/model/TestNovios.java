/*
 * Runs a fixed quiz. The constructor builds six questions, each with six answers worth 2 to 7
 * points, plus five result texts, five groups of three products and five matching id strings, all
 * kept in parallel by index. A caller gathers answer points and passes the total, or two players'
 * totals, to comprobarResultados. That method picks a score band and stores that band's text,
 * products and ids in fields. The getters for the definitive result return those stored values, so
 * they only reflect a result after a call whose score fell inside a band.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestNovios {
    /**
     * Holds the five result texts in band order. Each starts with a newline, then a title line, a
     * blank line and the description, so a returned result is the whole text, not just the title.
     * Arrays.asList makes this list fixed-size.
     */
    private List<String> resultados = Arrays.asList(
            "\nCon diamante\n\nUn anillo de compromiso con mucho estilo. Se aleja del tradicional solitario, pues posee una " +
                    "combinación perfecta de elegancia, brillo y distinción. Perfectos para novias que sueñan con " +
                    "un enlace muy 'glam'.\n",
            "\nDiferente y singular\n\nUn anillo para novias que quieren alejarse completamente de lo tradicional y buscan una pieza que " +
                    "refleje su estilo personal. Anillos con aro abierto o con formas irregulares son ideales para ellas.\n",
            "\nLiso y sencillo\n\nSin piedras o formas que sobresalgan o llamen la atención en los anillos de compromiso es lo que buscan algunas " +
                    "novias. Para ellas lo mejor será un aro liso con alguna piedra o detalle plano.\n",
            "\nPiedra y toques de color\n\nUna joya que mezcla toques antiguos sin perder sofisticación. Ideal para " +
                    "novias que buscan detalles especiales y modernos.\n",
            "\nBohemio\n\nPara novias que se decantan por los detalles naturales y joyas muy originales. " +
                    "Por lo general, son piezas que incluyen alguna flor o rama con pedrería.\n"
    );

    /**
     * Holds the six questions built in the constructor, in a fixed-size list that getTest hands
     * out as is.
     */
    private List<PreguntaTest> test;
    /**
     * Product groups are indexed like resultados and idProductosRespuestas: index i in each list
     * belongs to the same result.
     */
    private List<List<Producto>> listaResultadosProductos = new ArrayList<>();
    /**
     * Stays null until comprobarResultados matches a band. A later call outside every band leaves
     * the previous value in place.
     */
    private String resultadoDefinitivo = null;
    /**
     * Starts as an empty list. After a match it is the very list stored in
     * listaResultadosProductos, not a copy, so changes made through the getter alter that stored
     * group.
     */
    private List<Producto> listaProductosDefinitivos = new ArrayList<>();

    private List<String> idProductosRespuestas = new ArrayList<>();
    /**
     * Holds the comma-separated product ids for the matched band, for example "12,13,14". It stays
     * empty until the first match.
     */
    private String idProductosResultadosRespuestas = "";

    /**
     * Everything is built eagerly here, so each instance owns its own questions, products and
     * lists, and instances share no state.
     */
    public TestNovios(){

        //Preguntas y defino sus posibles respuestas
        List<RespuestaTest> posRespuestas1 = new ArrayList<>();
        // In every question, answer points rise from 2 to 7 in list order, so a player answering
        // all six questions scores between 12 and 42.
        posRespuestas1.add(new RespuestaTest("Tradicional", 2));
        posRespuestas1.add(new RespuestaTest("Colorido", 3));
        posRespuestas1.add(new RespuestaTest("Silvestre", 4));
        posRespuestas1.add(new RespuestaTest("Sencillo", 5));
        posRespuestas1.add(new RespuestaTest("Flores Naturales", 6));
        posRespuestas1.add(new RespuestaTest("Romántica", 7));

        List<RespuestaTest> posRespuestas2 = new ArrayList<>();
        posRespuestas2.add(new RespuestaTest("Corte Sirena", 2));
        posRespuestas2.add(new RespuestaTest("Princesa", 3));
        posRespuestas2.add(new RespuestaTest("Algo diferente", 4));
        posRespuestas2.add(new RespuestaTest("Con volumen pero sin exagerar", 5));
        posRespuestas2.add(new RespuestaTest("Corte imperio", 6));
        posRespuestas2.add(new RespuestaTest("De corte recto", 7));

        List<RespuestaTest> posRespuestas3 = new ArrayList<>();
        posRespuestas3.add(new RespuestaTest("En una cita un fin de semana", 2));
        posRespuestas3.add(new RespuestaTest("Mientras paseabamos", 3));
        posRespuestas3.add(new RespuestaTest("Por la noche en una cena romántica", 4));
        posRespuestas3.add(new RespuestaTest("Mientras practicábamos nuestra actividad deportiva favorita", 5));
        posRespuestas3.add(new RespuestaTest("En un lugar especial para nosotros", 6));
        posRespuestas3.add(new RespuestaTest("Una sorpresa con amigos y familiares", 7));

        List<RespuestaTest> posRespuestas4 = new ArrayList<>();
        posRespuestas4.add(new RespuestaTest("Tacón y punta descubierta", 2));
        posRespuestas4.add(new RespuestaTest("Tacón tradicional cerrado", 3));
        posRespuestas4.add(new RespuestaTest("De color", 4));
        posRespuestas4.add(new RespuestaTest("Sandalias", 5));
        posRespuestas4.add(new RespuestaTest("Con algún detalle novedoso", 6));
        posRespuestas4.add(new RespuestaTest("Unas cuñas", 7));

        List<RespuestaTest> posRespuestas5 = new ArrayList<>();
        posRespuestas5.add(new RespuestaTest("Algo novedoso, una fiesta organizada de manera personalizada", 2));
        posRespuestas5.add(new RespuestaTest("Clásico, formal y elegante", 3));
        posRespuestas5.add(new RespuestaTest("Rústico", 4));
        posRespuestas5.add(new RespuestaTest("Vintage", 5));
        posRespuestas5.add(new RespuestaTest("Un banquete original", 6));
        posRespuestas5.add(new RespuestaTest("Una fiesta, pero lo más importante es que haya espacio suficiente para la familia y los amigos", 7));

        List<RespuestaTest> posRespuestas6 = new ArrayList<>();
        posRespuestas6.add(new RespuestaTest("A la moda, me gusta llevas las últimas tendencias", 2));
        posRespuestas6.add(new RespuestaTest("Clásico y formal", 3));
        posRespuestas6.add(new RespuestaTest("Algo diferente a lo común, tengo un estilo muy personal",4));
        posRespuestas6.add(new RespuestaTest("Prendas básicas con elementos de moda", 5));
        posRespuestas6.add(new RespuestaTest("Informal", 6));
        posRespuestas6.add(new RespuestaTest("Las tiendas de segunda mano son una muy buena opción", 7));

        // The order of questions here is the order getTest returns. Each question owns the answer
        // list built for it above.
        this.test = Arrays.asList(
                new PreguntaTest("¿Cómo te gustaría que fuera el ramo de la novia?", posRespuestas1),
                new PreguntaTest("¿Cómo te imaginas el vestido de novia?", posRespuestas2),
                new PreguntaTest("¿En qué lugar ha sido la pedida?", posRespuestas3),
                new PreguntaTest("¿Qué zapatos de novia crees que pegan más con el vestido que tienes en mente?", posRespuestas4),
                new PreguntaTest("¿Con qué estilo identificas tu ceremonia ideal?", posRespuestas5),
                new PreguntaTest("¿Cómo sueles vestir habitaulmente?", posRespuestas6)
        );

        //Productos posibles a obtener
        List<Producto> productos1 = new ArrayList<>();
        // Every product here has category alianza and an empty quantity. The min and max sizes are
        // the eighth and ninth arguments.
        productos1.add(new Producto("6", "ANILLOS DE COMPROMISO ORO BLANCO DIAMANTES - VS2 H", "905.00",
                "ANILLOS DE COMPROMISO ORO BLANCO DIAMANTES - VS2 H", "alianza",
                "https://shop.example/4314-thickbox_default/1.jpg", "ORO BLANCO", "12", "28",
                "", "JDL1-90067-20-9", "https://shop.example/joyas/anillos-de-compromiso-oro-blanco-diamantes-vs2-h-jdl1-90067-20-9-2916"));
        productos1.add(new Producto("7", "ANILLOS DE COMPROMISO ORO BLANCO DIAMANTES - VS2 H", "700.00",
                "ANILLOS DE COMPROMISO ORO BLANCO DIAMANTES - VS2 H", "alianza",
                "https://shop.example/4313-thickbox_default/1.jpg", "ORO BLANCO", "12", "21",
                "", "JDL1569/17-35", "https://shop.example/joyas/anillos-de-compromiso-oro-blanco-diamantes-vs2-h-jdl1569-17-35-2915"));
        productos1.add(new Producto("8", "ANILLOS DE COMPROMISO ORO BLANCO TRES DIAMANTES", "2516.00",
                "ANILLOS DE COMPROMISO ORO BLANCO TRES DIAMANTES", "alianza",
                "https://shop.example/4319-thickbox_default/1.jpg", "ORO BLANCO", "12", "20",
                "", "JDL0/S-1118-1", "https://shop.example/joyas/anillos-de-compromiso-oro-blanco-diamantes-jdl0-s-1118-1-2921"));
        // Each id string lists the ids of the three products just added, in order, so the two must
        // be changed together to stay in step.
        idProductosRespuestas.add("6,7,8");

        List<Producto> productos2 = new ArrayList<>();
        productos2.add(new Producto("9", "ALIANZAS ORO AMARILLO", "360.33",
                "ALIANZAS ORO AMARILLO - 3,5 MM", "alianza", "https://shop.example/18121-thickbox_default/1.jpg",
                "ORO AMARILLO", "12", "21", "", "DP501-BRI/W12",
                "https://shop.example/joyas/alianzas-oro-amarillo-n-12-35-mm-dp501-bri-w12-5826"));
        productos2.add(new Producto("10", "ALIANZAS ORO ROSA 10 DIAMANTE", "481.00",
                "ALIANZAS ORO ROSA 10 DIAMANTE", "alianza", "https://shop.example/17573-thickbox_default/1.jpg",
                "ORO BICOLOR", "13", "22", "", "DP608RD/W10",
                "https://shop.example/joyas/alianzas-oro-rosa-n-10-diamantes-dp608rd-w10-3016"));
        productos2.add(new Producto("11", "ALIANZAS ORO BICOLOR", "546.00",
                "ALIANZAS ORO BICOLOR - 10 - 6mm", "alianza", "https://shop.example/17602-thickbox_default/1.jpg",
                "ORO BICOLOR", "12", "18", "", "DP016A/W10",
                "https://shop.example/joyas/alianzas-oro-bicolor-n-10-6-mm-dp016a-w10-3675"));
        idProductosRespuestas.add("9,10,11");

        List<Producto> productos3 = new ArrayList<>();
        productos3.add(new Producto("12", "ALIANZAS ORO AMARILLO", "148.80",
                "ALIANZAS ORO AMARILLO - 8 - 3mm", "alianza",
                "https://shop.example/17556-thickbox_default/1.jpg", "ORO AMARILLO", "13", "23", "",
                "0003/W8", "https://shop.example/joyas/alianzas-oro-amarillo-n-8-3mm-0003-w8-3036"));
        productos3.add(new Producto("13", "ALIANZAS ORO BLANCO", "346.00",
                "ALIANZAS ORO BLANCO - 10 - 5mm", "alianza",
                "https://shop.example/17591-thickbox_default/1.jpg", "ORO BLANCO", "13", "23", "",
                "DP250B/W10", "https://shop.example/joyas/alianzas-oro-blanco-n-10-gr-5-mm-dp250b-w10-3668"));
        productos3.add(new Producto("14", "ALIANZAS ORO AMARILLO",
                "238.00", "ALIANZAS ORO AMARILLO - 8 - 3.5mm", "alianza",
                "https://shop.example/18586-thickbox_default/1.jpg", "ORO AMARILLO", "8", "33", "",
                "0074/W8", "https://shop.example/joyas/alianzas-oro-amarillo-n-8-35mm-0074-w8-5908"));
        idProductosRespuestas.add("12,13,14");

        List<Producto> productos4 = new ArrayList<>();
        productos4.add(new Producto("15", "ALIANZAS ORO BLANCO", "468.00",
                "ALIANZAS ORO BLANCO - 10 - 4mm", "alianza",
                "https://shop.example/17610-thickbox_default/1.jpg", "ORO BLANCO", "10", "28", "",
                "DP245B-B/W", "https://shop.example/joyas/alianzas-oro-blanco-n-10-4-mm-dp245b-b-w-5142"));
        productos4.add(new Producto("16", "ALIANZAS ORO ROSA", "575.00",
                "ALIANZAS ORO ROSA - 10 - 6mm", "alianza",
                "https://shop.example/17583-thickbox_default/1.jpg", "ORO BICOLOR", "10", "28", "",
                "DP927R/W10", "https://shop.example/joyas/alianzas-oro-rosa-n-10-6-mm-dp927r-w10-3013"));
        productos4.add(new Producto("17", "ALIANZAS ORO BICOLOR", "485.65",
                "ALIANZAS ORO BICOLOR - 10 - 5mm", "alianza",
                "https://shop.example/17599-thickbox_default/1.jpg", "ORO BICOLOR", "10", "28", "",
                "DP951/W10", "https://shop.example/joyas/alianzas-oro-bicolor-n-10-5-mm-dp951-w10-3685#/65-tamano-10"));
        idProductosRespuestas.add("15,16,17");

        List<Producto> productos5 = new ArrayList<>();
        productos5.add(new Producto("18", "ALIANZAS ORO BICOLOR", "232.50",
                "ALIANZAS ORO BICOLOR - 8 - 4mm", "alianza",
                "https://shop.example/17568-thickbox_default/1.jpg", "ORO BICOLOR", "8", "33", "",
                "4296/W8", "https://shop.example/joyas/alianzas-oro-bicolor-n-8-4mm-4296-w8-3037"));
        productos5.add(new Producto("19", "ALIANZAS ORO AMARILLO", "226.90",
                "ALIANZAS ORO AMARILLO - 8 - 4mm", "alianza",
                "https://shop.example/17579-thickbox_default/1.jpg", "ORO AMARILLO", "8", "33", "",
                "4108/W8", "https://shop.example/joyas/alianzas-oro-amarillo-n-8-4mm-4108-w8-3039"));
        productos5.add(new Producto("20", "ALIANZAS ORO AMARILLO", "296.65",
                "ALIANZAS ORO AMARILLO - 8 - 4mm", "alianza",
                "https://shop.example/17566-thickbox_default/1.jpg", "ORO AMARILLO", "8", "33", "",
                "3266/W8", "https://shop.example/joyas/alianzas-oro-amarillo-n-8-4mm-3266-w8-3033"));
        idProductosRespuestas.add("18,19,20");

        // Adding the groups in order 1 to 5 makes list indexes 0 to 4 match resultados and
        // idProductosRespuestas. Reordering any one of the three lists pairs a text with the wrong
        // products and ids.
        this.listaResultadosProductos.add(productos1);
        this.listaResultadosProductos.add(productos2);
        this.listaResultadosProductos.add(productos3);
        this.listaResultadosProductos.add(productos4);
        this.listaResultadosProductos.add(productos5);

    }

    /**
     * Both ends are inclusive: isBetween(24, 24, 35) and isBetween(35, 24, 35) are both true.
     */
    private static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }

    /**
     * Método que dependiendo de los puntos obtenidos en el test, te devuelve el resultado correspondiente
     * @param puntosTest los puntos conseguidios en el test
     * @return un String con el título de resultado correspondiente
     */
    public String comprobarResultados(int puntosTest){

        // The bands are contiguous and inclusive: 24-35, 36-47, 48-59 and 60-71 span 12 points
        // each, and 72-84 spans 13. A score of 50 falls in 48-59, which gives the third text,
        // products 12, 13 and 14, and the id string "12,13,14".
        if(isBetween(puntosTest, 24,35)){ //rango resultado 1
            this.resultadoDefinitivo = this.resultados.get(0);
            // Stores a reference to group 0, so the later getter returns the three products with
            // ids 6, 7 and 8.
            this.listaProductosDefinitivos = this.listaResultadosProductos.get(0);
            // All three fields are set before returning, so the getters agree with the returned
            // text.
            this.idProductosResultadosRespuestas = this.idProductosRespuestas.get(0);
            return  this.resultadoDefinitivo;
        }else if (isBetween(puntosTest, 36,47)){ //rango resultado 2
            this.resultadoDefinitivo = this.resultados.get(1);
            this.listaProductosDefinitivos = this.listaResultadosProductos.get(1);
            this.idProductosResultadosRespuestas = this.idProductosRespuestas.get(1);
            return  this.resultadoDefinitivo;
        }else if (isBetween(puntosTest, 48,59)){ //rango resultado 3
            this.resultadoDefinitivo = this.resultados.get(2);
            this.listaProductosDefinitivos = this.listaResultadosProductos.get(2);
            this.idProductosResultadosRespuestas = this.idProductosRespuestas.get(2);
            return  this.resultadoDefinitivo;
        }else if (isBetween(puntosTest, 60,71)){ //rango resultado 4
            this.resultadoDefinitivo = this.resultados.get(3);
            this.listaProductosDefinitivos = this.listaResultadosProductos.get(3);
            this.idProductosResultadosRespuestas = this.idProductosRespuestas.get(3);
            return  this.resultadoDefinitivo;
        }else if (isBetween(puntosTest, 72,84)) { //rango resultado 5
            this.resultadoDefinitivo = this.resultados.get(4);
            // The assignments here come in a different order from the other branches, but the
            // result is the same because the three fields are independent.
            this.idProductosResultadosRespuestas = this.idProductosRespuestas.get(4);
            this.listaProductosDefinitivos = this.listaResultadosProductos.get(4);
            return  this.resultadoDefinitivo;
        }else{
            return null;
        }
    }

    /**
     * Método que dependiendo de los puntos obtenidos en el test, te devuelve el resultado correspondiente
     * @param puntosJug1 jugador 1
     * @param puntosJug2 jugador 2
     * @return un String con el título de resultado correspondiente
     */
    public String comprobarResultados(int puntosJug1, int puntosJug2){
        // Two players each scoring 12 to 42 sum to 24 to 84, which is exactly the span of the
        // bands. For example, 20 and 30 give 50, the third result.
        int puntosTest = puntosJug1 + puntosJug2;
        // Delegates to the one-score version, so this call updates the same stored fields.
        return this.comprobarResultados(puntosTest);
    }

    public List<PreguntaTest> getTest() {
        return test;
    }

    /**
     * Returns the texts in band order, so index i is the text for the i-th band.
     */
    public List<String> getResultados() {
        return resultados;
    }

    /**
     * Returns null before any call to comprobarResultados matches a band.
     */
    public String getResultadoDefinitivo() {
        return resultadoDefinitivo;
    }

    public String getIdProductosResultadosRespuestas() {
        return idProductosResultadosRespuestas;
    }

    /**
     * Returns an empty list before the first match, and afterwards the stored group itself.
     */
    public List<Producto> getListaProductosDefinitivos() {
        return listaProductosDefinitivos;
    }
}
