/*
 * Registers a security Provider named AndroidKeyStore, so code that asks for that keystore and for
 * EC key pairs works on the JVM. Generator builds a software EC pair from the KeyGenParameterSpec
 * given to initialize. It wraps the public key in a self-signed X.509 certificate and stores the
 * private key and certificate under the spec's alias in the shared entries map. Store only reads
 * from and deletes from that map. install must run before the provider is requested, and
 * initialize must run before generateKeyPair.
 */
package app.pairing

import android.security.keystore.KeyGenParameterSpec
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers

/**
 * Test-only stand-in for the device's "AndroidKeyStore" provider, which Robolectric lacks: software
 * EC keys with the self-signed certificate that KeyGenParameterSpec describes.
 */
class TestAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "test key store") {
    init {
        // Each entry maps a service type and algorithm to a class name that JCA instantiates by
        // reflection. Store and Generator therefore need public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.EC", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored. entries lives in the companion, so every Store instance sees
         * every key any Generator made.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.first
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.let { arrayOf(it.second) }
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.second
        /**
         * No creation time is recorded, so this is always null.
         */
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Keys enter only through Generator, and importing a key or certificate throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        /**
         * The keys are copied to a list first, so the enumeration does not change if entries is
         * modified while it is read.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
        override fun engineSize(): Int = entries.size
        /**
         * Every entry holds a private key, so any known alias is a key entry and no alias is a
         * certificate entry.
         */
        override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = entries.entries.firstOrNull { it.value.second == cert }?.key
        /**
         * Nothing is persisted. Load and store do nothing, so a load call made before use
         * succeeds.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        /**
         * Only spec-based initialization is supported; a bare key size would leave no alias to
         * store under.
         */
        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any other parameter type fails this cast with ClassCastException.
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            // checkNotNull throws IllegalStateException if initialize was never called.
            val spec = checkNotNull(spec)
            // The spec's algorithmParameterSpec picks the curve, and the platform's software EC
            // generator makes the pair.
            val pair = KeyPairGenerator.getInstance("EC").apply { initialize(spec.algorithmParameterSpec) }.generateKeyPair()
            val algorithm = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
            // Issuer and subject are the same name, which makes the certificate self-signed.
            val name = X500Name(spec.certificateSubject.name)
            val tbs = V3TBSCertificateGenerator().apply {
                setSerialNumber(ASN1Integer(spec.certificateSerialNumber))
                setIssuer(name)
                setSubject(name)
                setStartDate(Time(spec.certificateNotBefore))
                setEndDate(Time(spec.certificateNotAfter))
                // The public key's X.509 encoding is already a SubjectPublicKeyInfo, so it is
                // parsed as it is.
                setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.public.encoded))
                // The same AlgorithmIdentifier is added to the outer sequence below, because X.509
                // requires the inner and outer signature algorithms to agree.
                setSignature(algorithm)
            }.generateTBSCertificate()
            // SHA256withECDSA over the DER bytes of the TBS matches the ecdsa_with_SHA256
            // identifier used above.
            val signature = Signature.getInstance("SHA256withECDSA").run {
                initSign(pair.private)
                update(tbs.encoded)
                sign()
            }
            // An X.509 certificate is the DER sequence of TBS, algorithm and signature bit string.
            // Parsing it through CertificateFactory yields a standard X509Certificate.
            val certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                ByteArrayInputStream(DERSequence(ASN1EncodableVector().apply { add(tbs); add(algorithm); add(DERBitString(signature)) }).encoded),
            ) as X509Certificate
            // A later pair under the same alias replaces the earlier entry.
            entries[spec.keystoreAlias] = pair.private to certificate
            return pair
        }
    }

    companion object {
        /**
         * Shared by every Store and Generator in the JVM. Only engineDeleteEntry removes from it,
         * so keys outlive a single test.
         */
        val entries = ConcurrentHashMap<String, Pair<PrivateKey, X509Certificate>>()

        fun install() {
            // The name check registers the provider once, even when several tests call install.
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TestAndroidKeyStore())
        }
    }
}
