package SolnoBex;

import java.io.Serializable;

/**
 * Módulo criado pelo getter de Main; não há método deste módulo chamado pela API.
 */
public class ModControleDados implements Serializable {
	
	private static final long serialVersionUID = 27085556838603L;
	private Main solnoBex;
	
	protected ModControleDados(Main objCA) {
		this.solnoBex = objCA;
	}
}
