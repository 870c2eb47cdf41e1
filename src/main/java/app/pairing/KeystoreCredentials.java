/*
 * Holds a keystore alias with its private key, certificate chain and raw key bytes; close wipes
 * the bytes and removes the alias from the keystore.
 */
package app.pairing;

import app.crypto.WipeKt;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import kotlin.ResultKt;

public final class KeystoreCredentials implements AutoCloseable {
    public final String alias;
    public final X509Certificate[] certificateChain;
    public final KeyStore keyStore;
    public final PrivateKey privateKey;
    public final byte[] keyBytes;
    public final Runnable finalizer;

    public KeystoreCredentials(String alias, KeyStore keyStore, PrivateKey privateKey, X509Certificate[] certificateChain, byte[] keyBytes) {
        this.alias = alias;
        this.keyStore = keyStore;
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
        this.keyBytes = keyBytes;
        // A Runnable bound to close, for callers that need the cleanup as a task.
        this.finalizer = this::close;
    }

    @Override
    public final void close() {
        // Wiping comes first so the bytes are cleared even if deleting the entry throws, and that
        // throwable ends in a discarded result.
        WipeKt.wipe(this.keyBytes);
        try {
            this.keyStore.deleteEntry(this.alias);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }
}
