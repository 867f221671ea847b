package SolnoBex;

import java.io.Serializable;

/**
 * Módulo criado pelo getter de Main; não há método deste módulo chamado pela API.
 */
public class ModRepositorio implements Serializable {
	
	private static final long serialVersionUID = 18283489340512L;
	private Main solnoBex;
	
	protected ModRepositorio(Main objCA) {
		this.solnoBex = objCA;
	}
}
