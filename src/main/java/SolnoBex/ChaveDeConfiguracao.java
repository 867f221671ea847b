package SolnoBex;

/**
 * Uma chave do Arquivo de Configuração: o nome legível e o nome criptografado com que o parâmetro
 * aparece em ConfigInterfaceCA.xml (parametro/@nome).
 */
public class ChaveDeConfiguracao {
	
	private String nome;
	private String valorCriptografado;
	
	public ChaveDeConfiguracao(String nome, String valorCriptografado) {
		this.nome = nome;
		this.valorCriptografado = valorCriptografado;
	}
	
	public String getValorCriptografado() {
		return valorCriptografado;
	}
}
