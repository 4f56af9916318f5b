-- Schema of the scms database and the rows the program reads before it writes any.
-- Columns are the snake_case names of the fields of the models (com.ralvalor.pki.models).

CREATE TABLE version (
  version BIGINT NOT NULL,
  gmt_create DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_demo (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64),
  note VARCHAR(255),
  create_time TIMESTAMP NULL,
  update_time TIMESTAMP NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_dic (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  note VARCHAR(255),
  parent_code VARCHAR(64) NOT NULL,
  UNIQUE KEY uk_dic (parent_code, code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_template (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL UNIQUE,
  type INT NOT NULL,
  key_alg INT NOT NULL,
  key_size INT NOT NULL,
  sign_alg VARCHAR(16) NOT NULL,
  max_validity INT NOT NULL,
  cert_pattern INT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_extension (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  template_id BIGINT NOT NULL,
  oid VARCHAR(64) NOT NULL,
  name VARCHAR(64),
  value VARCHAR(512),
  is_critical INT NOT NULL DEFAULT 0,
  KEY idx_extension_template (template_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_ca (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128),
  base_dn VARCHAR(512),
  subject VARCHAR(512),
  issuer VARCHAR(512),
  sn VARCHAR(64),
  sign_alg VARCHAR(16),
  public_key_alg INT,
  type INT,
  system_type INT,
  is_current INT,
  cert TEXT,
  cert_chain MEDIUMTEXT,
  gmt_create DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_cert_sn (
  sn BIGINT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_crl_sn (
  sn BIGINT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ca_cert_id BIGINT,
  sn VARCHAR(64) NOT NULL,
  subject VARCHAR(512),
  issuer VARCHAR(512),
  sign_alg VARCHAR(16),
  public_key_alg INT,
  private_key_size INT,
  not_before_time DATETIME,
  not_after_time DATETIME,
  status INT,
  type INT,
  crl_num INT,
  card_no VARCHAR(128),
  card_type INT,
  ref_code VARCHAR(128),
  pair_cert_id BIGINT,
  pair_cert_sn VARCHAR(64),
  revoke_reason INT,
  revoke_note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME,
  UNIQUE KEY uk_cert_sn (sn),
  KEY idx_cert_card (card_no),
  KEY idx_cert_status_alg (status, public_key_alg, crl_num)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_cert_data (
  id BIGINT NOT NULL PRIMARY KEY,
  data TEXT,
  gmt_create DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_user_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  device_id BIGINT,
  cert_id BIGINT NOT NULL,
  gmt_create DATETIME,
  KEY idx_user_cert_cert (cert_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_crl (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ca_cert_id BIGINT,
  name VARCHAR(128) NOT NULL UNIQUE,
  sn VARCHAR(64),
  this_update_time DATETIME,
  new_update_time DATETIME,
  gmt_create DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_crl_data (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crl_id BIGINT NOT NULL,
  data MEDIUMTEXT,
  gmt_create DATETIME,
  KEY idx_crl_data_crl (crl_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_manager_user (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL UNIQUE,
  password VARCHAR(255),
  compellation VARCHAR(64),
  contact VARCHAR(64),
  try_count INT DEFAULT 0,
  last_try_time DATETIME,
  last_login_time DATETIME,
  last_update_pwd_time DATETIME,
  last_login_ip VARCHAR(64),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_manager_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ca_cert_id BIGINT,
  device_no VARCHAR(128),
  cert_name VARCHAR(128),
  sn VARCHAR(64),
  subject VARCHAR(512),
  issuer VARCHAR(512),
  sign_alg VARCHAR(16),
  public_key_alg INT,
  private_key_size INT,
  not_before_time DATETIME,
  not_after_time DATETIME,
  status INT,
  cert_data TEXT,
  revoke_reason INT,
  revoke_note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_manager_user_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  manager_user_id BIGINT NOT NULL,
  manager_cert_id BIGINT NOT NULL,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_manager_user_role (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  manager_user_id BIGINT NOT NULL,
  role_id BIGINT NOT NULL,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_role (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_function (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  parent_id BIGINT,
  url VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_role_function (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  role_id BIGINT NOT NULL,
  function_id BIGINT NOT NULL,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- type: 1 web request uri, 2 rpc method
CREATE TABLE t_permission (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  permission_uri VARCHAR(255) NOT NULL,
  type INT NOT NULL DEFAULT 1,
  function_id BIGINT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_operate_log (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  operator_id BIGINT,
  operator_name VARCHAR(64),
  operator_user_type VARCHAR(16),
  operator_type INT,
  operator_content TEXT,
  operator_result INT,
  operator_time DATETIME,
  client_ip VARCHAR(64),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_audit_log (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  card_no VARCHAR(128),
  sn VARCHAR(64),
  type INT,
  code VARCHAR(16),
  description VARCHAR(512),
  user VARCHAR(64),
  time_str VARCHAR(32),
  gmt_create DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_person_user (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  uid VARCHAR(128),
  username VARCHAR(64),
  identity_no VARCHAR(64),
  company_name VARCHAR(128),
  email VARCHAR(128),
  phone VARCHAR(32),
  note VARCHAR(255),
  user_type INT,
  gmt_create DATETIME,
  gmt_modified DATETIME,
  KEY idx_person_user_identity (identity_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_device_user (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  device_no VARCHAR(128) NOT NULL UNIQUE,
  device_name VARCHAR(128),
  device_type INT,
  uid VARCHAR(128),
  authority INT,
  contact_name VARCHAR(64),
  contact_phone VARCHAR(32),
  contact_email VARCHAR(128),
  ip VARCHAR(64),
  domain VARCHAR(128),
  note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_user_double_code (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT NOT NULL,
  cert_verify_code VARCHAR(64) NOT NULL,
  is_use INT NOT NULL,
  create_time DATETIME,
  update_time DATETIME,
  KEY idx_double_code_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_user_enc_private (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ca_cert_id BIGINT,
  sn VARCHAR(64),
  subject VARCHAR(512),
  public_key_alg INT,
  private_key_size INT,
  private_date TEXT,
  not_before_time DATETIME,
  not_after_time DATETIME,
  status INT,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_sub_ca (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  contact_name VARCHAR(64),
  contact_phone VARCHAR(32),
  email VARCHAR(128),
  note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_sub_ca_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sub_ca_id BIGINT,
  ca_cert_id BIGINT,
  sn VARCHAR(64),
  subject VARCHAR(512),
  issuer VARCHAR(512),
  sign_alg VARCHAR(16),
  public_key_alg INT,
  not_before_time DATETIME,
  not_after_time DATETIME,
  status INT,
  data TEXT,
  revoke_reason INT,
  revoke_note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_third_app (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app_name VARCHAR(128) NOT NULL,
  ip VARCHAR(64),
  contact_name VARCHAR(64),
  contact_phone VARCHAR(32),
  contact_email VARCHAR(128),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_third_app_cert (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  third_app_info_id BIGINT,
  ca_cert_id BIGINT,
  sign_sn VARCHAR(64),
  enc_sn VARCHAR(64),
  subject VARCHAR(512),
  issuer VARCHAR(512),
  sign_alg VARCHAR(16),
  public_key_alg INT,
  private_key_size INT,
  not_before_time DATETIME,
  not_after_time DATETIME,
  status INT,
  sign_cert_data TEXT,
  enc_cert_data TEXT,
  revoke_reason INT,
  revoke_note VARCHAR(255),
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_safe_ip (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(64) NOT NULL,
  gmt_create DATETIME,
  gmt_modified DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_summary_detail (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  summary_type INT,
  summary_sub_type VARCHAR(64),
  summary_count VARCHAR(64),
  summary_date CHAR(8),
  summary_time DATETIME,
  KEY idx_summary_detail (summary_date, summary_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_summary_history (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  summary_type INT,
  summary_sub_type VARCHAR(64),
  summary_count VARCHAR(64),
  summary_date CHAR(8)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE t_asy_cipher (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  public_key_alg INT NOT NULL,
  private_key_size INT NOT NULL,
  public_key_data TEXT,
  private_key_data TEXT,
  session_key VARCHAR(512),
  status INT,
  use_status INT NOT NULL,
  cert_sn VARCHAR(64),
  not_before DATETIME,
  not_after DATETIME,
  gmt_create DATETIME,
  KEY idx_asy_cipher (public_key_alg, private_key_size, use_status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Serial sequences: the next value handed out is sn + 1.
INSERT INTO t_cert_sn (sn) VALUES (0);
INSERT INTO t_crl_sn (sn) VALUES (0);

-- Dictionary. alg: AlgTypeEnum; certStatus: CertStatusEnum; userCertType: UserCertTypeEnum;
-- cardType: CardTypeEnum, the note is the card type's part of a certificate subject;
-- signAlg: the code a template or CA row stores, the name the signer takes.
INSERT INTO t_dic (code, name, note, parent_code) VALUES
  ('1', 'RSA', NULL, 'alg'),
  ('2', 'SM2', NULL, 'alg'),
  ('1', 'SHA1WithRSA', NULL, 'signAlg'),
  ('2', 'SHA256WithRSA', NULL, 'signAlg'),
  ('3', 'SM3WithSM2', NULL, 'signAlg'),
  ('1', '正常', NULL, 'certStatus'),
  ('2', '冻结', NULL, 'certStatus'),
  ('3', '撤销', NULL, 'certStatus'),
  ('4', '过期', NULL, 'certStatus'),
  ('1', '单证书', NULL, 'userCertType'),
  ('2', '签名证书', NULL, 'userCertType'),
  ('3', '加密证书', NULL, 'userCertType'),
  ('1', '默认', 'default', 'cardType'),
  ('2', '手机', 'phone', 'cardType'),
  ('3', 'TF卡', 'tf', 'cardType'),
  ('4', 'USB Key', 'usbkey', 'cardType'),
  ('5', 'SIM卡', 'sim', 'cardType'),
  ('6', 'PCI卡', 'pci', 'cardType');

-- Templates. type: TemplateTypeEnum (1 CA, 2 admin, 3 server, 4 user); key_alg: alg above;
-- cert_pattern: CertPatternEnum (1 single, 2 double); names from CertTemplateNameEnum.
INSERT INTO t_template (id, name, type, key_alg, key_size, sign_alg, max_validity, cert_pattern) VALUES
  (1, 'ca_rsa_template', 1, 1, 2048, '2', 7300, 1),
  (2, 'ca_sm2_template', 1, 2, 256, '3', 7300, 1),
  (3, 'admin_rsa_single_cert_template', 2, 1, 2048, '2', 3650, 1),
  (4, 'admin_sm2_double_cert_template', 2, 2, 256, '3', 3650, 2),
  (5, 'server_rsa_template', 3, 1, 2048, '2', 3650, 1),
  (6, 'server_sm2_template', 3, 2, 256, '3', 3650, 1),
  (7, 'user_rsa_single_cert_template', 4, 1, 2048, '2', 3650, 1),
  (8, 'user_rsa_double_cert_template', 4, 1, 2048, '2', 3650, 2),
  (9, 'user_sm2_single_cert_template', 4, 2, 256, '3', 3650, 1),
  (10, 'user_sm2_double_cert_template', 4, 2, 256, '3', 3650, 2);

-- Template extensions. key usage value: "signing#encryption" lists of KeyUsageEnum codes
-- (0 digitalSignature, 1 nonRepudiation, 2 keyEncipherment, 3 dataEncipherment, 4 keyAgreement,
-- 5 keyCertSign, 6 cRLSign); basic constraints value: IsOrNotEnum value of the CA flag;
-- is_critical: IsOrNotEnum value (1 critical).
INSERT INTO t_extension (template_id, oid, name, value, is_critical) VALUES
  (1, '2.5.29.15', 'keyUsage', '5,6', 1),
  (1, '2.5.29.19', 'basicConstraints', '1', 1),
  (1, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (2, '2.5.29.15', 'keyUsage', '5,6', 1),
  (2, '2.5.29.19', 'basicConstraints', '1', 1),
  (2, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (3, '2.5.29.15', 'keyUsage', '0,1#2,3', 1),
  (3, '2.5.29.19', 'basicConstraints', '0', 0),
  (3, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (3, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (4, '2.5.29.15', 'keyUsage', '0,1#2,3', 1),
  (4, '2.5.29.19', 'basicConstraints', '0', 0),
  (4, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (4, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (5, '2.5.29.15', 'keyUsage', '0,2#2,3', 1),
  (5, '2.5.29.19', 'basicConstraints', '0', 0),
  (5, '2.5.29.37', 'extKeyUsage', '1.3.6.1.5.5.7.3.1#1.3.6.1.5.5.7.3.2', 0),
  (5, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (5, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (6, '2.5.29.15', 'keyUsage', '0,2#2,3', 1),
  (6, '2.5.29.19', 'basicConstraints', '0', 0),
  (6, '2.5.29.37', 'extKeyUsage', '1.3.6.1.5.5.7.3.1#1.3.6.1.5.5.7.3.2', 0),
  (6, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (6, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (7, '2.5.29.15', 'keyUsage', '0,1,2,3', 1),
  (7, '2.5.29.19', 'basicConstraints', '0', 0),
  (7, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (7, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (7, '2.5.29.31', 'cRLDistributionPoints', NULL, 0),
  (8, '2.5.29.15', 'keyUsage', '0,1#2,3', 1),
  (8, '2.5.29.19', 'basicConstraints', '0', 0),
  (8, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (8, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (8, '2.5.29.31', 'cRLDistributionPoints', NULL, 0),
  (9, '2.5.29.15', 'keyUsage', '0,1,2,3', 1),
  (9, '2.5.29.19', 'basicConstraints', '0', 0),
  (9, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (9, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (9, '2.5.29.31', 'cRLDistributionPoints', NULL, 0),
  (10, '2.5.29.15', 'keyUsage', '0,1#2,3', 1),
  (10, '2.5.29.19', 'basicConstraints', '0', 0),
  (10, '2.5.29.14', 'subjectKeyIdentifier', NULL, 0),
  (10, '2.5.29.35', 'authorityKeyIdentifier', NULL, 0),
  (10, '2.5.29.31', 'cRLDistributionPoints', NULL, 0);

-- Roles: RoleTypeEnum ids; 1 is the super role.
INSERT INTO t_role (id, name, gmt_create, gmt_modified) VALUES
  (1, '超级管理员', NOW(), NOW()),
  (2, '系统管理员', NOW(), NOW()),
  (3, '审计管理员', NOW(), NOW()),
  (4, '安全管理员', NOW(), NOW());

-- Menu functions; 1 is the root, the top menus have parent 1.
INSERT INTO t_function (id, name, parent_id, url) VALUES
  (1, '系统', 0, NULL),
  (2, '首页', 1, '/home'),
  (3, '证书管理', 1, '/cert'),
  (4, '用户管理', 1, '/user'),
  (5, '管理员管理', 1, '/admin'),
  (6, '系统配置', 1, '/system'),
  (7, '日志管理', 1, '/log');

INSERT INTO t_role_function (role_id, function_id, gmt_create, gmt_modified) VALUES
  (1, 1, NOW(), NOW()), (1, 2, NOW(), NOW()), (1, 3, NOW(), NOW()), (1, 4, NOW(), NOW()),
  (1, 5, NOW(), NOW()), (1, 6, NOW(), NOW()), (1, 7, NOW(), NOW()),
  (2, 2, NOW(), NOW()), (2, 3, NOW(), NOW()), (2, 4, NOW(), NOW()), (2, 6, NOW(), NOW()),
  (3, 2, NOW(), NOW()), (3, 7, NOW(), NOW()),
  (4, 2, NOW(), NOW()), (4, 5, NOW(), NOW());

INSERT INTO t_permission (permission_uri, type, function_id) VALUES
  ('/v1/home/**', 1, 2),
  ('/v1/cert/**', 1, 3),
  ('/v1/subca/**', 1, 3),
  ('/v1/user/**', 1, 4),
  ('/v1/thirdapp/**', 1, 4),
  ('/v1/admin/**', 1, 5),
  ('/v1/role/**', 1, 5),
  ('/v1/system/**', 1, 6),
  ('/v1/log/**', 1, 7),
  ('system.saveconf', 2, 6),
  ('license.import', 2, 6);
