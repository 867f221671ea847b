/*
 * STAND-IN for Active Directory (tests only; nothing here goes into the library's jar). Starts
 * UnboundID's in-memory directory server on localhost (port 389, jldap's LDAPConnection.DEFAULT_PORT)
 * with schema checking off and the entries of ad.ldif. As AD does, a simple bind may name the user as
 * "key@domain" (userPrincipalName, any case) or "DOMAIN\key" (sAMAccountName): the interceptor maps
 * that name to the entry's DN before the bind; the password is checked by the server.
 * By hand: java ad.ServidorAD (on the test class path), Ctrl-C to stop.
 */
package ad;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;

public class ServidorAD extends InMemoryOperationInterceptor {

    public static final int PORTA = 389;
    private InMemoryDirectoryServer servidor;

    public static InMemoryDirectoryServer iniciar() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=empresa,DC=example", "DC=refinaria,DC=example");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ad", InetAddress.getLoopbackAddress(), PORTA, null));
        ServidorAD interceptador = new ServidorAD();
        config.addInMemoryOperationInterceptor(interceptador);
        interceptador.servidor = new InMemoryDirectoryServer(config);
        interceptador.servidor.importFromLDIF(true, new LDIFReader(ServidorAD.class.getResourceAsStream("ad.ldif")));
        interceptador.servidor.startListening();
        return interceptador.servidor;
    }

    @Override
    public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest pedido) throws LDAPException {
        SimpleBindRequest bind = pedido.getRequest();
        String nome = bind.getBindDN();
        int barra = nome.indexOf('\\');
        Filter filtro;
        if (nome.contains("@")) {
            filtro = Filter.createEqualityFilter("userPrincipalName", nome);
        } else if (barra >= 0) {
            filtro = Filter.createEqualityFilter("sAMAccountName", nome.substring(barra + 1));
        } else {
            return;
        }
        for (DN base : servidor.getBaseDNs()) {
            SearchResultEntry entrada = servidor.searchForEntry(base.toString(), SearchScope.SUB, filtro);
            if (entrada != null) {
                pedido.setRequest(new SimpleBindRequest(entrada.getDN(), bind.getPassword().getValue(), bind.getControls()));
                return;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        iniciar();
        System.out.println("Active Directory (stand-in) em ldap://localhost:" + PORTA);
        Thread.currentThread().join();
    }
}
