package SolnoBex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Roda numa JVM nova (surefire: um fork por classe): a Instância é o primeiro valor lido.
 */
public class ModApoioInstanciaTest {

    @Test
    public void instanciaInformadaAntesDeQualquerLeituraDefineAmbienteEConexao() throws Exception {
        ModApoio.setInstanciaAtual("CAD");
        assertEquals("DESENVOLVIMENTO", ModApoio.getAmbienteAtual());
        assertEquals("CAOWNER", ModApoio.getOwnerBD());
        assertEquals("jdbc:oracle:thin:@localhost:1521:CAD", ModApoio.getStringJDBC());
        assertEquals("ca_cad", ModApoio.getLoginConexaoComBD());
    }
}
