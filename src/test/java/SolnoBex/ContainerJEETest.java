/*
 * Starts a Jetty server through ServidorJEE and posts form fields to /autenticar, returning the
 * response body as text. This checks container login end to end, including the LOG_AUTENTICA rows
 * it writes.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jee.ServidorJEE;

public class ContainerJEETest {

    private static Server servidor;

    @BeforeClass
    public static void iniciar() throws Exception {
        servidor = ServidorJEE.iniciar();
    }

    @AfterClass
    public static void parar() throws Exception {
        servidor.stop();
    }

    private static String autenticar(String chave, String senha) throws Exception {
        // The port is read from the running connector instead of being fixed.
        int porta = ((ServerConnector) servidor.getConnectors()[0]).getLocalPort();
        HttpURLConnection http = (HttpURLConnection) URI.create("http://localhost:" + porta + "/autenticar").toURL().openConnection();
        http.setDoOutput(true);
        try (OutputStream corpo = http.getOutputStream()) {
            // Key and password are URL-encoded so that reserved characters in them cannot split
            // the form fields.
            corpo.write(("sistema=SISA&chave=" + URLEncoder.encode(chave, "UTF-8") + "&senha=" + URLEncoder.encode(senha, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 response is read from the error stream, so its message comes back as the
        // result instead of getInputStream throwing.
        try (InputStream resposta = http.getResponseCode() == 200 ? http.getInputStream() : http.getErrorStream()) {
            return new String(resposta.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void autenticarNoContainerComLog() throws Exception {
        assertEquals("S", autenticar("abcd", "SenhaJEE#1"));
        assertEquals("N", autenticar("ABCD", "SenhaJEE#2"));
        assertEquals("S", autenticar("EXTERNO0001", "SenhaJEE#2"));
        // The 2-letter key is refused with a message before any container login, and it adds no
        // log row.
        assertEquals("Chave informada não corresponde a um tipo de chave interna ou externa.", autenticar("AB", "SenhaJEE#1"));
        // The container path logs "abcd" upper-cased as "ABCD" with METODO "JEE".
        assertEquals(Arrays.asList(Arrays.asList("ABCD", "S", "JEE"), Arrays.asList("ABCD", "N", "JEE"), Arrays.asList("EXTERNO0001", "S", "JEE")),
                BancoCA.consultar("SELECT CHAVE, SUCESSO, METODO FROM LOG_AUTENTICA ORDER BY ID"));
    }
}
