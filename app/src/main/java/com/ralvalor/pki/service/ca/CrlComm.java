/*
 * Fetches one or more CRLs from an LDAP directory, stores each in the database and on disk, and
 * refreshes the shared set of revoked serial numbers in CrlPublicConstants. getAndWriteCrl walks a
 * colon-separated list of DNs and fetches each CRL with lookupCrl. For each one it inserts or
 * updates a CrlDO row and its PEM CrlDataDO, writes the DER bytes to a file, and collects the
 * revoked serials in hex. Names and files come from each DN's position in the list. The shared set
 * is replaced only when every non-blank DN produced a CRL, so a partial fetch keeps the previous
 * cache.
 */
package com.ralvalor.pki.service.ca;

import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.dao.crl.CrlDao;
import com.ralvalor.pki.dao.crl.CrlDataDao;
import com.ralvalor.pki.models.CrlDO;
import com.ralvalor.pki.models.CrlDataDO;
import com.ralvalor.pki.service.crl.CrlPublicConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CrlComm {

	private Logger logger = org.slf4j.LoggerFactory.getLogger(getClass());

	@Autowired
	private CrlDao crlDao;

	@Autowired
	private CrlDataDao crlDataDao;

	/**
	 * crlDn may list several DNs separated by ':'. A blank entry is skipped but still uses up an
	 * index, so "cn=a::cn=b" stores CRLs as index 0 and index 2.
	 */
	public void getAndWriteCrl(String ldapIp, String ldapPort, String crlDn, String crlAttribute) {

		logger.info("getAndWriteCrl run start");
		Hashtable<String,String> env = new Hashtable<String,String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + ldapIp + ":" + ldapPort + "/");
		DirContext ctx = null;
		try {
			//crl总SN集合
			Set<String> snSet = new HashSet<>();
			// Turns false as soon as any non-blank DN returns no CRL.
			boolean allCrlLoaded = true;
			ctx = new InitialDirContext(env);
			logger.debug("LDAP init success, ctx = {}", ctx);
			String[] crlDns = crlDn.split(":");
			logger.debug("crlDns size: {}", crlDns.length);
			X509CRL crl;
			for (int i = 0; i < crlDns.length; i++) {
				crlDn = crlDns[i];
				logger.debug("crlDn: {}", crlDn);
				if (StringUtils.isNotBlank(crlDn)) {
					crl = lookupCrl(ctx, crlDns[i], crlAttribute);
					if (null != crl) {

						//获取crl中sn集合
						addCrlSnToSet(crl,snSet);

						// The name depends on the list index, e.g. index 1 gives the SM2 algorithm
						// name followed by "crl1.crl"; the database row and the file share it.
						String crlName = getCrlName(KeyAlgEnum.SM2.type, i);
						//同步更新crl列表
						CrlDO crlDO = crlDao.getCrlDos(crlName);
						// A new row gets CA certificate id 1 and sn "0", and its data row is
						// linked through the id of the inserted CrlDO.
						if (null == crlDO){
							crlDO = new CrlDO();
							crlDO.setCaCertId(1L);
							crlDO.setGmtCreate(new Date());
							crlDO.setName(crlName);
							crlDO.setSn("0");
							crlDO.setThisUpdateTime(crl.getThisUpdate());
							crlDO.setNewUpdateTime(crl.getNextUpdate());
							crlDO = crlDao.insert(crlDO);

							//同步更新crl数据
							CrlDataDO crlDataDO = new CrlDataDO();
							crlDataDO.setCrlId(crlDO.getId());
							crlDataDO.setData(CertUtil.toPem(crl));
							crlDataDO.setGmtCreate(new Date());
							crlDataDao.insert(crlDataDO);
						}else {
							// An existing row keeps its id and sn; only gmtCreate and the update
							// times are refreshed before its data is updated by crlId.
							crlDO.setGmtCreate(new Date());
							crlDO.setThisUpdateTime(crl.getThisUpdate());
							crlDO.setNewUpdateTime(crl.getNextUpdate());
							crlDao.update(crlDO);

							//同步更新crl数据
							CrlDataDO crlDataDO = new CrlDataDO();
							crlDataDO.setCrlId(crlDO.getId());
							crlDataDO.setData(CertUtil.toPem(crl));
							crlDataDO.setGmtCreate(new Date());
							crlDataDao.update(crlDataDO);
						}

						// The file is written after the database, under the same index-based name.
						writeCrl(crl, i);
					}else{
						logger.info("从格尔 {} 获取crl为空", crlDns[i]);
						allCrlLoaded = false;
					}
				}
			}

			//更新解析crl列表中的所有已注销证书的sn集合和列表
			if (allCrlLoaded) {
				updateCrlConstantSnSet(snSet);
			} else {
				logger.warn("部分crl获取失败，保留原有已注销sn缓存");
			}

		} catch (Exception e) {
			// Any failure, including the LDAP connection, is logged and skips the cache update,
			// which runs only at the end of the try.
			logger.error("LDAP init error："+e);
			e.printStackTrace();
		} finally {
			try {
				// The directory context is closed whether or not the fetch succeeded.
				if (null != ctx) {
					ctx.close();
				}
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
	}

	private X509CRL lookupCrl(DirContext ctx, String crlDn, String crlAttribute) {
		DirContext dirContext = null;
		Attributes attributes = null;
		try {
			// The DN is resolved relative to the initial context and the attributes of that entry
			// itself are read.
			dirContext = (DirContext) ctx.lookup(crlDn);
			logger.debug("dirContext: {}", dirContext);
			attributes = dirContext.getAttributes("");
			logger.debug("attributes: {}", attributes);

			// The attribute value must be raw bytes. A missing attribute or a parse error is
			// caught, and null is returned, which the caller counts as a failed load.
			byte[] bsCrl = (byte[]) (byte[])attributes.get(crlAttribute).get();

			ByteArrayInputStream bais = new ByteArrayInputStream(bsCrl);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509CRL crl = (X509CRL) cf.generateCRL(bais);
			logger.info("Get CRL success");

			return crl;
		} catch (Exception e) {
			logger.error("Get CRL error: "+e);
			e.printStackTrace();
			return null;
		}
	}

	private void writeCrl(X509CRL x509Crl, int i) {
		try {
			// Path is crlPath, then the INNER_CA name, a '/', and the CRL name; missing parent
			// directories are created first.
			String crlFilePath = ConfigConstant.crlPath + UserCaTypeEnum.INNER_CA.name + "/" + getCrlName(KeyAlgEnum.SM2.type, i);
			logger.debug("writeCrl to " + crlFilePath);
			new File(crlFilePath).getParentFile().mkdirs();
			byte[] bcrl = x509Crl.getEncoded();
			// Any earlier file with this name is overwritten with the CRL's DER encoding.
			FileOutputStream fos = new FileOutputStream(crlFilePath);
			fos.write(bcrl);
			fos.close();
		} catch (Exception e) {
			logger.error("Write Crl to file error: "+e);
			e.printStackTrace();
		}
	}

	private String getCrlName(int alg, int i) {
		return KeyAlgEnum.getAlgName(alg) + "crl" + i + ".crl";
	}

	/**
	 * 从crl中获取已注销的证书 sn 集合，加入 set
	 * @param x509Crl
	 * @param set
	 */
	public static void addCrlSnToSet(X509CRL x509Crl, Set<String> set){
		//取出已注销证书sn集合
		Set<X509CRLEntry> revokedCertificates = (Set<X509CRLEntry>) x509Crl.getRevokedCertificates();
		// getRevokedCertificates returns null for a CRL with no entries; the emptiness check
		// covers null as well.
		if (!CollectionUtils.isEmpty(revokedCertificates)){
			for (X509CRLEntry crlEntry : revokedCertificates){
				// Serials are stored as lowercase hex without leading zeros, e.g. 255 becomes
				// "ff"; duplicates across CRLs collapse in the set.
				set.add(crlEntry.getSerialNumber().toString(16));
			}
		}
	}

	/**
	 * 更新crl常量
	 * @param set
	 */
	private void updateCrlConstantSnSet( Set<String> set){
		//先清空之前的缓存
		CrlPublicConstants.CRL_REVOKE_SNS.clear();

		//更新已注销设备的sn集合
		CrlPublicConstants.CRL_REVOKE_SNS.addAll(set);
		// Clearing before adding removes serials that no longer appear in any fetched CRL.
		logger.info("本次定时任务获取吉大的CRL，SN集合大小为：{}",CrlPublicConstants.CRL_REVOKE_SNS.size());

	}

}
