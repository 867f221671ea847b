package SolnoBex;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * ***********************************************************************************************************************************************
 * Objetivo: Objeto criado para conter as principais variaveis de configuração
 * utilizadas pelo CA.
 * ***********************************************************************************************************************************************
 */
public class ModApoio implements Serializable {

    /**
     * Every configuration value lives in a static field, so one set of values is shared by all
     * instances in the class loader. Static fields are not part of the serialized form; default
     * serialization writes only the main field.
     */
    private static final long serialVersionUID = -9190329906655281834L;
    private static final String versaoAPI = "3.10.05.19";
    private Main main;
    private static String regionalAtual;
    private static String ambienteAtual;
    private static String instanciaAtual;
    private static String ownerBD;
    private static String loginConexaoComBD;
    private static String senhaConexaoComBD;
    private static String nomeRoleConexaoComBD;
    private static String senhaRoleConexaoComBD;
    private static String nomePoolConexoes;
    private static String stringJDBC;
    private static String dominioLoginAD;
    private static String chaveLoginAD;
    private static String senhaLoginAD;
    private static String withLogOracle;
    private static Document docConfigInterfaceCA;
    private static String[] servidoresAD;
    private static String[] dominiosAD;
    private static String javaLoginAD;
    private static String urlLDAP;
    private static ArrayList configuracoes; // identifica as configurações passadas no arquivo

    static {
        carregarChaveSecreta();
    }

    /**
     * *******************************************************************************************\ Função: Construtor da Classe.
     * Parâmetros: Main main. Retorno: Nenhum. Objetivo: Implementar o Construtor
     * da Classe. \**
     * *******************************************************************************************
     */
    public ModApoio(Main main) {
        this.main = main;
    }

    /**
     * *******************************************************************************************\ Função: carregarChaveSecreta
     * Parâmetros: Nenhum. Objetivo: Fornecer o valor criptografado para cada variável. \**
     * *******************************************************************************************
     */
    private static void carregarChaveSecreta() {

        // verifica se já houve a alocação
        if (configuracoes == null) {

            // Getters read this list by position: 0 instancia, 1 owner_bd, 2 login_conexao_bd, 3
            // senha_conexao_bd, 4 nome_role_conexao_bd, 5 senha_role_conexao_bd, 6 string_jdbc, 7
            // nome_pool_conexoes. Inserting or reordering entries makes getters query other
            // parameters, so new keys go at the end. The second argument is placed as is into
            // XPath as parametro/@nome. The list is filled when the class is loaded, so code that
            // reads it by index finds it ready.
            configuracoes = new ArrayList();

            // Lista de configurações
            configuracoes.add(new ChaveDeConfiguracao("instancia", "C5CFCB9B33B7CED9F638E6E346A2E3ED4970"));
            configuracoes.add(new ChaveDeConfiguracao("owner_bd", "A980788F0BE201793FBA61051B1F0502"));
            configuracoes.add(new ChaveDeConfiguracao("login_conexao_bd", "5A3E7B059AF099D3F52FFE58DFE7CCC0E253FB63BC5C2D08388D9F70DB2D4A71"));
            configuracoes.add(new ChaveDeConfiguracao("senha_conexao_bd", "8FD8CD7554AFA323F13D9EF50F6633AD498B6BA579DF9C5459330E5912180B01"));
            configuracoes.add(new ChaveDeConfiguracao("nome_role_conexao_bd", "437222F6F950A2E1AC37F00885645D64BDB08880A25BF026CFC6F7F87257EA1AB85E58BF78887803"));
            configuracoes.add(new ChaveDeConfiguracao("senha_role_conexao_bd", "EDE62DC4E573CB7B3853E3BE65E8C26087C343685C4143589B311F2FA084A57E45F46D486FC28BEE4170"));
            configuracoes.add(new ChaveDeConfiguracao("string_jdbc", "F6C5931A322046969D8F3C7C9C64BC021CF5EE0E4576"));
            configuracoes.add(new ChaveDeConfiguracao("nome_pool_conexoes", "09BD03D1D264734C5372BFE96FA59E984FC56A5C9C6610C74635DEB96D5707D300414075"));
        }
    }

    /**
     * *******************************************************************************************\ Função: descriptografar
     * Parâmetros: String valorCriptografado Retorno: String Objetivo: Descriptografar o parâmetro String informado. \**
     * *******************************************************************************************
     */
    private static String descriptografar(String valorCriptografado) {

        // Encryption and decryption must use the same CriptoCA(1) setup. Instances are matched in
        // the XML by encrypting the input, and stored values are read back by decrypting @valor.
        // Changing one side alone breaks both kinds of lookup.
        CriptoCA cript = new CriptoCA(1);
        return cript.decriptar(valorCriptografado);
    }

    /**
     * *******************************************************************************************\ Função: criptografar Parâmetros:
     * String valorDescriptografado Retorno: String Objetivo: Criptografar o parâmetro String informado. \**
     * *******************************************************************************************
     */
    private static String criptografar(String valorDescriptografado) {

        CriptoCA cript = new CriptoCA(1);
        return cript.encriptar(valorDescriptografado);
    }

    /**
     * *******************************************************************************************\ Função: Retornar Regional Atual
     * Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor da Regional Atual. \**
     * *******************************************************************************************
     */
    protected static String getRegionalAtual() throws Exception {

        // Falls back to the part before "/" of regional_ambiente_padrao. Once set, the value is
        // kept until setRegionalAtual replaces it.
        if (regionalAtual == null) {
            regionalAtual = getRegionalPadrao(); // Regional Padrão
        }

        return regionalAtual;

    } // Final método --getRegionalAtual-- \*

    /**
     * *******************************************************************************************\ Função: Informar Regional Atual
     * Parâmetros: String regionalAtual Retorno: void Objetivo: Informar o valor da Regional Atual. \**
     * *******************************************************************************************
     */
    protected static void setRegionalAtual(String regionalAtual) throws Exception {

        // Null, empty or blank input is rejected with NullPointerException. Only the check trims,
        // so the stored value keeps its original spacing.
        if (regionalAtual == null || regionalAtual.trim().equals("")) {
            throw new NullPointerException("Nenhuma Regional foi informada.");
        }

        if (isRegionalValida(regionalAtual)) {

            ModApoio.regionalAtual = regionalAtual;

            // Libera as variáveis de acordo com as configurações da regional escolhida
            ambienteAtual = null;
            instanciaAtual = null;
            ownerBD = null;
            loginConexaoComBD = null;
            senhaConexaoComBD = null;
            nomeRoleConexaoComBD = null;
            senhaRoleConexaoComBD = null;
            stringJDBC = null;
            nomePoolConexoes = null;
            dominioLoginAD = null;
            chaveLoginAD = null;
            senhaLoginAD = null;
            servidoresAD = null;
            dominiosAD = null;
            javaLoginAD = null;
            urlLDAP = null;

        } else {
            throw new Exception("A Regional informada não é válida para o \"Arquivo de Configuração\" em uso.");
        }

    } // Final método --setRegionalAtual-- \*

    /**
     * *******************************************************************************************\ Função: getVersaoAPI Parâmetros:
     * Nenhum. Retorno: String Objetivo: Retornar a Versão da API. \**
     * *******************************************************************************************
     */
    protected static String getVersaoAPI() {

        return versaoAPI;

    } // Final método --getVersaoAPI-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Ambiente Atual
     * Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor do Ambiente Atual. \**
     * *******************************************************************************************
     */
    protected static String getAmbienteAtual() throws Exception {

        if (ambienteAtual == null) {

            // Environment and instance are derived from each other. With both null, this returns
            // null and getInstanciaAtual returns null too, so one of them must be set explicitly
            // first.
            if (instanciaAtual != null) {

                try {
                    // Searches the whole document for a parametro named by the encrypted
                    // "instancia" key whose value is the encrypted current instance. It then takes
                    // the @nome of the parent config, which has the form "REGIONAL/AMBIENTE", and
                    // index 1 keeps the environment: "R1/A1" gives "A1". The regional part is
                    // discarded and regionalAtual is not changed. If the instance occurs under
                    // several configs, the first match in document order wins.
                    ambienteAtual = consultarXML(
                            new StringBuffer(
                            "//parametro[@nome='").append(
                            ((ChaveDeConfiguracao) configuracoes.get(0)).getValorCriptografado()).append(
                            "'][@valor='").append(
                            criptografar(instanciaAtual)).append(
                            "']/parent::*/@nome").toString()).split("/")[1];
                } catch (NullPointerException npe) {
                    throw new Exception("Não foi possível encontrar o Ambiente referente à Instância informada.", npe);
                }
            }
        }

        return ambienteAtual;

    } // Final método --getAmbienteAtual-- \*

    /**
     * *******************************************************************************************\ Função: Informar Ambiente Atual
     * Parâmetros: String ambienteAtual Retorno: void Objetivo: Informar o valor do Ambiente Atual. \**
     * *******************************************************************************************
     */
    protected static void setAmbienteAtual(String ambienteAtual) {

        // Nothing is validated and instanciaAtual is left untouched, so a cached instance stays
        // even if it belongs to another environment.
        ModApoio.ambienteAtual = ambienteAtual;

    } // Final método --setAmbienteAtual-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Instância Atual
     * Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor da Instância Atual. \**
     * *******************************************************************************************
     */
    protected static String getInstanciaAtual() throws Exception {

        if (instanciaAtual == null) {

            // The instance is derived only when an environment is known; getAmbienteAtual covers
            // the reverse direction.
            if (ambienteAtual != null) {

                try {
                    // Reads the encrypted "instancia" parameter of config "REGIONAL/AMBIENTE" and
                    // decrypts it. The result stays cached until setRegionalAtual clears it.
                    instanciaAtual =
                            descriptografar(consultarXML(
                            new StringBuffer(
                            "//config[@nome='").append(
                            getRegionalAtual()).append(
                            "/").append(
                            getAmbienteAtual()).append(
                            "']/parametro[@nome='").append(
                            ((ChaveDeConfiguracao) configuracoes.get(0)).getValorCriptografado()).append(
                            "']/@valor").toString()));
                } catch (NullPointerException npe) {
                    throw new Exception("Não foi possível encontrar a Instância referente ao Ambiente informado.", npe);
                }
            }
        }

        return instanciaAtual;

    } // Final método --getInstanciaAtual-- \*

    /**
     * *******************************************************************************************\ Função: Informar Instância Atual
     * Parâmetros: String instanciaAtual Retorno: void Objetivo: Informar o valor da Instância Atual. \**
     * *******************************************************************************************
     */
    protected static void setInstanciaAtual(String instanciaAtual) throws Exception, NullPointerException {

        if (instanciaAtual == null || instanciaAtual.trim().equals("")) {
            throw new NullPointerException("Nenhuma Instância foi informada.");
        }

        // The instance is stored before it is checked because isInstanciaValida calls
        // getAmbienteAtual. While ambienteAtual is null, that method derives the environment from
        // this field, so checking first would use the previous instance or none.
        ModApoio.instanciaAtual = instanciaAtual;

        if (!isInstanciaValida(instanciaAtual)) {
            // On rejection the field goes back to null, so getInstanciaAtual reads the instance
            // from the configured environment again.
            ModApoio.instanciaAtual = null;
            throw new SecurityException(
                    new StringBuffer(
                    "A Instância \"").append(
                    instanciaAtual).append(
                    "\" informada não foi encontrada no \"Arquivo de Configuração do Controle de Acesso\" para a Regional \"").append(
                    getRegionalAtual()).append(
                    "\" no Ambiente \"").append(
                    getAmbienteAtual()).append(
                    "\".").toString());
        }
    } // Final método --setInstanciaAtual-- \*

    /**
     * *******************************************************************************************\ Função: consultarXML Parâmetros:
     * String expression Retorno: String Objetivo: Consultar o Arquivo XML de Configurações. \**
     * *******************************************************************************************
     */
    private static String consultarXML(String expression) throws Exception, NullPointerException {

        try {

            // The document is parsed once from ConfigInterfaceCA.xml on the thread context class
            // loader and then kept in a static field. Later changes to the file are not seen, and
            // no method here reloads it.
            if (docConfigInterfaceCA == null) {
                SAXReader reader = new SAXReader();
                InputStream xmlInputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("ConfigInterfaceCA.xml");
                docConfigInterfaceCA = reader.read(xmlInputStream);
            }

            // A node set gives the value of its first node in document order. A query that
            // matches nothing leaves as NullPointerException from outside the try.
            Node resultado = docConfigInterfaceCA.selectSingleNode(expression);
            if (resultado != null) {
                return resultado.getText();
            }

        } catch (DocumentException de) {
            throw new Exception("O Arquivo de Configuração não foi encontrado ou não está no mesmo formato que foi definido.", de);
        } catch (Exception e) {
            throw new Exception("Ocorreu um erro ao ler o Arquivo de Configuração do Controle de Acesso (ConfigInterfaceCA.xml).", e);
        }
        throw new NullPointerException("A consulta \"" + expression + "\" não foi encontrada no Arquivo de Configuração.");

    } // Final método --consultarXML-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Owner do Banco de
     * Dados Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor do Owner do Banco de Dados. \**
     * *******************************************************************************************
     */
    protected static String getOwnerBD() throws Exception {

        if (ownerBD == null) {
            try {
                // Reads config "REGIONAL/AMBIENTE", parameter named by the encrypted key at index
                // 1, then decrypts the value. It stays cached until setRegionalAtual clears it.
                ownerBD =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(1)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception(
                        new StringBuffer(
                        "Não foi possível encontrar o \"Owner de Banco de Dados\".")
                        .toString(), npe);
            }
        }
        return ownerBD;

    } // Final método --getOwnerBD-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Login de Conexão
     * com o Banco de Dados Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor do Login de conexão com o Banco de Dados na string
     * de conexão default.
     * <ModApoio.loginConexaoComBD> \**
     * *******************************************************************************************
     */
    protected static String getLoginConexaoComBD() throws Exception {

        if (loginConexaoComBD == null) {
            try {
                // Same pattern with key index 2; cleared by setRegionalAtual.
                loginConexaoComBD =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(2)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar o \"Login de Conexão com o Banco de Dados\".", npe);
            }
        }
        return loginConexaoComBD;

    } // Final método --getLoginConexaoComBD-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Senha de Conexão
     * com o Banco de Dados Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor da Senha de conexão com o Banco de Dados na string
     * de conexão default.
     * <ModApoio.senhaConexaoComBD> \**
     * *******************************************************************************************
     */
    protected static String getSenhaConexaoComBD() throws Exception {

        if (senhaConexaoComBD == null) {
            try {
                // Same pattern with key index 3; cleared by setRegionalAtual.
                senhaConexaoComBD =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(3)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar a \"Senha de Conexão com o Banco de Dados\".", npe);
            }
        }
        return senhaConexaoComBD;

    } // Final método --getSenhaConexaoComBD-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Nome da Role de
     * Conexão com o Banco de Dados Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor do Nome da Role de conexão com o Banco de
     * Dados na string de conexão default.
     * <ModApoio.nomeRoleConexaoComBD> \**
     * *******************************************************************************************
     */
    protected static String getNomeRoleConexaoComBD() throws Exception {

        if (nomeRoleConexaoComBD == null) {
            try {
                // Same pattern with key index 4; cleared by setRegionalAtual.
                nomeRoleConexaoComBD =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(4)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar o \"Nome da Role de Conexão com o Banco de Dados\".", npe);
            }
        }
        return nomeRoleConexaoComBD;

    } // Final método --getNomeRoleConexaoComBD-- \*

    /**
     * *******************************************************************************************\ Função: Retornar Senha da Role de
     * Conexão com o Banco de Dados Parâmetros: Nenhum. Retorno: String Objetivo: Retornar o valor da Senha da Role de conexão com o Banco de
     * Dados na string de conexão default.
     * <ModApoio.senhaRoleConexaoComBD> \**
     * *******************************************************************************************
     */
    protected static String getSenhaRoleConexaoComBD() throws Exception {

        if (senhaRoleConexaoComBD == null) {
            try {
                // Same pattern with key index 5; cleared by setRegionalAtual.
                senhaRoleConexaoComBD =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(5)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar a \"Senha da Role de Conexão com o Banco de Dados\".", npe);
            }
        }
        return senhaRoleConexaoComBD;

    } // Final método --getSenhaRoleConexaoComBD-- \*

    /**
     * *******************************************************************************************\ Função: getStringJDBC Parâmetros:
     * Nenhum. Retorno: String Objetivo: Retornar o valor da String JDBC. *
     * *******************************************************************************************
     */
    protected static String getStringJDBC() throws Exception {

        if (stringJDBC == null) {
            try {
                // Same pattern with key index 6; cleared by setRegionalAtual.
                stringJDBC =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(6)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar a \"String de JDBC de Conexão com o Banco de Dados.\".", npe);
            }
        }
        return stringJDBC;

    } // Final método --getStringJDBC-- \*

    /**
     * *******************************************************************************************\ Função: getNomePoolConexoes Parâmetros:
     * Nenhum. Retorno: String Objetivo: Retornar o valor do Nome do Pool de Conexões com o Banco de Dados. *
     * *******************************************************************************************
     */
    protected static String getNomePoolConexoes() throws Exception {

        if (nomePoolConexoes == null) {
            try {
                // Same pattern with key index 7. setNomePoolConexoes can override it, and
                // setRegionalAtual clears it.
                nomePoolConexoes =
                        descriptografar(consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='").append(
                        ((ChaveDeConfiguracao) configuracoes.get(7)).getValorCriptografado()).append(
                        "']/@valor").toString()));
            } catch (NullPointerException npe) {
                throw new Exception("Não foi possível encontrar o \"Nome do Pool de Conexões com o Banco de Dados.\".", npe);
            }
        }
        return nomePoolConexoes;

    } // Final método --getNomePoolConexoes-- \*

    /**
     * *******************************************************************************************\ Função: setNomePoolConexoes
     * Parâmetros: String nomePoolConexoes Retorno: nenhum Objetivo: Informar o valor do nome do Pool de Conexões com o Banco de Dados. \**
     * *******************************************************************************************
     */
    protected static void setNomePoolConexoes(String nomePoolConexoes) {

        // The value is stored as given, without encryption or checks. Storing null makes the next
        // getNomePoolConexoes read the file again.
        ModApoio.nomePoolConexoes = nomePoolConexoes;

    } // Final método --setNomePoolConexoes-- \*

    /**
     * *******************************************************************************************\ Função: getRegionalPadrao Parâmetros:
     * Nenhum. Retorno: String Objetivo: Retornar o valor da Regional Padrão. \**
     * *******************************************************************************************
     */
    public static String getRegionalPadrao() throws Exception {

        try {
            // regional_ambiente_padrao holds "REGIONAL/AMBIENTE", and index 0 is the regional:
            // "R1/A1" gives "R1". The result is not cached, so each call queries the cached
            // document.
            return consultarXML("//config[@nome='GERAL']/parametro[@nome='regional_ambiente_padrao']/@valor").split("/")[0];
        } catch (NullPointerException npe) {
            throw new Exception("Não foi possível encontrar a \"Regional Padrão\".", npe);
        }

    } // Final método --getRegionalPadrao-- \*

    /**
     * *******************************************************************************************\ Função: getAmbientePadrao Parâmetros:
     * Nenhum. Retorno: String Objetivo: Retornar o valor do Ambiente Padrão. \**
     * *******************************************************************************************
     */
    protected static String getAmbientePadrao() throws Exception {

        try {
            // Index 1 is the environment: "R1/A1" gives "A1". It is not cached either.
            return consultarXML("//config[@nome='GERAL']/parametro[@nome='regional_ambiente_padrao']/@valor").split("/")[1];
        } catch (NullPointerException npe) {
            throw new Exception("Não foi possível encontrar o \"Ambiente Padrão\".", npe);
        }

    } // Final método --getAmbientePadrao-- \*

    /**
     * *******************************************************************************************\ Função: isRegionalValida Parâmetros:
     * String codigoRegional Retorno: boolean Objetivo: Indicar se Regional digitada é válida. \**
     * *******************************************************************************************
     */
    private static boolean isRegionalValida(String codigoRegional) throws Exception {

        try {
            String regionaisValidas = consultarXML("//config[@nome='GERAL']/parametro[@nome='regionais_validas']/@valor");

            // Only a whole code of the ";"-separated list of regionais_validas is accepted.
            if (Arrays.asList(regionaisValidas.split(";")).contains(codigoRegional)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new Exception("Não foi possível verificar se a Regional definida é válida pois a configuração de \"Regionais Válidas\" não foi encontrada.", e);
        }

    } // Final método --isRegionalValida-- \*

    /**
     * *******************************************************************************************\ Função: isInstanciaValida Parâmetros:
     * String codigoInstancia Retorno: boolean Objetivo: Indicar se a Instância digitada é válida. \**
     * *******************************************************************************************
     */
    private static boolean isInstanciaValida(String codigoInstancia) {

        try {
            // Looks for a parametro with the encrypted "instancia" name and the encrypted given
            // instance whose nearest ancestor is named after the current "REGIONAL/AMBIENTE". Any
            // exception while building or running the query turns into false, including one from
            // getRegionalAtual or getAmbienteAtual.
            consultarXML(
                    new StringBuffer(
                    "//parametro[@nome='").append(
                    ((ChaveDeConfiguracao) configuracoes.get(0)).getValorCriptografado()).append(
                    "' and @valor='").append(
                    criptografar(codigoInstancia)).append(
                    "']/ancestor::*[1][@nome='").append(
                    getRegionalAtual()).append(
                    "/").append(
                    getAmbienteAtual()).append(
                    "']/@nome").toString());
            return true;
        } catch (Exception e) {
            return false;
        }

    } // Final método --isInstanciaValida-- \*

    /**
     * *******************************************************************************************\ Função: withLogOracle Parâmetros:
     * Nenhum. Retorno: boolean Objetivo: Indicar se a aplicação deve ou não gerar Log no Oracle. \**
     * *******************************************************************************************
     */
    public static boolean withLogOracle() {

        // The flag is read once and cached for the life of the class. A failed read caches "N", so
        // later calls do not retry. Only the exact text "S" enables logging, and setRegionalAtual
        // does not reset the flag.
        if (withLogOracle == null) {
            try {
                withLogOracle =
                        consultarXML(
                        new StringBuffer(
                        "//config[@nome='").append(
                        getRegionalAtual()).append(
                        "/").append(
                        getAmbienteAtual()).append(
                        "']/parametro[@nome='flag_log_oracle']/@valor").toString());
            } catch (Exception e) {
                withLogOracle = "N";
            }
        }
        return withLogOracle.equals("S");

    } // Final método -- withLogOracle
    // \*

    /**
     * *********************************************************************************\ Função: consultarBD
     * Parâmetros: String chaveParametro Retorno: String Objetivo: Recuperar Parametro de Configuração do Banco de Dados. \**
     * *********************************************************************************
     */
    private String consultarBD(String chaveParametro) throws Exception {

        String valorParametro = null;

        try {

            // The function result goes in parameter 1 and the key in parameter 2. The connection
            // from main is released through fecharConexaoCA once the call ends, failed or not. Any
            // failure in this block becomes an SQLException carrying only the message text.
            CallableStatement cstmt = main.getConexao().prepareCall("{? = call PKG_APOIO.FUN_CONFIG_REGIONAL(?)}");
            cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmt.setString(2, chaveParametro);
            cstmt.execute();
            valorParametro = (String) cstmt.getObject(1);

            cstmt.close();

        } catch (Exception e) {
            throw new SQLException(
                    new StringBuffer(
                    "Não foi possível realizar a consulta do Parâmetro de Configuração \"").append(
                    chaveParametro).append(
                    "\" informado. ").append(
                    e.getMessage()).toString());
        } finally {
            main.fecharConexaoCA();
        }

        // The null check sits outside the try so a missing parameter leaves as
        // NullPointerException rather than being wrapped in the SQLException above. The getters
        // below catch that type to give their own messages.
        if (valorParametro != null) {
            return valorParametro;
        }

        throw new NullPointerException(
                new StringBuffer(
                "O Parâmetro de Configuração \"").append(
                chaveParametro).append(
                "\" não foi encontrado.").toString());

    } // Final do método "consultarBD"

    /**
     * *********************************************************************************\ Função: getLinkConsole Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar link para Console do Controle de Acesso. \**
     * *********************************************************************************
     */
    protected String getLinkConsole() throws Exception {

        try {
            // Not cached; each call runs the database function.
            return consultarBD("link_console");
        } catch (NullPointerException npe) {
            throw new Exception("Não existe um \"Link para o Console do Controle de Acesso\" configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getLinkConsole"

    /**
     * *********************************************************************************\ Função: getDominioLoginAD Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar "Domínio de Login do AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String getDominioLoginAD() throws Exception {

        try {
            // These AD values sit in static fields, so the first instance to read one fills it for
            // every ModApoio. setRegionalAtual resets them all.
            if (dominioLoginAD == null) {
                dominioLoginAD = consultarBD("dominio_login_ad");
            }
            return dominioLoginAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe um \"Domínio de Login AD\" do Controle de Acesso configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getDominioLoginAD"

    /**
     * *********************************************************************************\ Função: getChaveLoginAD Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar "Chave de Login do AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String getChaveLoginAD() throws Exception {

        try {
            if (chaveLoginAD == null) {
                chaveLoginAD = consultarBD("chave_login_ad");
            }
            return chaveLoginAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe uma \"Chave de Login AD\" do Controle de Acesso configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getChaveLoginAD"

    /**
     * *********************************************************************************\ Função: getSenhaLoginAD Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar "Senha de Login do AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String getSenhaLoginAD() throws Exception {

        try {
            if (senhaLoginAD == null) {
                senhaLoginAD = consultarBD("senha_login_ad");
            }
            return senhaLoginAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe uma \"Senha de Login AD\" do Controle de Acesso configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getSenhaLoginAD"

    /**
     * *********************************************************************************\ Função: getServidoresAD Parâmetros: nenhum
     * Retorno: String[] Objetivo: Recuperar "Servidor AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String[] getServidoresAD() throws Exception {

        try {
            if (servidoresAD == null) {
                // The value is a ";"-separated list: "s1;s2" gives {"s1","s2"}. String.split drops
                // trailing empty entries, so "s1;" also gives {"s1"}.
                servidoresAD = consultarBD("lista_servidores_ad").split(";"); // servidor1;servidor2;servidorN
            }
            return servidoresAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe \"Servidor AD\" configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getServidoresAD"

    /**
     * *********************************************************************************\ Função: getDominiosAD Parâmetros: nenhum
     * Retorno: String[] Objetivo: Recuperar "Domínio AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String[] getDominiosAD() throws Exception {

        try {
            if (dominiosAD == null) {
                // Same splitting rule as the server list; the result is cached statically until
                // setRegionalAtual resets it.
                dominiosAD = consultarBD("lista_dominios_ad").split(";"); // dominio1;dominio2;dominioN
            }
            return dominiosAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe \"Domínio AD\" configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getDominiosAD"

    /**
     * *********************************************************************************\ Função: getJavaLoginAD Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar "Java Login AD" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String getJavaLoginAD() throws Exception {

        try {
            if (javaLoginAD == null) {
                javaLoginAD = consultarBD("java_login_ad");
            }
            return javaLoginAD;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe \"Java Login AD\" configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getJavaLoginAD"

    /**
     * *********************************************************************************\ Função: getUrlLDAP Parâmetros: nenhum
     * Retorno: String Objetivo: Recuperar "URL LDAP" do Controle de Acesso. \**
     * *********************************************************************************
     */
    public String getUrlLDAP() throws Exception {

        try {
            if (urlLDAP == null) {
                urlLDAP = consultarBD("url_ldap_ad");
            }
            return urlLDAP;
        } catch (NullPointerException npe) {
            throw new Exception("Não existe \"URL LDAP\" configurado neste Ambiente.", npe);
        }

    } // Final do método
    // "getUrlLDAP"

    /**
     * *********************************************************************************\ Função: getRegiaoSistema Parâmetros: String
     * codigoSistema Retorno: String Objetivo: Retornar o valor correspondente à Regiao de um Sistema.
     * \**
     * *********************************************************************************
     */
    public String getRegiaoSistema(String codigoSistema) throws Exception {

        String regiaoSistema = null;

        try {

            // Same call pattern as consultarBD, with no caching. A null result leaves as
            // NullPointerException from outside the try.
            CallableStatement cstmt = main.getConexao().prepareCall("{? = call PKG_APOIO.FUN_REGIAO_SISTEMA(?)}");
            cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmt.setString(2, codigoSistema);
            cstmt.execute();
            regiaoSistema = (String) cstmt.getObject(1);

            cstmt.close();

        } catch (Exception e) {
            throw new SQLException("Não foi possível verificar a Região relativa ao Sistema informado.\r\n" + e.getMessage());
        } finally {
            main.fecharConexaoCA();
        }
        if (regiaoSistema != null) {
            return regiaoSistema;
        }
        throw new NullPointerException(new StringBuffer("A Região referente ao Sistema \"").append(codigoSistema).append("\" não foi encontrada.").toString());

    } // Final do método "getRegiaoSistema"
}
