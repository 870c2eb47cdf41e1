package accessibility;

import C0.V_2;

public abstract class SpecHolder {
    /**
     * One shared instance, built from V_2.P when the class is loaded.
     */
    public static final U.S0_2 defaultSpec = new U.S0_2(V_2.P);
}
