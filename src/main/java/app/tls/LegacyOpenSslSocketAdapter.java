/*
 * An OpenSslSocketAdapter subtype that adds nothing; construction can throw NoSuchMethodException
 * from the superclass.
 */
package app.tls;

public final class LegacyOpenSslSocketAdapter extends OpenSslSocketAdapter {
    public LegacyOpenSslSocketAdapter(Class cls) throws NoSuchMethodException {
        super(cls);
    }
}
