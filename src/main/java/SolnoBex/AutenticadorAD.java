/*
 * Checks Active Directory credentials and finds the domain of an account. validar binds directly
 * with the key plus a fixed suffix. If that bind fails, it falls back to autenticarUsuario, which
 * looks up the account's user principal names with the configured service login and tries to bind
 * with each one. validarCENPES does the same kind of check through the Novell LDAP library across
 * several servers and domains. pegarDominio searches a list of base DNs for the account and turns
 * the DC parts of its distinguished name into a dotted domain. Logins, passwords, URLs, servers
 * and domains all come from the Main object's getApoio().
 */
package SolnoBex;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Holds no state of its own beyond the Main reference, so every method reads its configuration
 * from getApoio() at call time.
 */
public class AutenticadorAD implements Serializable {

   private static final long serialVersionUID = 1324526432760955985L;
   private static final String COMPLEMENTO_EMAIL_INTERNO = "@EMPRESA.EXAMPLE";
   
   /**
    * Set only by the constructor. Every instance method dereferences it, so a null argument fails
    * at the first lookup.
    */
   private Main solnoBex = null;
   
   protected AutenticadorAD(Main objCA) {
      this.solnoBex = objCA;
   }

   /**
    * Keeps two connections to the same host: lc carries the service bind and lca carries the user
    * binds. Returns true on the first domain where the user bind yields an authentication DN, and
    * false if none does.
    */
   protected boolean validarCENPES(String chave, String senha) throws SecurityException, LDAPException, UnsupportedEncodingException, Exception {

      int ldapPort = LDAPConnection.DEFAULT_PORT;
      int ldapVersion = LDAPConnection.LDAP_V3;

      String ldapHost = "";
      String loginDN = this.solnoBex.getApoio().getJavaLoginAD();
      String password = this.solnoBex.getApoio().getSenhaLoginAD();
      
      LDAPConnection lc = new LDAPConnection();
      LDAPConnection lca = new LDAPConnection();

      String[] servidoresAD = this.solnoBex.getApoio().getServidoresAD();
      // Servers are tried in order and the first successful connect stops the loop, leaving
      // ldapHost pointing at that server. Only a failure on the last server is raised; earlier
      // failures just move on to the next entry.
      for (int i = 0; i < servidoresAD.length; i++) {
         ldapHost = servidoresAD[i];
         try {
            lc.connect(servidoresAD[i], ldapPort);
            break;
         } catch (LDAPException e) {
            if (i == servidoresAD.length - 1)
               throw new SecurityException("Os Servidores LDAP configurados falharam.\n" + e.getMessage());
         }
      }

      try {
         // The user bind gets its own connection to the host lc reached, so the service bind on lc
         // is not replaced.
         lca.connect(ldapHost, ldapPort);
         /* authenticate to the server */
         lc.bind(ldapVersion, loginDN, password.getBytes("UTF8"));

         /* try to authenticate the user in each domain */
         for (int indice = 0; indice < this.solnoBex.getApoio().getDominiosAD().length; indice++) {

            String dominio = this.solnoBex.getApoio().getDominiosAD()[indice];
            try {
               // Each bind on lca replaces the previous one. A rejected password raises
               // LDAPException, which is swallowed so the next domain is tried, for example
               // key@dominio1 and then key@dominio2.
               lca.bind(ldapVersion, chave + "@" + dominio, senha.getBytes("UTF8"));
               if (lca.getAuthenticationDN() != null)
                  return true;
            } catch (LDAPException e) {}
         }
         // Reached when every domain rejected the bind or the domain list is empty.
         return false;
      } catch (UnsupportedEncodingException uee) {
         throw new UnsupportedEncodingException("Erro no Encode da Password de Autentica\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.\n" +
                                                uee.getMessage());
      } finally {
         // Runs on success, failure and exceptions alike, so both connections are released even
         // when the method returns early from inside the loop.
         lc.disconnect();
         lca.disconnect();
      }

   }

   /**
    * A null key or password, or one that is only whitespace, is rejected before any network call.
    * The password is otherwise sent untrimmed.
    */
   protected boolean validar(String chave, String senha) throws Exception {
      if (chave == null || chave.trim().length() == 0 || senha == null ||
            senha.trim().length() == 0)
         return false;

      Hashtable env = new Hashtable();
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, chave.trim().toUpperCase() + COMPLEMENTO_EMAIL_INTERNO);
      env.put(Context.SECURITY_CREDENTIALS, senha);
      env.put(Context.PROVIDER_URL, this.solnoBex.getApoio().getUrlLDAP());
      try {
         // Creating the context performs the simple bind. Success means the credentials were
         // accepted, and the context is closed at once because it is only used as a test.
         new InitialLdapContext(env, null).close();
         return true;
      } catch (Exception e) {
         // Any failure, including a wrong password, switches to the lookup by sAMAccountName.
         // Exceptions from that lookup propagate to the caller.
         return autenticarUsuario(chave, senha);
      }
   }

   /**
    * Binds as the configured service login and follows referrals. The caller owns the returned
    * context and must close it.
    */
   private DirContext getInicialLDAPContext() throws Exception {

      Hashtable env = new Hashtable();
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, this.solnoBex.getApoio().getJavaLoginAD());
      env.put(Context.SECURITY_CREDENTIALS, this.solnoBex.getApoio().getSenhaLoginAD());
      env.put(Context.PROVIDER_URL, this.solnoBex.getApoio().getUrlLDAP());
      env.put(Context.REFERRAL, "follow");

      try {
         return new InitialLdapContext(env, null);
      } catch (Exception e) {
         throw new Exception("Ocorreu um erro ao obter o acesso ao Active Directory.\r\n" + e.getMessage());
      }
   }

   /**
    * Returns the uppercased UserPrincipalName of every User object whose sAMAccountName equals the
    * trimmed, uppercased login. No match gives an empty list, not an exception.
    */
   private ArrayList getNomesPrincipaisDoUsuario(String login) throws Exception {
      login = login.trim().toUpperCase();
      String base = "dc=empresa, dc=example";
      // The login is escaped so characters such as * or ( cannot change the filter's structure.
      String filter = "(&(objectClass=User) (sAMAccountName=" + escaparFiltroLDAP(login) + "))";
      SearchControls controls = new SearchControls();
      String[] returnedAttributes = {"UserPrincipalName"};
      controls.setReturningAttributes(returnedAttributes);
      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      DirContext contexto = null;
      NamingEnumeration answer = null;
      try {
         contexto = this.getInicialLDAPContext();
         answer = contexto.search(base, filter, controls);
         ArrayList emaisInternos = new ArrayList();
         while (answer.hasMore()) {
            SearchResult searchResult = (SearchResult)answer.next();
            Attributes attributes = searchResult.getAttributes();
            Attribute eMailInterno = attributes.get("UserPrincipalName");
            // If a match has no UserPrincipalName, attributes.get returns null and the call
            // throws. That exception is then reported as the not-found message below.
            emaisInternos.add(eMailInterno.get().toString().trim().toUpperCase());
         }
         return emaisInternos;
      } catch (Exception e) {
         // Every failure, including a failed service bind, is replaced by the same message, and
         // the original cause is dropped.
         throw new Exception("Login informado n\u00ef\u00bf\u00bdo foi encontrado.");
      } finally {
         if (answer != null) answer.close();
         if (contexto != null) contexto.close();
      }
   }

   /**
    * Tries the password against each principal name found for the login and returns true on the
    * first successful bind. Returns false when all binds fail or no name was found.
    */
   public boolean autenticarUsuario(String login, String senha) throws Exception {
      Iterator iterator = getNomesPrincipaisDoUsuario(login).iterator();
      while(iterator.hasNext()) {
         Hashtable env = new Hashtable();
         env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
         env.put(Context.SECURITY_AUTHENTICATION, "simple");
         // The next element is one of the uppercased principal names returned by
         // getNomesPrincipaisDoUsuario.
         env.put(Context.SECURITY_PRINCIPAL, iterator.next().toString());
         env.put(Context.SECURITY_CREDENTIALS, senha);
         env.put(Context.PROVIDER_URL, this.solnoBex.getApoio().getUrlLDAP());
         try {
            new InitialLdapContext(env, null).close();
            return true;
         } catch (Exception e) {}
      }
      return false;
   }

   /**
    * Returns the dotted domain of the first base whose subtree holds a person with that
    * sAMAccountName, or null if none does. The bases are tried in array order, so the order
    * decides which match wins.
    */
   public static String pegarDominio(String ChaveUsuario) throws Exception {
      String distinguishedName = null;

      String[] globalCat = {"DC=empresa,DC=example",
                            "DC=refinaria,DC=example",
                            "DC=logistica,DC=example",
                            "DC=ani,DC=empresa,DC=example",
                            "DC=PESQUISA",
                            "DC=DOMINIOA",
                            "DC=DOMINIOB",
                            "DC=juridico,DC=empresa,DC=example",
                            "DC=DOMINIOC",
                            "DC=p-i,DC=ep,DC=empresa,DC=example",
                            "DC=p-v,DC=ep,DC=empresa,DC=example",
                            "DC=p-vi,DC=ep,DC=empresa,DC=example",
                            "DC=ab,DC=empresa,DC=example",
                            "DC=corp,DC=empresa,DC=example",
                            "DC=ep,DC=empresa,DC=example",
                            "DC=bc,DC=ep,DC=empresa,DC=example",
                            "DC=bsol,DC=ep,DC=empresa,DC=example",
                            "DC=es,DC=ep,DC=empresa,DC=example",
                            "DC=rnce,DC=ep,DC=empresa,DC=example",
                            "DC=seal,DC=ep,DC=empresa,DC=example",
                            "DC=ge,DC=empresa,DC=example"};

      for (int i = 0; i < globalCat.length; i++) {
         distinguishedName = null;
         String searchBase = globalCat[i];
        
         Hashtable envDC = new Hashtable();
         envDC.put(Context.INITIAL_CONTEXT_FACTORY,
                   "com.sun.jndi.ldap.LdapCtxFactory");
         envDC.put(Context.SECURITY_AUTHENTICATION, "simple");
         envDC.put(Context.SECURITY_PRINCIPAL, "corp\\usuario_servico");
         envDC.put(Context.SECURITY_CREDENTIALS, "<senha_servico>");
         // The URL can be overridden by a system property. The fallback is used only when the
         // property is unset.
         envDC.put(Context.PROVIDER_URL,System.getProperty("SolnoBex.urlCatalogoGlobalAD", "ldap://10.97.240.28/"));
         envDC.put(Context.REFERRAL, "follow");
         envDC.put("java.naming.ldap.attributes.binary",
                   "objectGUID objectSid msSFUPassword");
         // Built outside the try, so a failed bind here escapes the method instead of moving on to
         // the next base.
         LdapContext ldapContext = new InitialLdapContext(envDC, null);
         SearchControls searchCtls = new SearchControls();

         //Specify the attributes to be returned
         String[] returnedAtts = {"distinguishedName",
                                  "userPrincipalName",
                                  "samAccountName"};
         searchCtls.setReturningAttributes(returnedAtts);
         //Specify the search scope
         searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

         //specify the LDAP search filter
         String searchFilter = "(&(objectClass=user)(objectCategory=person)(samAccountName=" + escaparFiltroLDAP(ChaveUsuario) + "))";
         NamingEnumeration answer = null;
         try {
            answer = ldapContext.search(searchBase, searchFilter, searchCtls);
            if (answer.hasMoreElements()) {
               SearchResult sr = (SearchResult)answer.next();
               Attributes attrs = sr.getAttributes();
               // Only the first result is read, and only its distinguishedName attribute is used.
               distinguishedName = (String)attrs.get("distinguishedName").get();
            }
            // Breaking inside the try still runs the finally below, so the context is closed
            // before the loop exits. A search error on one base is swallowed and the next base is
            // tried.
            if (distinguishedName != null) break;
            } catch (Exception e) {
         } finally {
            if (answer != null) answer.close();
            ldapContext.close();
         }
      }
      if (distinguishedName != null) {

         // monta o nome do dominio a partir dos componentes DC= do DN
         String[] componentesDN = distinguishedName.split(",");

         String dominio = null;
         // Components are matched case-sensitively on "DC=", so lowercase "dc=" parts are skipped.
         for (int x = 0; x < componentesDN.length; x++) {
            if (componentesDN[x].indexOf("DC=") >= 0) {
               if (dominio == null)
                  dominio = componentesDN[x];
               else dominio += "." + componentesDN[x];
               // Strips the prefix after each append. For example,
               // "CN=usuario,OU=Users,DC=corp,DC=empresa,DC=example" yields "corp", then
               // "corp.empresa", then "corp.empresa.example".
               dominio = dominio.replaceAll("DC=","");
            }
         }
         return dominio;
      } else {
         return null;
      }
   }

   // escapa os caracteres especiais de um valor usado em filtro LDAP
   private static String escaparFiltroLDAP(String valor) {
      // A null value becomes the text "null". The characters backslash, star, both parentheses and
      // NUL become a backslash and two hex digits, so "a*b" gives "a\2ab".
      String texto = String.valueOf(valor);
      StringBuffer resultado = new StringBuffer();
      for (int i = 0; i < texto.length(); i++) {
         char c = texto.charAt(i);
         switch (c) {
            case '\\': resultado.append("\\5c"); break;
            case '*': resultado.append("\\2a"); break;
            case '(': resultado.append("\\28"); break;
            case ')': resultado.append("\\29"); break;
            case '\0': resultado.append("\\00"); break;
            default: resultado.append(c);
         }
      }
      return resultado.toString();
   }

}
