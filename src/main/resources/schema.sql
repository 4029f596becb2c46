-- DATETIME(0): whole seconds, as MariaDB stores a plain DATETIME; H2 would keep fractions otherwise
CREATE TABLE IF NOT EXISTS base_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_name VARCHAR(100) NOT NULL,
    nick_name VARCHAR(100),
    password VARCHAR(64),
    secret_key VARCHAR(64),
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_role (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    full_name VARCHAR(100),
    en_code VARCHAR(100),
    description VARCHAR(500),
    enabled_mark INT DEFAULT 1,
    sort_code BIGINT,
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_user_relation (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    object_type VARCHAR(50),
    object_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS base_module (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    parent_id VARCHAR(64),
    type INT,
    full_name VARCHAR(100),
    encode VARCHAR(100),
    url_address VARCHAR(500),
    is_button_authorize INT,
    property_json TEXT,
    description VARCHAR(500),
    sort_code BIGINT,
    enabled_mark INT,
    creator_time DATETIME(0),
    creator_user_id VARCHAR(64),
    last_modify_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    link_target VARCHAR(50),
    category VARCHAR(50),
    icon VARCHAR(100),
    module_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS base_module_button (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    module_id VARCHAR(64),
    full_name VARCHAR(100),
    en_code VARCHAR(100),
    icon VARCHAR(100),
    sort_code BIGINT,
    enabled_mark INT,
    creator_time DATETIME(0),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_authorize (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    item_type VARCHAR(50),
    item_id VARCHAR(64),
    object_type VARCHAR(50),
    object_id VARCHAR(64),
    sort_code BIGINT
);

CREATE TABLE IF NOT EXISTS base_system_config (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    j_key VARCHAR(100) NOT NULL,
    j_value VARCHAR(1000),
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_formula_management (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    full_name VARCHAR(100),
    en_code VARCHAR(100),
    fm_version VARCHAR(50),
    auditor VARCHAR(100),
    audit_status INT,
    auditor_time VARCHAR(50),
    remark VARCHAR(500),
    instruction_scheme VARCHAR(64),
    instruction_node VARCHAR(100),
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_formula_management_child (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    pid VARCHAR(64),
    material_code VARCHAR(100),
    material_name VARCHAR(100),
    ratio VARCHAR(50),
    process_requirement VARCHAR(500)
);

CREATE TABLE IF NOT EXISTS base_instruction_designer (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    full_name VARCHAR(100),
    en_code VARCHAR(100),
    data_json TEXT,
    description VARCHAR(500),
    sort_code BIGINT,
    flow_id VARCHAR(64),
    status BOOLEAN,
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_message (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    title VARCHAR(200),
    body_text TEXT,
    to_user_ids VARCHAR(500),
    type INT,
    is_read INT DEFAULT 0,
    creator_user_id VARCHAR(64),
    creator_time DATETIME(0),
    last_modify_user_id VARCHAR(64),
    last_modify_time DATETIME(0)
);

CREATE TABLE IF NOT EXISTS base_install_license (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    subject VARCHAR(200),
    public_alias VARCHAR(200),
    store_pass VARCHAR(200),
    issued_time DATETIME(0),
    expiry_time DATETIME(0),
    install_time DATETIME(0),
    public_keys_store_path VARCHAR(500),
    license_path VARCHAR(500),
    status VARCHAR(20),
    machine_code VARCHAR(100),
    uuid VARCHAR(64)
);
