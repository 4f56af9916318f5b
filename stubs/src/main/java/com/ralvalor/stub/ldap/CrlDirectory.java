/*
 * Stand-in for the LDAP directory in which CAs publish their CRLs (read by 004's
 * cn.quarivel.cert.LdapCrl over JNDI). An in-memory directory (unboundid) on 127.0.0.1 at the
 * port it is given (0 for any free port), holding the base entry and the entries put in with
 * putCrl, each with a certificateRevocationList;binary attribute. No schema checks, anonymous
 * access.
 */
package com.ralvalor.stub.ldap;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;

public final class CrlDirectory {

    public static final String CRL_ATTRIBUTE = "certificateRevocationList;binary";

    private final InMemoryDirectoryServer server;

    public CrlDirectory(String baseDn, int port) throws LDAPException {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
        // With schema checking off, entries with only objectClass top and the ;binary CRL
        // attribute are accepted, which a schema-checking LDAP server would refuse.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), port, null));
        server = new InMemoryDirectoryServer(config);
        server.add(entry(baseDn, new Attribute("objectClass", "top")));
    }

    public void start() throws LDAPException {
        server.startListening();
    }

    public int getPort() {
        return server.getListenPort();
    }

    /** Adds the entry dn (its parent must exist) or replaces its CRL. */
    public void putCrl(String dn, byte[] crl) throws LDAPException {
        if (server.getEntry(dn) != null) {
            server.modify(dn, new Modification(ModificationType.REPLACE, CRL_ATTRIBUTE, crl));
        } else {
            server.add(entry(dn, new Attribute("objectClass", "top", "cRLDistributionPoint"),
                    new Attribute(CRL_ATTRIBUTE, crl)));
        }
    }

    /** The entry with the attributes, plus those of its RDN (so that a filter such as cn=crl1 finds it). */
    private static Entry entry(String dn, Attribute... attributes) throws LDAPException {
        Entry entry = new Entry(dn, attributes);
        RDN rdn = entry.getParsedDN().getRDN();
        for (int i = 0; i < rdn.getAttributeNames().length; i++) {
            entry.addAttribute(rdn.getAttributeNames()[i], rdn.getAttributeValues()[i]);
        }
        return entry;
    }

    public void close() {
        server.shutDown(true);
    }
}
