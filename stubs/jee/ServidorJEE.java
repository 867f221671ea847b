/*
 * STAND-IN for the JEE application server (tests only; nothing here goes into the library's jar).
 * Embedded Jetty 9.4 with a HashLoginService holding a few users, and the servlet of a company
 * system that creates Main for a system and calls autenticarJEE with the request it got. Also the
 * server's connection pool: a pooled DataSource (commons-dbcp2) over the database stand-in, bound in
 * JNDI (Jetty's jetty-jndi, named in its jndi.properties) under the pool name.
 */
package jee;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbcp2.BasicDataSource;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Credential;

import SolnoBex.Main;

public class ServidorJEE {

    /** Starts the server on a free port of localhost; the servlet answers at /autenticar. */
    public static Server iniciar() throws Exception {
        UserStore usuarios = new UserStore();
        usuarios.addUser("ABCD", Credential.getCredential("SenhaJEE#1"), new String[] {"usuario"});
        usuarios.addUser("EXTERNO0001", Credential.getCredential("SenhaJEE#2"), new String[] {"usuario"});
        HashLoginService login = new HashLoginService("ControleAcesso");
        login.setUserStore(usuarios);
        ConstraintSecurityHandler seguranca = new ConstraintSecurityHandler();
        seguranca.setLoginService(login);
        seguranca.setAuthenticator(new BasicAuthenticator());

        ServletContextHandler contexto = new ServletContextHandler(ServletContextHandler.SESSIONS);
        contexto.setSecurityHandler(seguranca);
        contexto.addServlet(new ServletHolder(new AutenticacaoServlet()), "/autenticar");
        Server servidor = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        servidor.setHandler(contexto);
        servidor.start();
        return servidor;
    }

    /** Binds in JNDI, under the name given, a pool of connections to the database stand-in's instance CAD. */
    public static BasicDataSource publicarPool(String nome) throws NamingException {
        BasicDataSource pool = new BasicDataSource();
        pool.setDriverClassName("bancoca.DriverBancoCA");
        pool.setUrl("jdbc:oracle:thin:@localhost:1521:CAD");
        pool.setUsername("ca_cad");
        pool.setPassword("senha_cad");
        new Resource(nome, pool);
        return pool;
    }

    /** The company system's page: ?sistema=&chave=&senha= gives autenticarJEE's answer, or its error. */
    static class AutenticacaoServlet extends HttpServlet {
        @Override
        protected void doPost(HttpServletRequest pedido, HttpServletResponse resposta) throws IOException {
            resposta.setCharacterEncoding("UTF-8");
            try {
                Main ca = Main.createObjectSistema(pedido.getParameter("sistema"));
                resposta.getWriter().print(ca.autenticarJEE(pedido, pedido.getParameter("chave"), pedido.getParameter("senha")));
            } catch (Exception e) {
                resposta.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                resposta.getWriter().print(e.getMessage());
            }
        }
    }
}
