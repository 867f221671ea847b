/*
 * Entry object of an access-control client API: a static factory fixes the system code and the
 * current environment or instance, then the constructor checks the system against database
 * functions and reads whether system authentication is mandatory. If that flag is set,
 * autenticarSistema must succeed before any user authentication call. Once one autenticar* method
 * sets usuarioAutenticado, most module getters build a module once, passing this object, and
 * return it on later calls. Database work goes either through a caller-supplied connection or
 * through a per-thread connection that getConexao opens and configures and fecharConexaoCA
 * releases after each call. The pool flag, the thread locals and ModApoio's current environment,
 * instance and regional are static, so all instances share them.
 */
package SolnoBex;

import java.io.Serializable;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleDriver;

/*
* Classe principal da API de comunicação com o Controle de Acesso Corporativo.
*/
public class Main implements Serializable {
  
    private static final long serialVersionUID = 4669421915426728577L;

    /**
     * Read from the database in every constructor; while true, every autenticar* method except
     * autenticarSistema throws until sistemaAutenticado is true.
     */
    private boolean isAutenticacaoObrigatoria = false;
    /**
     * Set only by autenticarSistema; once true, a second autenticarSistema call throws instead of
     * re-checking.
     */
    private boolean sistemaAutenticado;
    /**
     * Password kept after a successful autenticarSistema and sent again by
     * gerarSessaoSistemaNoBanco whenever getConexao hands out a connection.
     */
    private String senhaSistema;
    
    /**
     * The instance initializer sets FALSE only for the thread that builds this ThreadLocal; any
     * other thread reads null at first, which getFlagGerandoSessao treats as false.
     */
    private static final ThreadLocal gerandoSessao = new ThreadLocal(){
        {
            set(Boolean.FALSE);
        }
    };
    /**
     * Static, so every instance running on the same thread with conexaoCA true shares one
     * connection here; getConexao fills it and fecharConexaoCA empties it.
     */
    private static final ThreadLocal threadConnection = new ThreadLocal();
    /**
     * Transient, so the caller's connection is not serialized with the object and is null after
     * deserialization.
     */
    private transient Connection conexaoCliente = null;
    
    /**
     * Module objects built by their getters on first use and reused afterwards; each receives this
     * instance.
     */
    private ModPrincipal principal = null;
    private ModPermissao permissao = null;
    private ModControleDados dados = null;
    private ModCorporativo corp = null;
    private ModEstatistica estatistica = null;
    private ModSolnoBex ca = null;
    private ModRepositorio repositorio = null;
    private ModApoio apoio = null;
    private AutenticadorAD autenticadorAD = null;
    
    private String codigoSistema = "";
    private String usuarioLogado = "";
    private String sessaoUsuario = "";
    /**
     * True when this object opens its own connections; false only for createObject, which works on
     * the caller's connection.
     */
    private boolean conexaoCA = false;
    private boolean usuarioAutenticado = false;
    /**
     * When null, getStringJDBC falls back to the URL held by ModApoio.
     */
    private String stringJDBC = null;
    
    /**
     * Static, so switching pooling on or off affects every instance in the JVM.
     */
    private static boolean comPoolConexoes = false;

    
private Main(String codigoSistema)throws Exception{
	// The code is checked before trim so a null code gives the "not informed" message instead of a
	// NullPointerException.
	verificaCodigoSistema(codigoSistema);
	this.codigoSistema = codigoSistema.trim().toUpperCase();
	// Must be set before verificaSistemaAmbiente, because getConexao picks the connection source
	// from this flag.
	this.conexaoCA = true;
	// Resets the static environment to the default, which also affects other instances.
	ModApoio.setAmbienteAtual(ModApoio.getAmbientePadrao());
	verificaSistemaAmbiente();
  isAutenticacaoObrigatoria = AutenticacaoSistemaObrigatoria().equalsIgnoreCase("S");
	
}

private Main(String codigoSistema,
             Connection conexao)throws Exception{
	
	verificaCodigoSistema(codigoSistema);
  // Stored before verificaSistemaAmbiente so getConexao can return it while conexaoCA is false.
  conexaoCliente = conexao;
	this.codigoSistema = codigoSistema.trim().toUpperCase();
	this.conexaoCA = false;
	// The instance is derived from the text after the last '@' of the connection URL; for
	// "jdbc:oracle:thin:@host:1521:XYZ" the string "host:1521:XYZ" goes to Util.getInstanciaDaURL.
	ModApoio.setInstanciaAtual(Util.getInstanciaDaURL(conexao.getMetaData().getURL().substring(conexao.getMetaData().getURL().lastIndexOf("@") + 1)));
	verificaSistemaAmbiente();
    isAutenticacaoObrigatoria = AutenticacaoSistemaObrigatoria().equalsIgnoreCase("S");
	
}

private Main(String codigoSistema, String instancia) throws Exception {
    verificaCodigoSistema(codigoSistema);
    this.codigoSistema = codigoSistema.trim().toUpperCase();
    conexaoCA = true;
    ModApoio.setInstanciaAtual(instancia);
    verificaSistemaAmbiente();
    isAutenticacaoObrigatoria = AutenticacaoSistemaObrigatoria().equalsIgnoreCase("S");
}


private Main(String codigoSistema, String instancia, String stringJDBCCA) throws Exception {
    // Assigned first so connectionFactory already uses this URL when verificaSistemaAmbiente opens
    // a connection.
    stringJDBC=stringJDBCCA;
    verificaCodigoSistema(codigoSistema);
    this.codigoSistema = codigoSistema.trim().toUpperCase();
    conexaoCA = true;
    ModApoio.setInstanciaAtual(instancia);
    verificaSistemaAmbiente();
    isAutenticacaoObrigatoria = AutenticacaoSistemaObrigatoria().equalsIgnoreCase("S");
}


public static Main createObject(String codigoSistema, Connection conexao) throws Exception {
    return new Main(codigoSistema, conexao);
}
 
public static Main createObjectConnect(String codigoSistema, String instancia) throws Exception {
    return new Main(codigoSistema, instancia);
}
 
public static Main createObjectSistema(String codigoSistema) throws Exception {
    return new Main(codigoSistema);
}

public static Main createObjectAmbiente(String codigoSistema, String ambiente) throws Exception {
    // The environment is set statically before construction, and the instance passed on is
    // whatever ModApoio reports after that.
    ModApoio.setAmbienteAtual(ambiente);
    return new Main(codigoSistema, ModApoio.getInstanciaAtual());
}

public static Main createObjectAmbiente(String codigoSistema, String ambiente, String stringJDBCCA) throws Exception {
    ModApoio.setAmbienteAtual(ambiente);
    return new Main(codigoSistema, ModApoio.getInstanciaAtual(), stringJDBCCA);
}

public String autenticarAD(String usuarioLogado, 
                           String senhaUsuario)throws Exception{
  // Same gate as the other autenticar* methods: with mandatory system authentication, nothing
  // proceeds until autenticarSistema has returned "S".
  if(isAutenticacaoObrigatoria && !sistemaAutenticado)
    throw new Exception("A Autenticação do Sistema \""+getCodigoSistema()+"\" é obrigatória para a Instância \""+ModApoio.getInstanciaAtual()+"\" do Ambiente \""+ModApoio.getAmbienteAtual()+"\"  no Controle de Acesso v3.");  
  // Only keys of 4 to 15 characters after trimming reach the directory check; anything else
  // returns "N" without a log entry.
  if(ValidarLenUsuInterno(usuarioLogado)){
        usuarioAutenticado = getAutenticadorAD().validarCENPES(usuarioLogado, senhaUsuario);
        if(usuarioAutenticado){
    	  this.usuarioLogado = usuarioLogado.trim().toUpperCase();
          // The attempt is recorded through getEstatistica, which needs no authenticated user, so
          // both success and failure get logged.
          getEstatistica().IncluirLogAutentica(usuarioLogado.trim(),"S","USUARIO","AD","Sucesso na autenticação com o usuário: "+usuarioLogado.trim().toUpperCase());        
          return "S";
        }
        getEstatistica().IncluirLogAutentica(usuarioLogado.trim(),"N","USUARIO","AD","Falha na autenticação com o usuário: "+usuarioLogado.trim().toUpperCase());
        return "N";
}
else{
	usuarioAutenticado = false;
	this.usuarioLogado = "";
	return "N";
}
 
}

public String autenticarJEE(HttpServletRequest request,
                            String chaveDoUsuario, 
                            String senhaDoUsuario)throws Exception{
  if(isAutenticacaoObrigatoria && !sistemaAutenticado)
    throw new Exception("A Autenticação do Sistema \""+getCodigoSistema()+"\" é obrigatória para a Instância \""+ModApoio.getInstanciaAtual()+"\" do Ambiente \""+ModApoio.getAmbienteAtual()+"\"  no Controle de Acesso v3.");
	// The internal range 4..15 already contains the external range 10..15, so in effect any
	// trimmed key of 4 to 15 characters is accepted; shorter or longer keys throw instead of
	// returning "N".
	if(ValidarLenUsuInterno(chaveDoUsuario) || ValidarLenUsuExterno(chaveDoUsuario)){
        chaveDoUsuario = chaveDoUsuario.trim().toUpperCase();
	    // Login is delegated to AutenticadorWLS against the given servlet request; the key is
	    // passed already trimmed and upper-cased.
	    usuarioAutenticado = AutenticadorWLS.logon(request,chaveDoUsuario,senhaDoUsuario);
		  if(usuarioAutenticado){
        usuarioLogado = chaveDoUsuario;
          getEstatistica().IncluirLogAutentica(chaveDoUsuario,"S","USUARIO","JEE","Sucesso na autenticação com o usuário: "+chaveDoUsuario);
          return "S";
		}
	getEstatistica().IncluirLogAutentica(chaveDoUsuario,"N","USUARIO","JEE","Falha na autenticação com o usuário: "+chaveDoUsuario);
	return "N";
	}
	throw new Exception("Chave informada não corresponde a um tipo de chave interna ou externa.");
}

public String autenticarIntegrado()throws Exception{
  if(isAutenticacaoObrigatoria && !sistemaAutenticado)
    throw new Exception("A Autenticação do Sistema \""+getCodigoSistema()+"\" é obrigatória para a Instância \""+ModApoio.getInstanciaAtual()+"\" do Ambiente \""+ModApoio.getAmbienteAtual()+"\"  no Controle de Acesso v3.");
	// The operating-system user counts as authenticated purely by key length (4 to 15 characters);
	// no password is checked.
	usuarioAutenticado = ValidarLenUsuInterno(getUsuarioSO());
    if(usuarioAutenticado){
    	usuarioLogado = getUsuarioSO();
        getEstatistica().IncluirLogAutentica(getUsuarioSO(),"S","USUARIO","INTEGRADO","");
        return "S";
	}	
	usuarioLogado = "";
    String chaveUsuarioTruncada;
	  // For the failure log, a name longer than 15 characters is cut to its first 14; a
	  // 20-character name is logged as its first 14 characters.
	  if(getUsuarioSO().length() > 15)chaveUsuarioTruncada = getUsuarioSO().substring(0,14);
	  else chaveUsuarioTruncada = getUsuarioSO();
    getEstatistica().IncluirLogAutentica(chaveUsuarioTruncada,"N","USUARIO","INTEGRADO","");
    return "N";
}

public String autenticarChave(String usuarioLogado)throws Exception{
    if(isAutenticacaoObrigatoria && !sistemaAutenticado)
        throw new Exception("A Autenticação do Sistema \""+getCodigoSistema()+"\" é obrigatória para a Instância \""+ModApoio.getInstanciaAtual()+"\" do Ambiente \""+ModApoio.getAmbienteAtual()+"\"  no Controle de Acesso v3.");
    // Null or blank keys throw here, before the length check.
    if(usuarioLogado == null || usuarioLogado.trim().length() == 0)throw new Exception("Nenhum usuário logado foi informado.");
	// As in autenticarIntegrado, only the length rule decides; "  abc1  " trims to 4 characters
	// and is stored as "ABC1".
	usuarioAutenticado = ValidarLenUsuInterno(usuarioLogado);
	    if(usuarioAutenticado){
            this.usuarioLogado = usuarioLogado.trim().toUpperCase();
            getEstatistica().IncluirLogAutentica(usuarioLogado.trim(),"S","USUARIO","CHAVE","Sucesso na autenticação com o usuário: "+usuarioLogado.trim().toUpperCase());
            return "S";
		}
    else{
        this.usuarioLogado = "";
        String chaveUsuarioTruncada;
        // The log key is cut to 14 characters only when the trimmed key exceeds 15; otherwise the
        // key is logged as received, untrimmed.
        if(usuarioLogado.trim().length() > 15)chaveUsuarioTruncada = usuarioLogado.trim().substring(0,14);
        else chaveUsuarioTruncada = usuarioLogado;
        getEstatistica().IncluirLogAutentica(chaveUsuarioTruncada,"N","USUARIO","CHAVE","Falha na autenticação com o usuário: "+usuarioLogado.trim().toUpperCase());
        return "N";
		}
  }

public String autenticarUsuarioCa(String usuarioLogado,
                                  String senhaUsuario)throws Exception {
    String retorno = "N";

    if(isAutenticacaoObrigatoria && !sistemaAutenticado)
      throw new Exception("A Autenticação do Sistema \""+getCodigoSistema()+"\" é obrigatória para a Instância \""+ModApoio.getInstanciaAtual()+"\" do Ambiente \""+ModApoio.getAmbienteAtual()+"\"  no Controle de Acesso v3.");         
    if(usuarioLogado == null || usuarioLogado.trim().length() == 0)throw new Exception("Nenhum usuário logado foi informado.");
    // Only external keys of 10 to 15 characters after trimming go to the database; others return
    // "N" without a call.
    if(ValidarLenUsuExterno(usuarioLogado)){
      try{
           // The database function returns "S" or "N" for system code, key and password; the
           // session state below follows that answer.
           CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_APOIO.FUN_AUTENTICAR_USUARIO_CA(?, ?, ?) }");
           cstmt.registerOutParameter(1, Types.CHAR);
           cstmt.setString(2,getCodigoSistema());
           cstmt.setString(3,usuarioLogado);
           cstmt.setString(4,senhaUsuario);
           cstmt.execute();
           retorno = (String)cstmt.getObject(1);
           cstmt.close();
           if(retorno.equalsIgnoreCase("S")) {
              usuarioAutenticado = true;
              this.usuarioLogado = usuarioLogado.trim();
           }
           else {
                usuarioAutenticado = false;
                this.usuarioLogado = "";
           }
        } catch(Exception e){
            retorno = "N";
            this.usuarioLogado  = "";
            usuarioAutenticado = false;
            throw new Exception("Não foi possível Autenticar o Usuário no Controle de Acesso.\r\n"+e.getMessage());
        } finally{
        	// The per-thread connection is released whether the call succeeded or failed.
        	fecharConexaoCA();
        }
      }
    else{
        usuarioAutenticado = false;
        this.usuarioLogado = "";
        return "N";
    }
    return retorno;
}


/**
 * Asks the database whether this system must authenticate for the current environment and
 * instance; constructors compare the answer with "S".
 */
private String AutenticacaoSistemaObrigatoria()throws Exception{
        try{
            // At construction sistemaAutenticado is still false, so getConexao skips session
            // generation for this call.
            CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_APOIO.FUN_VERIF_AUTENT_SIST_OBRIG(?, ?, ?) }");
            cstmt.registerOutParameter(1, Types.CHAR);
            cstmt.setString(2,getCodigoSistema());
            cstmt.setString(3,ModApoio.getAmbienteAtual());
            cstmt.setString(4,ModApoio.getInstanciaAtual());
            cstmt.execute();
            String obrigatoria = (String)cstmt.getObject(1);
            cstmt.close();
            return obrigatoria;
        } catch(Exception e){
           throw new Exception("Não foi possível verificar se a Autenticação do Sistema é Obrigatória.\r\n"+e.getMessage());
        } finally{
          fecharConexaoCA();
        }
    }
    
public String autenticarSistema(String senha)throws Exception {
        if(!sistemaAutenticado)
        {
            try {
                try {
                    // Decryption is keyed by system code, environment and regional; if it throws,
                    // the password is used exactly as given.
                    CriptoCA cript = new CriptoCA(1);
                    senha = cript.decriptar(senha, getCodigoSistema(), ModApoio.getAmbienteAtual(), ModApoio.getRegionalAtual());
                } catch (Exception e) {
                }
                
                String autenticado = "";
                CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_APOIO.FUN_AUTENTICAR_SISTEMA(?, ?)}");
                cstmt.registerOutParameter(1, Types.CHAR);
                cstmt.setString(2,getCodigoSistema());
                cstmt.setString(3,senha);
                cstmt.execute();
                autenticado=(String)cstmt.getObject(1);
                cstmt.close();
                // Any answer other than "S", case-insensitive, leaves the system unauthenticated.
                sistemaAutenticado=autenticado.equalsIgnoreCase("S");
                if(sistemaAutenticado)
                        senhaSistema=senha;
                return autenticado;		
             

            } catch (Exception e) {
                // Database or driver failures return an empty string, which callers must treat as
                // not authenticated.
                return "";
            } finally{
              fecharConexaoCA();
            }
        }
        else
                throw new Exception("O Sistema já se encontra Autenticado no Controle de Acesso.");
    }
    
/**
 * Runs the session-generation function on the connection getConexao is about to return, so the
 * database session carries the system's authenticated state.
 */
private void gerarSessaoSistemaNoBanco(Connection connection)throws Exception{
    try{
        // While TRUE on this thread, getConexao skips session generation and fecharConexaoCA
        // leaves the connection open; the finally block resets it even on failure.
        gerandoSessao.set(Boolean.TRUE);
        String autenticado="";
        CallableStatement cstmt = connection.prepareCall("{? = call PKG_APOIO.FUN_GERAR_AUTENTICACAO(?, ?)}");
        cstmt.registerOutParameter(1, Types.CHAR);
        cstmt.setString(2,getCodigoSistema());
        cstmt.setString(3,senhaSistema);
        cstmt.execute();	
        autenticado=(String)cstmt.getObject(1);
        cstmt.close();
        // A non-"S" answer is raised here and then wrapped by the catch below with the original
        // exception text.
        if(!autenticado.equalsIgnoreCase("S"))
                throw new Exception("A Senha do Sistema informada é inválida.");
    }catch(Exception e){
        throw new Exception("Ocorreu um erro ao Gerar a Sessãoo Autenticada do Sistema no Banco de Dados."+e);
    }finally{
        gerandoSessao.set(Boolean.FALSE);
    }
}
//////////////////////////  acesso as classes do objeto

public ModPrincipal getPrincipal()throws Exception{
	// Modules reached through this and the following getters all require a prior successful user
	// authentication; getEstatistica, getApoio and getAutenticadorAD skip the check because the
	// autenticar* methods use them before a user is authenticated.
	verificaAutenticacaoUsuario();
	if(principal == null)
		return principal = new ModPrincipal(this);
	else
		return principal;
}
public ModPermissao getPermissao()throws Exception{
	verificaAutenticacaoUsuario();
	if(permissao == null)
		return permissao = new ModPermissao(this);
	else
		return permissao;
}

public ModControleDados getDados() throws Exception{
	verificaAutenticacaoUsuario();
	if(dados == null)
		return dados = new ModControleDados(this);
	else
		return dados;
}
public ModCorporativo getCorp()throws Exception{
	verificaAutenticacaoUsuario();
	if(corp == null)
		return corp = new ModCorporativo(this);
	else
		return corp;
}

public ModEstatistica getEstatistica()throws Exception{
	// No authentication check, since every autenticar* method logs through this module, including
	// on failed attempts.
	if(estatistica == null)
		return estatistica = new ModEstatistica(this);
	else
		return estatistica;
}
public ModSolnoBex getCA()throws Exception{
	verificaAutenticacaoUsuario();
	if(ca == null)
		return ca = new ModSolnoBex(this);
	else
		return ca;
}
public ModRepositorio getRepositorio() throws Exception{
	verificaAutenticacaoUsuario();
	if(repositorio == null)
		return repositorio = new ModRepositorio(this);
	else
		return repositorio;
}
public ModApoio getApoio() throws Exception{
	if(apoio == null)
		return apoio = new ModApoio(this);
	else
		return apoio;
}
public AutenticadorAD getAutenticadorAD()throws Exception{
	// No authentication check, since autenticarAD needs this object to validate the credentials in
	// the first place.
	if(autenticadorAD == null)
		return autenticadorAD = new AutenticadorAD(this);
	else
		return autenticadorAD;
}
////////////////////////////////////

protected Connection getConexao()throws Exception{
    // Own connections come from the thread-local slot, so repeated calls on one thread reuse the
    // same connection until fecharConexaoCA runs.
    Connection connection=conexaoCA ? (Connection)threadConnection.get() : conexaoCliente;
	if(conexaoCA){
        // With pooling on, the DataSource is found by JNDI under the name held by ModApoio, and
        // the borrowed connection is cached for this thread.
        if(comPoolConexoes){
            try {
                if (connection == null) {
                    InitialContext initialContext = new InitialContext();
                    DataSource dataSource = (DataSource)initialContext.lookup(ModApoio.getNomePoolConexoes());
                    connection=dataSource.getConnection();
                    threadConnection.set(connection);
                }
            } catch (Exception e) {
                throw new Exception("Erro ao utilizar o Pool de Conexões."+e);
            }
        }else if (connection == null) {
            connection = connectionFactory();
            threadConnection.set(connection);
        }
        // These statements run on every getConexao call, even for a reused connection: enable the
        // role, switch the default schema and fix the date format to DD/MM/YYYY.
        Statement stm = connection.createStatement();
        stm.execute("SET ROLE "+ModApoio.getNomeRoleConexaoComBD()+" IDENTIFIED BY "+ModApoio.getSenhaRoleConexaoComBD());
        stm.execute("ALTER SESSION SET CURRENT_SCHEMA = "+ModApoio.getOwnerBD());
        stm.execute("ALTER SESSION SET NLS_DATE_FORMAT='DD/MM/YYYY'");
        // With ',.' the decimal separator is a comma and the group separator a period, so 1234.5
        // is formatted as "1.234,5".
        stm.execute("ALTER SESSION SET NLS_NUMERIC_CHARACTERS = ',.'");
        // Tags the database session with the client system code only when ModApoio enables it.
        if (ModApoio.withLogOracle())
        stm.execute("BEGIN SYS.DBMS_APPLICATION_INFO.SET_MODULE('SISCAC', 'Sistema Cliente: "+getCodigoSistema()+"'); END;");
        stm.close(); 					  
    }else{
        // A caller's connection is never opened or configured here; a closed one is rejected.
        if (connection.isClosed()) {
            throw new Exception("Erro ao recuperar a conexao do Controle de Acesso.\nA Conexãoo que você passou estava fechada.");
        }
    }
    // With the system authenticated and authentication mandatory, every handed-out connection gets
    // its session regenerated; the flag stops gerarSessaoSistemaNoBanco from being nested.
    if (sistemaAutenticado && isAutenticacaoObrigatoria && !getFlagGerandoSessao())
        gerarSessaoSistemaNoBanco(connection);
    
    return connection;
}

private Connection connectionFactory() throws Exception{
    // Registers the driver on each call, then connects with the URL override or ModApoio's default
    // URL and ModApoio's login.
    DriverManager.registerDriver(new OracleDriver());
    return DriverManager.getConnection(getStringJDBC(),ModApoio.getLoginConexaoComBD(),ModApoio.getSenhaConexaoComBD());
}

protected void fecharConexaoCA()throws SQLException{
    Connection connection=(Connection)threadConnection.get();
    // The thread slot is always emptied first, so the next getConexao obtains a fresh connection
    // even when closing is skipped below.
    threadConnection.set(null);
    try{
        // Only connections this object opened are closed, and never while a session is being
        // generated; errors from close are ignored.
        if(conexaoCA && !getFlagGerandoSessao() && connection!=null && !connection.isClosed())
            connection.close();
    }catch(Exception e)
    {
        
    }
}
public void ComPoolConexoes(String FlagComPoolConexoes){
    // Only the exact string "S" turns pooling on; "s" or any other value turns it off, and null
    // throws a NullPointerException.
    comPoolConexoes = FlagComPoolConexoes.equals("S");
}
public static void  UsarPoolConexoes(String FlagComPoolConexoes){
    comPoolConexoes = FlagComPoolConexoes.equals("S");
}

public static String DefinirNomePoolConexoes(String nomePoolConexoes){
    // A non-blank name is stored in ModApoio and switches pooling on, returning "S"; a null or
    // blank name changes nothing and returns "N".
    if (nomePoolConexoes != null && nomePoolConexoes.trim().length() > 0){
        ModApoio.setNomePoolConexoes(nomePoolConexoes);
        comPoolConexoes = true;
        return "S";
    }else
        return "N";
}

protected String getUsuarioLogado(){
	// Trimmed and upper-cased on each read; before any authentication this is the empty string.
	return usuarioLogado.trim().toUpperCase();
}

protected String getNomeMaquina(){
	try{
		// Falls back to an empty string when the local host name cannot be resolved.
		return InetAddress.getLocalHost().getHostName();
	}catch(Exception e){
	}
	return "";
}

protected String getSessaoUsuario() throws Exception{
	// The session value is fetched once through getPermissao, which requires an authenticated
	// user, and reused while it is non-blank.
	if(sessaoUsuario.trim().length() == 0)
	sessaoUsuario = getPermissao().Valor_Sessao();
	return sessaoUsuario;
}
protected String getCodigoSistema(){
	return codigoSistema;
}  
protected String getStringJDBC() throws Exception{
        // A URL given to createObjectAmbiente overrides ModApoio's default.
        if (stringJDBC==null)
            return ModApoio.getStringJDBC();
        else
          return stringJDBC;
}

private void verificaAutenticacaoUsuario()throws Exception{
	if(!usuarioAutenticado)
		throw new Exception("O Usuário deve ser autenticado após a criação da Instancia do Objeto Controle de Acesso.");	
}
private void verificaCodigoSistema(String codigoSistema)throws Exception{
	if(codigoSistema == null || codigoSistema.trim().length() == 0)
		throw new Exception("O Codigo do Sistema não foi informado.");
}

private void verificaSistemaAmbiente()throws Exception{
    // The check runs in the database for code, environment and instance; the connection is
    // released before the answer is examined.
    String valido =null;

    try{
        CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_APOIO.FUN_VERIF_SISTEMA_VALIDO(?, ?, ?)}");
        cstmt.registerOutParameter(1,Types.VARCHAR);
        cstmt.setString(2,getCodigoSistema());
        cstmt.setString(3,ModApoio.getAmbienteAtual());
        cstmt.setString(4,ModApoio.getInstanciaAtual());
        cstmt.execute();
        valido = (String)cstmt.getObject(1);
        cstmt.close();
    }catch(Exception ex){
            throw new Exception("Não foi possível verificar se o Código do Sistema é válido.\n"+ex);
    }finally{
        fecharConexaoCA();
    }
    // Only "N", case-insensitive, rejects the system; any other answer is accepted.
    if(valido.equalsIgnoreCase("N"))
            throw new Exception("O Sistema informado não existe no Ambiente '"+ModApoio.getAmbienteAtual()+"'.");  
}
	
private boolean ValidarLenUsuExterno(String usuarioExterno){
	// External keys must be 10 to 15 characters after trimming; " ABCDEFGHIJ " trims to 10 and
	// passes.
	if(usuarioExterno == null)return false;
    if(usuarioExterno.trim().length() >= 10 && usuarioExterno.trim().length() <= 15)return true;
	else return false;
}
	
private boolean ValidarLenUsuInterno(String usuarioInterno){
	// Internal keys must be 4 to 15 characters after trimming; "ABC" fails and "ABCD" passes.
	if(usuarioInterno == null)return false;
    if(usuarioInterno.trim().length() >= 4 && usuarioInterno.trim().length() <= 15)return true;
	else return false;
}

private String getUsuarioSO()throws Exception{
	// The key comes from the JVM's user.name property, upper-cased.
	String usuarioSO = System.getProperty("user.name").toUpperCase();
	if(usuarioSO == null || usuarioSO.trim().length() == 0)
	throw new Exception("O Usuário Logado não pode ser capturado.");
	return usuarioSO;
}

private boolean getFlagGerandoSessao(){
    // Null-safe read of this thread's flag, covering threads that never set it.
    if(gerandoSessao==null)return false;
    if (gerandoSessao.get()==null)return false;
    return ((Boolean)gerandoSessao.get()).booleanValue();
}


public String CapturaUsuario() throws Exception{
	// Both accessors return the key stored by the last successful authentication.
	verificaAutenticacaoUsuario();
	return usuarioLogado;
}

public String UserName() throws Exception{
	verificaAutenticacaoUsuario();
	return usuarioLogado;
}

public String CodigoSistema() throws Exception{
	verificaAutenticacaoUsuario();
	return codigoSistema;
}
public String Dominio() throws Exception{
	verificaAutenticacaoUsuario();
	try{
    	// Ensures the AD helper exists before the static lookup; any failure, including an
    	// unauthenticated user, yields null instead of an exception.
    	getAutenticadorAD();
		return AutenticadorAD.pegarDominio(CapturaUsuario());
	}catch(Exception e){
	}
	return null;
}
	
public String NomeMaquina(){
	try{
		return InetAddress.getLocalHost().getHostName();
	}catch(Exception e){
	}
	return "";
}

public String SessaoUsuario()throws Exception {
    if(sessaoUsuario.trim().length() == 0)
        sessaoUsuario = getPermissao().Valor_Sessao();
	return sessaoUsuario;
}
public String LinkCA(String codigoPerfil) throws Exception{
	verificaAutenticacaoUsuario();
	String retorno = "";
    String[] descricaoMetodo=new String[2];
    descricaoMetodo[0]="objCA.LinkCA";
    descricaoMetodo[1]="Retorna o link do Controle de Acesso com os filtros de Sistema, Instancia, e Perfil(Opcional)";
    // A null profile becomes empty, so the link then has "perfil=" with no value.
    if(codigoPerfil == null) codigoPerfil = "";
    try{
        // The environment is the first cell of the first row returned by AmbienteSistInst for the
        // current instance, trimmed.
        String ambiente = String.valueOf(((Vector)getPrincipal().AmbienteSistInst(ModApoio.getInstanciaAtual()).get(0)).get(0)).trim();
        // For code "ABC" and profile "" the query reads "?sistema=ABC&perfil=&instancia=..."
        // followed by ambiente and regiao.
        retorno = getApoio().getLinkConsole()+"?sistema="+codigoSistema+"&perfil="+codigoPerfil+"&instancia="+ModApoio.getInstanciaAtual()+"&ambiente="+ambiente+"&regiao="+getApoio().getRegiaoSistema(codigoSistema);
    }
    catch(Exception ex){
            // exceptionHandler always throws, so the empty retorno is never returned after an
            // error.
            exceptionHandler(descricaoMetodo,ex);
    }
    return retorno;
}

public static String VersaoAPI(){
	return ModApoio.getVersaoAPI();
}
public static String RegionalAPI() throws Exception{
	return ModApoio.getRegionalAtual();
}
public static String DefinirRegionalAPI(String siglaRegional){
    // Any failure while setting the regional is reported as "N" instead of an exception.
    try{
        ModApoio.setRegionalAtual(siglaRegional);
        return "S";
    }catch(Exception se){
        return "N";
    }
}
public boolean Converter(String valor){
	// " s " counts as true; null throws a NullPointerException.
	return valor.trim().equalsIgnoreCase("S");
}
public String UsuarioAutenticado(){
	if(usuarioAutenticado)return "S";
	else return "N";
}
///////////////////////////////////////////////////////////////////////////////////////////////////////
//Esqueci meu senha	
public String EsqueciSenha(String ChaveUsuario)throws Exception {
		// No user authentication is required; the database function receives the system code, the
		// key and the fixed origin label "INTERFACE JAVA".
		String retorno=null;
    String[] descricaoMetodo=new String[2];
    descricaoMetodo[0]="EsqueciSenha";
    descricaoMetodo[1]="Método que gera uma nova senha temporária de acesso para o Usuário Externo de um determinado Sistema, caso haja necessidade. Esta nova senha é enviada para o email do Usuário solicitante cadastrado em suas Informaçãoes Complementares.";
		try {
			CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_PRINC_03.FUN_ESQUECI_SENHA(?, ?, ?)}");
			cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmt.setString(2,getCodigoSistema());
			cstmt.setString(3,ChaveUsuario);
			cstmt.setString(4,"INTERFACE JAVA");
			cstmt.execute();
			retorno=(String)cstmt.getObject(1);
			cstmt.close();
		}catch(Exception e){
                   // Failures are rethrown by exceptionHandler with environment details, and the
                   // finally block still releases the connection.
                   exceptionHandler(descricaoMetodo, e);
		} finally{
               fecharConexaoCA();
     }
        return retorno;
}


///////////////////////////////////////////////////////////////////////////////////////////////////////
//Email do Usuário	
public String EmailUsuario(String ChaveUsuario)throws Exception {
		// No authentication check here, so before any login the requester sent to the database is
		// the empty string from getUsuarioLogado.
		String retorno=null;
    String[] descricaoMetodo=new String[2];
    descricaoMetodo[0]="EmailUsuario";
    descricaoMetodo[1]="Método que retorna o e-mail de um usuário.";
		try {
			CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_PRINC_03.FUN_EMAIL_USUARIO(?, ?, ?, ?)}");
			cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmt.setString(2,getCodigoSistema());
			cstmt.setString(3,getUsuarioLogado());
			cstmt.setString(4,ChaveUsuario);
			cstmt.setString(5,"INTERFACE JAVA");
			cstmt.execute();
			retorno=(String)cstmt.getObject(1);
			cstmt.close();
		}catch(Exception e){
                   exceptionHandler(descricaoMetodo, e);
		} finally{
               fecharConexaoCA();
     }
        return retorno;
}

///////////////////////////////////////////////////////////////////////////////////////////////////////
//Esqueci meu senha atrelando email	
public String EsqueciSenhaEmail(String ChaveUsuario,
                                String Email)throws Exception {
		// The e-mail given by the caller goes to the database function, which decides whether it
		// matches the user's address.
		String retorno=null;
    String[] descricaoMetodo=new String[2];
    descricaoMetodo[0]="EsqueciSenhaEmail";
    descricaoMetodo[1]="Método que gera uma nova senha temporária de acesso para o Usuário Externo de um determinado Sistema. A nova senha será enviada para o email do Usuário somente se o email informado for realmente do usuário.";
		try {
			CallableStatement cstmt = getConexao().prepareCall("{? = call PKG_PRINC_03.FUN_ESQUECI_SENHA_EMAIL(?, ?, ?, ?)}");
			cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmt.setString(2,getCodigoSistema());
			cstmt.setString(3,ChaveUsuario);
			cstmt.setString(4,Email);
			cstmt.setString(5,"INTERFACE JAVA");		
			cstmt.execute();
			retorno=(String)cstmt.getObject(1);
			cstmt.close();
		}catch(Exception e){
                   exceptionHandler(descricaoMetodo, e);
		} finally{
               fecharConexaoCA();
     }
        return retorno;
}


/*
* Efetua o tratamento de todos os exception do Controle de Acesso e mostra
* alguns detalhes do Ambiente do Sistema.
*/
protected void exceptionHandler(String[] descricaoMetodo,Exception erro) throws Exception{

        // Builds a report with the method name and description, JVM properties and API version,
        // prints the stack trace, then always throws with the original message appended; callers
        // rely on it never returning normally.
        String textoErro = new String();
        textoErro += "\n************************************************************************\n";
        textoErro += "\nExceptionHandler do Controle de Acesso:\n";
        textoErro += "Foi gerado um erro durante a execução do método "+descricaoMetodo[0]+" do Controle de Acesso.\n";
        textoErro += "Descrição do método :\n";
        textoErro += descricaoMetodo[1]+"\n";
        textoErro += "Por favor, verifique os parâmetros informados e tente novamente.\n";
        textoErro += "\nPropriedades do Sistema:\n";
        textoErro += "    - java.class.path: "   +System.getProperty("java.class.path")+"\n";
        textoErro += "    - java.version: "      +System.getProperty("java.version")+"\n";
        textoErro += "    - java.vm.version: "   +System.getProperty("java.vm.version")+"\n";
        textoErro += "    - java.library.path: " +System.getProperty("java.library.path")+"\n";
        textoErro += "\nDados da API do Controle de Acesso Corporativo:\n";
        textoErro += "    - Versão: " +ModApoio.getVersaoAPI()+"\n";
        textoErro += "\n************************************************************************\n";
        erro.printStackTrace();
        throw new Exception(textoErro+erro.getMessage());
}
}
