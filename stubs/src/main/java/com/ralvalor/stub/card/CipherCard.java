/*
 * Stand-in for the cipher cards the program drives through com.ralvalor.pki.gmssl.*: the PCI-E
 * K70 card and the mini-PCI-E M21 card. A card keeps key pairs in numbered containers (a signing
 * and an encryption slot each, guarded by the container password set at the first write), gives
 * random bytes and signs; the work is done in software with the "BC" provider.
 */
package com.ralvalor.stub.card;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class CipherCard {

    public static final String PCIE_K70 = "K70";
    public static final String MINI_PCIE_M21 = "M21";

    private static final Map<String, CipherCard> CARDS = new HashMap<String, CipherCard>();

    private final String model;
    private final SecureRandom random = new SecureRandom();
    /**
     * Containers live only in these maps of this JVM, so every password and key pair is gone when
     * the process ends, unlike a card, which keeps its containers.
     */
    private final Map<Integer, String> passwords = new HashMap<Integer, String>();
    private final Map<Integer, KeyPair> signKeys = new HashMap<Integer, KeyPair>();
    private final Map<Integer, KeyPair> encKeys = new HashMap<Integer, KeyPair>();

    private CipherCard(String model) {
        this.model = model;
    }

    /** Opens the card of the given model (one per model in this JVM). */
    public static synchronized CipherCard open(String model) {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        CipherCard card = CARDS.get(model);
        if (card == null) {
            card = new CipherCard(model);
            CARDS.put(model, card);
        }
        return card;
    }

    public String getModel() {
        return model;
    }

    public synchronized byte[] generateRandom(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Stores a key pair in container index (encryption or signing slot). The first write sets the
     * container password; a later write with another password is refused.
     */
    public synchronized boolean writeKeyPair(int index, String password, KeyPair keyPair, boolean encryption) {
        if (index < 0 || keyPair == null || password == null) {
            return false;
        }
        String current = passwords.get(index);
        if (current != null && !current.equals(password)) {
            return false;
        }
        passwords.put(index, password);
        (encryption ? encKeys : signKeys).put(index, keyPair);
        return true;
    }

    /** The key pair held in container index, or null when the password is wrong or the slot empty. */
    public synchronized KeyPair readKeyPair(int index, String password, boolean encryption) {
        String current = passwords.get(index);
        if (current == null || !current.equals(password)) {
            return null;
        }
        return (encryption ? encKeys : signKeys).get(index);
    }

    /** Signs data with the given algorithm name (e.g. SM3withSM2, SHA256withRSA). */
    public byte[] sign(String algName, PrivateKey privateKey, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(algName, BouncyCastleProvider.PROVIDER_NAME);
        signature.initSign(privateKey, random);
        signature.update(data);
        return signature.sign();
    }
}
