/*
 * Checks how ModApoio's static regional, environment and instance settings choose the JDBC URL,
 * login and pool name from the configuration file. Because this state is static, it carries over
 * between tests in the same JVM.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class ModApoioTest {

    @Before
    public void regionalPadrao() throws Exception {
        // This undoes the SP regional that trocaDeRegionalTrocaAConexao and
        // parametroAusenteNoArquivoEhErro leave behind.
        ModApoio.setRegionalAtual("RJ");
    }

    @Test
    public void padroesDoArquivo() throws Exception {
        assertEquals("RJ", ModApoio.getRegionalPadrao());
        assertEquals("DESENVOLVIMENTO", ModApoio.getAmbientePadrao());
        assertFalse(ModApoio.withLogOracle());
    }

    @Test
    public void instanciaDoAmbiente() throws Exception {
        // PRODUCAO maps to instance CAP, and the pool name is "jdbc/ControleAcesso" followed by
        // the instance.
        ModApoio.setAmbienteAtual("PRODUCAO");
        assertEquals("CAP", ModApoio.getInstanciaAtual());
        assertEquals("jdbc/ControleAcessoCAP", ModApoio.getNomePoolConexoes());
    }

    @Test
    public void instanciaDesconhecidaRecusadaSemPerderAInstanciaDoAmbiente() throws Exception {
        // An unknown instance, or CAP while the environment is DESENVOLVIMENTO, throws a
        // SecurityException quoting the name, and the current instance stays CAD.
        recusada("XYZ");
        ModApoio.setAmbienteAtual("DESENVOLVIMENTO");
        assertEquals("CAD", ModApoio.getInstanciaAtual());
        recusada("XYZ");
        recusada("CAP");
        assertEquals("CAD", ModApoio.getInstanciaAtual());
    }

    /**
     * fail throws AssertionError, which is not a SecurityException, so acceptance is not caught
     * here.
     */
    private void recusada(String instancia) throws Exception {
        try {
            ModApoio.setInstanciaAtual(instancia);
            fail("Instância aceita: " + instancia);
        } catch (SecurityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("\"" + instancia + "\""));
        }
    }

    @Test
    public void parametroAusenteNoArquivoEhErro() throws Exception {
        ModApoio.setRegionalAtual("SP");
        ModApoio.setAmbienteAtual("PRODUCAO");
        try {
            // SP with PRODUCAO has no owner entry, so the error names the missing "Owner de Banco
            // de Dados".
            ModApoio.getOwnerBD();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Owner de Banco de Dados"));
        }
    }

    @Test
    public void trocaDeRegionalTrocaAConexao() throws Exception {
        ModApoio.setAmbienteAtual("DESENVOLVIMENTO");
        assertEquals("jdbc:oracle:thin:@localhost:1521:CAD", ModApoio.getStringJDBC());
        assertEquals("jdbc/ControleAcessoCAD", ModApoio.getNomePoolConexoes());
        // An unknown code and a ';' list both give "N" and keep RJ. Only a single known regional
        // gives "S".
        assertEquals("N", Main.DefinirRegionalAPI("J"));
        assertEquals("N", Main.DefinirRegionalAPI("RJ;SP"));
        assertEquals("RJ", Main.RegionalAPI());
        assertEquals("S", Main.DefinirRegionalAPI("SP"));
        assertEquals("SP", Main.RegionalAPI());
        // After the environment is set again, instance, URL, login and pool all follow the SP
        // entry: CSP.
        ModApoio.setAmbienteAtual("DESENVOLVIMENTO");
        assertEquals("CSP", ModApoio.getInstanciaAtual());
        assertEquals("jdbc:oracle:thin:@localhost:1521:CSP", ModApoio.getStringJDBC());
        assertEquals("ca_csp", ModApoio.getLoginConexaoComBD());
        assertEquals("jdbc/ControleAcessoCSP", ModApoio.getNomePoolConexoes());
    }
}
