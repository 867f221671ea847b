/*
 * Publishes two DBCP pools with ServidorJEE.publicarPool and switches Main between pooled and
 * direct connections. Idle and active counts show that each session returns its connection.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.Test;

import jee.ServidorJEE;

public class PoolConexoesTest {

    private static void sessao() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        assertEquals("S", ca.autenticarChave("ABCD"));
        assertEquals(1, ca.getCorp().DadosCorporativosUsuario("ABCD").size());
    }

    @Test
    public void conexoesDoPoolDoServidor() throws Exception {
        BasicDataSource pool = ServidorJEE.publicarPool("jdbc/ControleAcessoCAD");
        BasicDataSource outro = ServidorJEE.publicarPool("jdbc/OutroPool");

        // With pooling on, a full session leaves one idle connection in jdbc/ControleAcessoCAD and
        // none in use.
        Main.UsarPoolConexoes("S");
        sessao();
        assertEquals(1, pool.getNumIdle());
        assertEquals(0, pool.getNumActive());

        // A blank pool name is refused with "N". A valid one redirects the next session to the
        // other pool.
        assertEquals("N", Main.DefinirNomePoolConexoes(" "));
        assertEquals("S", Main.DefinirNomePoolConexoes("jdbc/OutroPool"));
        sessao();
        assertEquals(1, outro.getNumIdle());

        Main.DefinirNomePoolConexoes("jdbc/SemPool");
        // A name with nothing published makes the factory itself fail with the pool error.
        SessaoTest.recusa(() -> Main.createObjectSistema("SISA"), "Erro ao utilizar o Pool de Conexões");

        Main.UsarPoolConexoes("N");
        sessao();
        // After per-object ComPoolConexoes("S"), the next factory call is refused with the pool
        // error while the name is still jdbc/SemPool.
        Main.createObjectSistema("SISA").ComPoolConexoes("S");
        SessaoTest.recusa(() -> Main.createObjectSistema("SISA"), "Erro ao utilizar o Pool de Conexões");
        assertEquals(0, pool.getNumActive() + outro.getNumActive());
    }
}
