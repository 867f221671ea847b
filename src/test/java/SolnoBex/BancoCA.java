package SolnoBex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Vector;

/** Reads the tables of the database stand-in (stubs/bancoca) the way a DBA would, through its own login. */
class BancoCA {

    static final String URL = "jdbc:oracle:thin:@localhost:1521:CAD";

    static Connection conectar() throws Exception {
        return DriverManager.getConnection(URL, "ca_cad", "senha_cad");
    }

    static Vector consultar(String sql, Object... parametros) throws Exception {
        try (Connection conexao = conectar(); PreparedStatement ps = conexao.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) ps.setObject(i + 1, parametros[i]);
            return Util.parse(ps.executeQuery());
        }
    }

    /** The first column of each row. */
    static Vector coluna(Vector linhas) {
        Vector valores = new Vector();
        for (Object linha : linhas) valores.add(((Vector) linha).get(0));
        return valores;
    }
}
