/*
 * STAND-IN for the Controle de Acesso's Oracle database (tests and the example only; nothing here
 * goes into the library's jar). A JDBC driver for "jdbc:oracle:thin:@" URLs, found by DriverManager
 * through META-INF/services, that keeps the CA data in an embedded H2 database (ca.sql) and answers
 * the calls of the API's packages with the SQL of procedimentos.sql, computed from the tables and the
 * call's own arguments. It also answers the session commands that Main sends on each connection.
 */
package bancoca;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import SolnoBex.Util;

public class DriverBancoCA implements Driver {

    public static final String PREFIXO = "jdbc:oracle:thin:@";
    private static final String URL_H2 = "jdbc:h2:mem:controle_acesso;DB_CLOSE_DELAY=-1";
    private static final Pattern CHAMADA = Pattern.compile("\\{\\s*(\\?\\s*=\\s*)?call\\s+([\\w.]+)\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern SET_ROLE = Pattern.compile("SET ROLE\\s+(\\S+)\\s+IDENTIFIED BY\\s+(\\S+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ESQUEMA = Pattern.compile("ALTER SESSION SET CURRENT_SCHEMA\\s*=\\s*(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SEM_EFEITO = Pattern.compile("\\s*(ALTER SESSION SET NLS_|BEGIN SYS\\.DBMS_APPLICATION_INFO\\.).*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAMETRO = Pattern.compile("\\?(\\d+)");
    private static Map<String, String> procedimentos;

    static {
        try {
            DriverManager.registerDriver(new DriverBancoCA());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Creates the database from ca.sql and reads procedimentos.sql, once per JVM. */
    private static synchronized Connection abrirH2() throws SQLException {
        Connection h2 = new org.h2.Driver().connect(URL_H2, new Properties());
        if (procedimentos == null) {
            h2.createStatement().execute("RUNSCRIPT FROM 'classpath:/bancoca/ca.sql' CHARSET 'UTF-8'");
            procedimentos = lerProcedimentos();
        }
        return h2;
    }

    /** Blocks of procedimentos.sql: a line "-- PKG.NOME" and the SQL after it, statements ending in ";". */
    private static Map<String, String> lerProcedimentos() throws SQLException {
        Map<String, String> lidos = new HashMap<>();
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
                DriverBancoCA.class.getResourceAsStream("procedimentos.sql"), StandardCharsets.UTF_8))) {
            String nome = null;
            StringBuilder sql = new StringBuilder();
            for (String linha = leitor.readLine(); ; linha = leitor.readLine()) {
                if (linha == null || linha.matches("-- PKG_\\w+\\.\\w+.*")) {
                    if (nome != null) lidos.put(nome, sql.toString());
                    if (linha == null) return lidos;
                    nome = linha.substring(3).split("\\s")[0];
                    sql.setLength(0);
                } else if (!linha.startsWith("--")) {
                    sql.append(linha).append('\n');
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIXO);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Connection h2 = abrirH2();
        // Unlike Oracle, which checks the user and password against its own database accounts,
        // this stub looks the login up in the table DICIONARIO.LOGIN_BD for the URL's instance and
        // then only switches H2's schema.
        PreparedStatement login = h2.prepareStatement(
                "SELECT ESQUEMA FROM DICIONARIO.LOGIN_BD WHERE INSTANCIA = ? AND UPPER(LOGIN) = UPPER(?) AND SENHA = ?");
        login.setString(1, Util.getInstanciaDaURL(url));
        login.setString(2, info.getProperty("user"));
        login.setString(3, info.getProperty("password"));
        ResultSet rs = login.executeQuery();
        if (!rs.next()) {
            h2.close();
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
        }
        h2.createStatement().execute("SET SCHEMA " + rs.getString(1));
        login.close();
        return proxy(Connection.class, new Conexao(h2, url));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> tipo, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(DriverBancoCA.class.getClassLoader(), new Class<?>[] {tipo}, handler);
    }

    private static Object repassar(Object alvo, Method metodo, Object[] args) throws Throwable {
        try {
            return metodo.invoke(alvo, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The connection: H2's, with Oracle's session commands, calls and URL. */
    private static class Conexao implements InvocationHandler {
        private final Connection h2;
        private final String url;

        Conexao(Connection h2, String url) {
            this.h2 = h2;
            this.url = url;
        }

        @Override
        public Object invoke(Object p, Method metodo, Object[] args) throws Throwable {
            switch (metodo.getName()) {
                case "prepareCall":
                    return proxy(CallableStatement.class, new Chamada(h2, (String) args[0]));
                case "createStatement":
                    return proxy(Statement.class, new ComandoSessao(h2, (Statement) repassar(h2, metodo, args)));
                case "getMetaData":
                    DatabaseMetaData meta = h2.getMetaData();
                    return proxy(DatabaseMetaData.class, (x, m, a) -> m.getName().equals("getURL") ? url : repassar(meta, m, a));
                default:
                    return repassar(h2, metodo, args);
            }
        }
    }

    /** Plain statements: SET ROLE, ALTER SESSION and DBMS_APPLICATION_INFO as Oracle takes them; the rest goes to H2. */
    private static class ComandoSessao implements InvocationHandler {
        private final Connection h2;
        private final Statement statement;

        ComandoSessao(Connection h2, Statement statement) {
            this.h2 = h2;
            this.statement = statement;
        }

        @Override
        public Object invoke(Object p, Method metodo, Object[] args) throws Throwable {
            if (!metodo.getName().equals("execute") || args.length != 1) return repassar(statement, metodo, args);
            String sql = (String) args[0];
            Matcher m = SET_ROLE.matcher(sql);
            if (m.matches()) {
                PreparedStatement ps = h2.prepareStatement("SELECT 1 FROM DICIONARIO.ROLE_BD WHERE UPPER(NOME) = UPPER(?) AND SENHA = ?");
                ps.setString(1, m.group(1));
                ps.setString(2, m.group(2));
                boolean valida = ps.executeQuery().next();
                ps.close();
                if (!valida) throw new SQLException("ORA-01979: missing or invalid password for role '" + m.group(1) + "'", "42000", 1979);
                // After the password matches DICIONARIO.ROLE_BD, nothing is enabled and no
                // privilege changes, whereas Oracle's SET ROLE turns the role on for the session.
                return false;
            }
            m = ESQUEMA.matcher(sql);
            if (m.matches()) return statement.execute("SET SCHEMA " + m.group(1));
            // NLS session settings and DBMS_APPLICATION_INFO blocks are dropped here and return
            // false, while Oracle applies them to the session.
            if (SEM_EFEITO.matcher(sql).matches()) return false;
            return statement.execute(sql);
        }
    }

    /** A call "{? = call PKG.FUN(...)}" or "{call PKG.SP(...)}", answered by its SQL in procedimentos.sql. */
    private static class Chamada implements InvocationHandler {
        private final Connection h2;
        private final String nome;
        private final boolean funcao;
        private final Map<Integer, Object> valores = new TreeMap<>();
        private final Set<Integer> saidas = new HashSet<>();
        private final List<Statement> abertos = new ArrayList<>();
        private Object resultado;

        Chamada(Connection h2, String sql) throws SQLException {
            Matcher m = CHAMADA.matcher(sql);
            if (!m.find()) throw new SQLException("ORA-06550: chamada não reconhecida: " + sql);
            this.h2 = h2;
            this.nome = m.group(2).toUpperCase();
            this.funcao = m.group(1) != null;
        }

        @Override
        public Object invoke(Object p, Method metodo, Object[] args) throws Throwable {
            String nomeMetodo = metodo.getName();
            if (nomeMetodo.equals("registerOutParameter")) {
                saidas.add((Integer) args[0]);
            } else if (nomeMetodo.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
                // Only the index and the second argument are kept, so the extra type or scale
                // arguments that some setters take are ignored, and setNull stores null whatever
                // SQL type it is given.
                valores.put((Integer) args[0], nomeMetodo.equals("setNull") ? null : args[1]);
            } else if (nomeMetodo.startsWith("execute")) {
                executar();
                return metodo.getReturnType() == boolean.class ? (Object) (resultado instanceof ResultSet) : (Object) 0;
            } else if ((nomeMetodo.equals("getObject") || nomeMetodo.equals("getString")) && args[0] instanceof Integer) {
                // The index is ignored: whichever parameter is asked for, this returns the one
                // stored result, which is the function's first column or the procedure's last
                // ResultSet, whereas a CallableStatement returns the value of the parameter at
                // that index.
                return resultado;
            } else if (nomeMetodo.equals("close")) {
                for (Statement s : abertos) s.close();
            }
            Class<?> tipo = metodo.getReturnType();
            // Every other method does nothing here and returns false, 0 or null by its return
            // type, so getInt, wasNull and similar getters never report a real value as a
            // CallableStatement would.
            return tipo == boolean.class ? false : tipo == int.class ? 0 : null;
        }

        private void executar() throws SQLException {
            String corpo = procedimentos.get(nome);
            if (corpo == null) throw new SQLException("ORA-06550: PLS-00302: component '" + nome + "' must be declared", "65000", 6550);
            List<Object> entradas = new ArrayList<>();
            for (Map.Entry<Integer, Object> v : valores.entrySet()) {
                if (!saidas.contains(v.getKey())) entradas.add(v.getValue());
            }
            String[] comandos = corpo.trim().split(";\\s*(\n|$)");
            for (int i = 0; i < comandos.length; i++) {
                List<Object> ligados = new ArrayList<>();
                Matcher m = PARAMETRO.matcher(comandos[i]);
                StringBuffer sql = new StringBuffer();
                while (m.find()) {
                    ligados.add(entradas.get(Integer.parseInt(m.group(1)) - 1));
                    m.appendReplacement(sql, "?");
                }
                m.appendTail(sql);
                PreparedStatement ps = h2.prepareStatement(sql.toString());
                abertos.add(ps);
                for (int j = 0; j < ligados.size(); j++) ps.setObject(j + 1, ligados.get(j));
                if (!ps.execute()) continue;
                ResultSet rs = ps.getResultSet();
                resultado = !funcao ? rs : rs.next() ? rs.getString(1) : null;
            }
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("bancoca");
    }
}
